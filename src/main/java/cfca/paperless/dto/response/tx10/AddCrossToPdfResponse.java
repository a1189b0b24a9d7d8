package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.AddCrossToPdfResponseBody;

/**
 * Response 1007: add a cross-page seal
 */
public class AddCrossToPdfResponse extends ResponseDto<AddCrossToPdfResponseBody> {
}
