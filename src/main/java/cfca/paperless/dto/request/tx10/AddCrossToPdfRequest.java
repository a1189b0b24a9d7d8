/*
 * Binds AddCrossToPdfRequestBody to request code "1007", passed once to the RequestDto constructor
 * on creation.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.AddCrossToPdfRequestBody;

/**
 * Request 1007: add a cross-page seal
 */
public class AddCrossToPdfRequest extends RequestDto<AddCrossToPdfRequestBody> {

    public AddCrossToPdfRequest() {
        super("1007");
    }
}
