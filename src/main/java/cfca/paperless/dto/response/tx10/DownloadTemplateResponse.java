package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.DownloadTemplateResponseBody;

/**
 * Response 1002: download a template
 */
public class DownloadTemplateResponse extends ResponseDto<DownloadTemplateResponseBody> {
}
