package cfca.paperless.dto.response.responsebody.tx80;

import cfca.paperless.dto.response.responsebody.PdfResponseBody;

/**
 * Response body of 8001
 */
public class SynthesizeAndCompoundSealPdfResponseBody extends PdfResponseBody {
}
