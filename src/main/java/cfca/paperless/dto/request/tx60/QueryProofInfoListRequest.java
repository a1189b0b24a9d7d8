/*
 * Builds the 6001 request: the constructor hands the code "6001" to RequestDto, with
 * QueryProofInfoListRequestBody as its body type.
 */
package cfca.paperless.dto.request.tx60;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx60.QueryProofInfoListRequestBody;

/**
 * Request 6001: proof infos by business numbers
 */
public class QueryProofInfoListRequest extends RequestDto<QueryProofInfoListRequestBody> {

    public QueryProofInfoListRequest() {
        super("6001");
    }
}
