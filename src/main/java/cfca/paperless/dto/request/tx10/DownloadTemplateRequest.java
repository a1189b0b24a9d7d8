/*
 * Ties code "1002" to a body holding only the code of the template to fetch.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.DownloadTemplateRequestBody;

/**
 * Request 1002: download a template
 */
public class DownloadTemplateRequest extends RequestDto<DownloadTemplateRequestBody> {

    public DownloadTemplateRequest() {
        super("1002");
    }
}
