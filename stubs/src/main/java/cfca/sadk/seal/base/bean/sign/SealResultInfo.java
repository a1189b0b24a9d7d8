/* Stand-in for the maker's signing library (cfca.sadk): the result of one signing call. */
package cfca.sadk.seal.base.bean.sign;

public class SealResultInfo {

    private byte[] signedPDFData;
    private String signFieldName;
    private boolean signStatus;

    public byte[] getSignedPDFData() {
        return signedPDFData;
    }

    public void setSignedPDFData(byte[] signedPDFData) {
        this.signedPDFData = signedPDFData;
    }

    public String getSignFieldName() {
        return signFieldName;
    }

    public void setSignFieldName(String signFieldName) {
        this.signFieldName = signFieldName;
    }

    public boolean getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }
}
