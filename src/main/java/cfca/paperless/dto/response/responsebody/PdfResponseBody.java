package cfca.paperless.dto.response.responsebody;

/**
 * Response body carrying a PDF: the PDF travels as a file, its SHA-256 hex in the JSON
 */
public class PdfResponseBody {
    private String pdfFileDataHash;
    private transient byte[] pdf;

    public String getPdfFileDataHash() {
        return pdfFileDataHash;
    }

    public void setPdfFileDataHash(String pdfFileDataHash) {
        this.pdfFileDataHash = pdfFileDataHash;
    }

    public byte[] getPdf() {
        return pdf;
    }

    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }
}
