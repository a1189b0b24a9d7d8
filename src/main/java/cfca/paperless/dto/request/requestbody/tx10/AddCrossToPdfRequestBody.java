package cfca.paperless.dto.request.requestbody.tx10;

/**
 * Request body of 1007: a PDF and the seal image to put across its pages
 */
public class AddCrossToPdfRequestBody {
    private transient byte[] pdf;
    private transient byte[] sealImage;

    public byte[] getPdf() {
        return pdf;
    }

    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }

    public byte[] getSealImage() {
        return sealImage;
    }

    public void setSealImage(byte[] sealImage) {
        this.sealImage = sealImage;
    }
}
