package cfca.paperless.dto.request.requestbody.tx10;

/**
 * Request body of 1002: the code of the template to fetch
 */
public class DownloadTemplateRequestBody {
    private String templateCode;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }
}
