package cfca.paperless.dto.request.requestbody.tx10;

import java.util.List;

/**
 * Request body of 1005: the PDFs to concatenate, in order
 */
public class ConcatPdfListRequestBody {
    private transient List<byte[]> pdfList;

    public List<byte[]> getPdfList() {
        return pdfList;
    }

    public void setPdfList(List<byte[]> pdfList) {
        this.pdfList = pdfList;
    }
}
