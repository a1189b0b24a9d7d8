package cfca.paperless.dto.response.tx60;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx60.QueryProofInfoListResponseBody;

/**
 * Response 6001: proof infos by business numbers
 */
public class QueryProofInfoListResponse extends ResponseDto<QueryProofInfoListResponseBody> {
}
