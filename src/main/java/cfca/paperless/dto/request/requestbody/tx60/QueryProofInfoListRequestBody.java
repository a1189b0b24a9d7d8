package cfca.paperless.dto.request.requestbody.tx60;

import java.util.List;

/**
 * Request body of 6001: the business numbers whose proofs are listed
 */
public class QueryProofInfoListRequestBody {
    private List<String> businessNoList;

    public List<String> getBusinessNoList() {
        return businessNoList;
    }

    public void setBusinessNoList(List<String> businessNoList) {
        this.businessNoList = businessNoList;
    }
}
