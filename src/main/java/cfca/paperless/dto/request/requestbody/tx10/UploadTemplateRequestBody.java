/*
 * Carries a template's code, name and PDF bytes for upload under that code.
 */
package cfca.paperless.dto.request.requestbody.tx10;

/**
 * Request body of 1001: a PDF template to keep under its code
 */
public class UploadTemplateRequestBody {
    private String templateCode;
    private String templateName;
    /**
     * Marked transient, unlike the code and name, so a serializer that honors the modifier writes
     * the two strings and skips these bytes.
     */
    private transient byte[] templateData;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public byte[] getTemplateData() {
        return templateData;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }
}
