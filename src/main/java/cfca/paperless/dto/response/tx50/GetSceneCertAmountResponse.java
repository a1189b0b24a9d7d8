package cfca.paperless.dto.response.tx50;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx50.GetSceneCertAmountResponseBody;

/**
 * Response 5005: P10 and scene certificate balances
 */
public class GetSceneCertAmountResponse extends ResponseDto<GetSceneCertAmountResponseBody> {
}
