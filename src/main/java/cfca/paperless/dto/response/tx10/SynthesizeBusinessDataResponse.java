package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.SynthesizeBusinessDataResponseBody;

/**
 * Response 1003: draw data on a template
 */
public class SynthesizeBusinessDataResponse extends ResponseDto<SynthesizeBusinessDataResponseBody> {
}
