/* Stand-in for the maker's signing library (cfca.sadk): text and images drawn into page content. */
package cfca.sadk.seal.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.exception.SealException;

public class ContentUtil {

    public static void addTextToPdf(byte[] pdf, OutputStream out, List<TextAppearance> appearances)
            throws IOException, SealException {
        draw(pdf, out, appearances);
    }

    public static void addImageToPdf(byte[] pdf, OutputStream out, List<GraphicAppearance> appearances)
            throws IOException, SealException {
        draw(pdf, out, appearances);
    }

    /** Each appearance drawn at its place on its page (from 1); the whole document saved to out. */
    private static void draw(byte[] pdf, OutputStream out, List<? extends AbstractAppearance> appearances)
            throws IOException, SealException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            for (AbstractAppearance a : appearances) {
                if (a.getPageNum() < 1 || a.getPageNum() > doc.getNumberOfPages()) {
                    throw new SealException("pageNum error: " + a.getPageNum() + " of " + doc.getNumberOfPages());
                }
                PDPage page = doc.getPage(a.getPageNum() - 1);
                PDRectangle box = AppearanceDrawer.place(page, a);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page, AppendMode.APPEND, true, true)) {
                    cs.transform(org.apache.pdfbox.util.Matrix.getTranslateInstance(box.getLowerLeftX(),
                            box.getLowerLeftY()));
                    AppearanceDrawer.draw(doc, cs, a, box.getWidth(), box.getHeight());
                }
            }
            doc.save(out);
        }
    }
}
