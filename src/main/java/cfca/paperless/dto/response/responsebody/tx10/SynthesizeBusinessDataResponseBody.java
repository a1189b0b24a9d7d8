package cfca.paperless.dto.response.responsebody.tx10;

import cfca.paperless.dto.response.responsebody.PdfResponseBody;

/**
 * Response body of 1003
 */
public class SynthesizeBusinessDataResponseBody extends PdfResponseBody {
}
