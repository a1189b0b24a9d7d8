/*
 * Stand-in for the iText 7 PdfFont bundled in the maker's signing library: a TrueType font file,
 * embedded as a subset into the document it is drawn in.
 */
package cfca.sadk.com.itextpdf.kernel.font;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

public class PdfFont {

    private final File fontFile;
    private PDDocument document;
    private PDType0Font font;

    public PdfFont(File fontFile) {
        this.fontFile = fontFile;
    }

    /**
     * The font loaded into the document as an embedded subset font; loaded again only when the
     * document differs from the last one (which this object keeps until then).
     */
    public synchronized PDType0Font load(PDDocument doc) throws IOException {
        if (doc != document) {
            font = PDType0Font.load(doc, fontFile);
            document = doc;
        }
        return font;
    }
}
