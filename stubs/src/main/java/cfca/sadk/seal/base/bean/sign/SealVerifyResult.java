/* Stand-in for the maker's signing library (cfca.sadk): the result of checking a PDF's signatures. */
package cfca.sadk.seal.base.bean.sign;

import java.util.HashMap;

public class SealVerifyResult {

    private final boolean verifyResult;
    private final HashMap<String, VerifyInfo> verifyInfos;
    private final String failReason;

    public SealVerifyResult(boolean verifyResult, HashMap<String, VerifyInfo> verifyInfos, String failReason) {
        this.verifyResult = verifyResult;
        this.verifyInfos = verifyInfos;
        this.failReason = failReason;
    }

    public boolean getVerifyResult() {
        return verifyResult;
    }

    /** One entry per signature field, keyed by field name. */
    public HashMap<String, VerifyInfo> getVerifyInfos() {
        return verifyInfos;
    }

    public String getFailReason() {
        return failReason;
    }
}
