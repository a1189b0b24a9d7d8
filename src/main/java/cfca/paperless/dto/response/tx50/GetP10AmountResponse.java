package cfca.paperless.dto.response.tx50;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx50.GetP10AmountResponseBody;

/**
 * Response 5004: P10 balance
 */
public class GetP10AmountResponse extends ResponseDto<GetP10AmountResponseBody> {
}
