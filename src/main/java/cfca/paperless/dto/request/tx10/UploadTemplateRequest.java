/*
 * Ties code "1001" to a body of template code, name and transient PDF bytes.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.UploadTemplateRequestBody;

/**
 * Request 1001: upload a template
 */
public class UploadTemplateRequest extends RequestDto<UploadTemplateRequestBody> {

    public UploadTemplateRequest() {
        super("1001");
    }
}
