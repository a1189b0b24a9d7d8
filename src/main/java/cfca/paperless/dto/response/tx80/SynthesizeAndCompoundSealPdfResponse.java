package cfca.paperless.dto.response.tx80;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx80.SynthesizeAndCompoundSealPdfResponseBody;

/**
 * Response 8001: draw data on a template and seal it
 */
public class SynthesizeAndCompoundSealPdfResponse extends ResponseDto<SynthesizeAndCompoundSealPdfResponseBody> {
}
