package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeMultiDataResponseBody;

/**
 * Response 1004: draw several data sets on a template
 */
public class SynthesizeMultiDataResponse extends ResponseDto<SynthesizeMultiDataResponseBody> {
}
