package cfca.paperless.dto.request.requestbody.tx60;

/**
 * Request body of 6002: the business number of the proof PDF to fetch
 */
public class DownloadProofFileRequestBody {
    private String businessNo;

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }
}
