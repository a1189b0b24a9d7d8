package cfca.paperless.dto.response.responsebody.tx60;

import cfca.paperless.dto.response.responsebody.PdfResponseBody;

/**
 * Response body of 6002
 */
public class DownloadProofFileResponseBody extends PdfResponseBody {
}
