/*
 * Sends code "5001" with a body type that declares no fields, so only the code matters.
 */
package cfca.paperless.dto.request.tx50;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.CheckNetWorkConnRequestBody;

/**
 * Request 5001: check the connection
 */
public class CheckNetWorkConnRequest extends RequestDto<CheckNetWorkConnRequestBody> {

    public CheckNetWorkConnRequest() {
        super("5001");
    }
}
