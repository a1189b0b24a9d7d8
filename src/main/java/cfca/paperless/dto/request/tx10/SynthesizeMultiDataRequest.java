package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeMultiDataRequestBody;

/**
 * Request 1004: draw several data sets on a template
 */
public class SynthesizeMultiDataRequest extends RequestDto<SynthesizeMultiDataRequestBody> {

    public SynthesizeMultiDataRequest() {
        super("1004");
    }
}
