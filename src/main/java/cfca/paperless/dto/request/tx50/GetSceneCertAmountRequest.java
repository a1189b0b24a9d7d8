/*
 * Ties code "5005" to its own one-field account body, shaped like the 5004 body but a separate
 * type.
 */
package cfca.paperless.dto.request.tx50;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.GetSceneCertAmountRequestBody;

/**
 * Request 5005: P10 and scene certificate balances
 */
public class GetSceneCertAmountRequest extends RequestDto<GetSceneCertAmountRequestBody> {

    public GetSceneCertAmountRequest() {
        super("5005");
    }
}
