package cfca.paperless.dto.response.responsebody.tx10;

import cfca.paperless.dto.response.responsebody.PdfResponseBody;

/**
 * Response body of 1004
 */
public class SynthesizeMultiDataResponseBody extends PdfResponseBody {
}
