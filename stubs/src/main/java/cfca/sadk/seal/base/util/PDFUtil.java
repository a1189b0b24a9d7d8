/*
 * Stand-in for the maker's signing library (cfca.sadk): page count, keyword positions and
 * signature count of a PDF, read with PDFBox.
 */
package cfca.sadk.seal.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.com.itextpdf.kernel.pdf.PdfReader;
import cfca.sadk.seal.base.exception.SealException;

public class PDFUtil {

    public static int getPageNums(PdfReader reader) {
        return reader.getNumberOfPages();
    }

    public static int getPageNums(byte[] pdf) throws IOException {
        return new PdfReader(pdf).getNumberOfPages();
    }

    /**
     * The box of every hit of the keyword on the page (from 1), in PDF points from the lower-left
     * corner of the crop box: from the first glyph's left edge and the baseline, as wide as the
     * glyphs and as high as the tallest.
     */
    public static List<Rectangle> locationExtraction(byte[] pdf, String keyword, int page)
            throws IOException, SealException {
        if (keyword == null || keyword.isEmpty()) {
            throw new SealException("keyword error: keyword is empty");
        }
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            if (page < 1 || page > doc.getNumberOfPages()) {
                throw new SealException("pageNum error: " + page + " of " + doc.getNumberOfPages());
            }
            final StringBuilder text = new StringBuilder();
            final List<TextPosition> glyphs = new ArrayList<TextPosition>();
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void processTextPosition(TextPosition position) {
                    String unicode = position.getUnicode();
                    for (int i = 0; i < unicode.length(); i++) {
                        text.append(unicode.charAt(i));
                        glyphs.add(position);
                    }
                }
            };
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.getText(doc);
            float pageHeight = doc.getPage(page - 1).getCropBox().getHeight();
            List<Rectangle> hits = new ArrayList<Rectangle>();
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                TextPosition first = glyphs.get(i);
                TextPosition last = glyphs.get(i + keyword.length() - 1);
                float height = 0;
                for (TextPosition g : glyphs.subList(i, i + keyword.length())) {
                    height = Math.max(height, g.getHeightDir());
                }
                hits.add(new Rectangle(first.getXDirAdj(), pageHeight - first.getYDirAdj(),
                        last.getXDirAdj() + last.getWidthDirAdj() - first.getXDirAdj(), height));
            }
            return hits;
        }
    }

    /** The number of signatures; the stream is read to its end. */
    public static int getSignatureNum(InputStream in) throws IOException {
        try (PDDocument doc = Loader.loadPDF(new RandomAccessReadBuffer(in))) {
            return doc.getSignatureDictionaries().size();
        }
    }
}
