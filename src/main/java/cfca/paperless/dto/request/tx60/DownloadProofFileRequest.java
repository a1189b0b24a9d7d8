/*
 * Ties code "6002" to a body holding one business number whose proof PDF is wanted.
 */
package cfca.paperless.dto.request.tx60;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx60.DownloadProofFileRequestBody;

/**
 * Request 6002: download a proof PDF
 */
public class DownloadProofFileRequest extends RequestDto<DownloadProofFileRequestBody> {

    public DownloadProofFileRequest() {
        super("6002");
    }
}
