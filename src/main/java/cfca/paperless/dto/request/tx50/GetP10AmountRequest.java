/*
 * Ties code "5004" to a body holding the single account string to look up.
 */
package cfca.paperless.dto.request.tx50;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.GetP10AmountRequestBody;

/**
 * Request 5004: P10 balance
 */
public class GetP10AmountRequest extends RequestDto<GetP10AmountRequestBody> {

    public GetP10AmountRequest() {
        super("5004");
    }
}
