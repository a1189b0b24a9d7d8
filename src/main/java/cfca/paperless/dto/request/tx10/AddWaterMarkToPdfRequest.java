/*
 * Ties code "1006" to a body of PDF bytes plus one watermark text, set through the RequestDto
 * constructor.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.AddWaterMarkToPdfRequestBody;

/**
 * Request 1006: add a text watermark
 */
public class AddWaterMarkToPdfRequest extends RequestDto<AddWaterMarkToPdfRequestBody> {

    public AddWaterMarkToPdfRequest() {
        super("1006");
    }
}
