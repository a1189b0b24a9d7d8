package cfca.paperless.dto.response.tx60;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx60.DownloadProofFileResponseBody;

/**
 * Response 6002: download a proof PDF
 */
public class DownloadProofFileResponse extends ResponseDto<DownloadProofFileResponseBody> {
}
