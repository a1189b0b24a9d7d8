package cfca.paperless.dto.response.responsebody.tx10;

import cfca.paperless.dto.response.responsebody.PdfResponseBody;

/**
 * Response body of 1005
 */
public class ConcatPdfListResponseBody extends PdfResponseBody {
}
