package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.AddWaterMarkToPdfResponseBody;

/**
 * Response 1006: add a text watermark
 */
public class AddWaterMarkToPdfResponse extends ResponseDto<AddWaterMarkToPdfResponseBody> {
}
