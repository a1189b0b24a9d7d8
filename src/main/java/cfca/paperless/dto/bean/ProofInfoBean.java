package cfca.paperless.dto.bean;

/**
 * A proof kept by the server: business number, SHA-256 hex of its PDF and when it was made
 */
public class ProofInfoBean {
    private String businessNo;
    private String pdfFileDataHash;
    private String createTime;

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getPdfFileDataHash() {
        return pdfFileDataHash;
    }

    public void setPdfFileDataHash(String pdfFileDataHash) {
        this.pdfFileDataHash = pdfFileDataHash;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
