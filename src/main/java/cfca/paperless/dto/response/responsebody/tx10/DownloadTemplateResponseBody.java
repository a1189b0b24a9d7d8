package cfca.paperless.dto.response.responsebody.tx10;

/**
 * Response body of 1002: the template travels as a file
 */
public class DownloadTemplateResponseBody {
    private transient byte[] templateData;

    public byte[] getTemplateData() {
        return templateData;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }
}
