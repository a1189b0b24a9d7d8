/*
 * Stand-in for the iText 7 PdfReader bundled in the maker's signing library: it holds PDF bytes
 * that PDFBox has opened once, and their page count.
 */
package cfca.sadk.com.itextpdf.kernel.pdf;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfReader {

    private final byte[] pdfData;
    private final int numberOfPages;

    /**
     * Throws an IOException unless the bytes open as a PDF.
     */
    public PdfReader(byte[] pdfData) throws IOException {
        if (pdfData == null) {
            throw new IOException("pdfData is null");
        }
        try (PDDocument document = Loader.loadPDF(pdfData)) {
            this.numberOfPages = document.getNumberOfPages();
        }
        this.pdfData = pdfData;
    }

    public byte[] getPdfData() {
        return pdfData;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }
}
