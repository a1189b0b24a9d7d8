package cfca.paperless.dto.request.requestbody.tx10;

/**
 * Request body of 1006: a PDF and the watermark text for every page
 */
public class AddWaterMarkToPdfRequestBody {
    private transient byte[] pdf;
    private String waterMarkText;

    public byte[] getPdf() {
        return pdf;
    }

    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public void setWaterMarkText(String waterMarkText) {
        this.waterMarkText = waterMarkText;
    }
}
