package cfca.paperless.dto.request.tx80;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx80.SynthesizeAndCompoundSealPdfRequestBody;

/**
 * Request 8001: draw data on a template and seal it
 */
public class SynthesizeAndCompoundSealPdfRequest extends RequestDto<SynthesizeAndCompoundSealPdfRequestBody> {

    public SynthesizeAndCompoundSealPdfRequest() {
        super("8001");
    }
}
