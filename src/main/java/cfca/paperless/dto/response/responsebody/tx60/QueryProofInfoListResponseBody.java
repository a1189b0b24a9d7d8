/*
 * Holds the ProofInfoBean list of the 6001 answer; the list is stored and returned as the same
 * reference, and it stays null until set.
 */
package cfca.paperless.dto.response.responsebody.tx60;

import cfca.paperless.dto.bean.ProofInfoBean;
import java.util.List;

/**
 * Response body of 6001: the proofs found
 */
public class QueryProofInfoListResponseBody {
    private List<ProofInfoBean> proofInfoList;

    public List<ProofInfoBean> getProofInfoList() {
        return proofInfoList;
    }

    public void setProofInfoList(List<ProofInfoBean> proofInfoList) {
        this.proofInfoList = proofInfoList;
    }
}
