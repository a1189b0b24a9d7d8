/*
 * Stand-in for the maker's signing library (cfca.sadk): where an appearance goes on a page, and
 * how it is drawn (image, text, or image with a text band) into page content or a signature
 * widget's appearance stream. Shared by ContentUtil and the signing stand-ins.
 */
package cfca.sadk.seal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;

import cfca.sadk.com.itextpdf.kernel.font.PdfFont;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.com.itextpdf.layout.property.VerticalAlignment;
import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.BlankAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.MixAppearance;
import cfca.sadk.seal.base.exception.SealException;
import cfca.sadk.seal.base.util.BytesUtil;
import cfca.sadk.seal.base.util.FontUtil;
import cfca.sadk.seal.base.util.FontsFactory;

final class AppearanceDrawer {

    private static final String[] FALLBACK_FONTS = {FontUtil.DEFAULT_FONT, "DejaVu Sans"};

    private AppearanceDrawer() {
    }

    /**
     * The appearance's box on the page, in user space (origin at the lower-left corner of the crop
     * box): its rectangle, with y measured from the top when upperLeftCoordinate, x/y the centre
     * for a GraphicAppearance set to centre coordinates, then moved by the offset.
     */
    static PDRectangle place(PDPage page, AbstractAppearance a) {
        PDRectangle crop = page.getCropBox();
        Rectangle r = a.getRectangle();
        float x = r.getX();
        float y = r.getY();
        if (a instanceof GraphicAppearance && ((GraphicAppearance) a).isCenterCoordinate()) {
            x -= r.getWidth() / 2;
            y -= r.getHeight() / 2;
        }
        if (a.isUpperLeftCoordinate()) {
            y = crop.getHeight() - y - r.getHeight();
        }
        return new PDRectangle(crop.getLowerLeftX() + x + a.getOffsetX(), crop.getLowerLeftY() + y + a.getOffsetY(),
                r.getWidth(), r.getHeight());
    }

    /**
     * Draws the appearance into a width x height box whose lower-left corner is the origin of the
     * content stream, with the appearance's transparency. An image fills the box; text is drawn
     * left-aligned and vertically centred; a MixAppearance has its image at the top (as high as
     * its rectangle was when set) and its text centred in a band at the bottom.
     */
    static void draw(PDDocument doc, PDPageContentStream cs, AbstractAppearance a, float width, float height)
            throws IOException {
        cs.saveGraphicsState();
        PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
        gs.setStrokingAlphaConstant(a.getTransparency());
        gs.setNonStrokingAlphaConstant(a.getTransparency());
        cs.setGraphicsStateParameters(gs);
        byte[] image = a instanceof GraphicAppearance ? ((GraphicAppearance) a).getStamperSr()
                : a instanceof BlankAppearance ? ((BlankAppearance) a).getStamperSr() : null;
        if (a instanceof MixAppearance) {
            MixAppearance mix = (MixAppearance) a;
            float imageHeight = mix.getImageHeight() > 0 ? mix.getImageHeight() : height;
            cs.saveGraphicsState();
            cs.addRect(0, 0, width, height);
            cs.clip();
            drawImage(doc, cs, image, height - imageHeight, width, imageHeight);
            cs.restoreGraphicsState();
            if (a.getSignText() != null && !a.getSignText().isEmpty()) {
                float band = mix.getTextRectHeight() > 0 ? mix.getTextRectHeight()
                        : height * mix.getTextRectHeightPercent();
                drawText(doc, cs, a, width, band, true, mix.getAlignmentV());
            }
        } else if (image != null) {
            drawImage(doc, cs, image, 0, width, height);
        } else if (a.getSignText() != null) {
            drawText(doc, cs, a, width, height, false, VerticalAlignment.MIDDLE);
        }
        cs.restoreGraphicsState();
    }

    /** A PNG or JPEG image, or an SVG one rasterised with Batik, scaled into the box at (0, y). */
    private static void drawImage(PDDocument doc, PDPageContentStream cs, byte[] data, float y, float width,
            float height) throws IOException {
        if (BytesUtil.isContainsBytes(data, "<svg".getBytes(StandardCharsets.UTF_8))) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            PNGTranscoder transcoder = new PNGTranscoder();
            // four pixels a point, so the seal stays sharp when zoomed in
            transcoder.addTranscodingHint(PNGTranscoder.KEY_WIDTH, Math.max(1, width * 4));
            try {
                transcoder.transcode(new TranscoderInput(new ByteArrayInputStream(data)), new TranscoderOutput(png));
            } catch (TranscoderException e) {
                throw new IOException("svg image error: " + e.getMessage(), e);
            }
            data = png.toByteArray();
        }
        cs.drawImage(PDImageXObject.createFromByteArray(doc, data, "image"), 0, y, width, height);
    }

    /**
     * One line of text in a width x height band at the origin, aligned as asked. A glyph the font
     * lacks is taken from the first fallback font that has it (Droid Sans Fallback has no Latin
     * letters or digits, DejaVu Sans no Chinese).
     */
    private static void drawText(PDDocument doc, PDPageContentStream cs, AbstractAppearance a, float width,
            float height, boolean centred, VerticalAlignment alignment) throws IOException {
        String text = a.getSignText();
        List<PDType0Font> fonts = new ArrayList<PDType0Font>();
        List<StringBuilder> runs = new ArrayList<StringBuilder>();
        PDType0Font font = (a.getFont() != null ? a.getFont() : font(FontUtil.DEFAULT_FONT)).load(doc);
        float size = a.getFontSize();
        float textWidth = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            String glyph = new String(Character.toChars(text.codePointAt(i)));
            PDType0Font f = font;
            for (int k = 0; !encodes(f, glyph) && k < FALLBACK_FONTS.length; k++) {
                if (FontsFactory.getInstance().getFontNames().contains(FALLBACK_FONTS[k])) {
                    PDType0Font fallback = font(FALLBACK_FONTS[k]).load(doc);
                    f = encodes(fallback, glyph) ? fallback : font;
                }
            }
            if (fonts.isEmpty() || fonts.get(fonts.size() - 1) != f) {
                fonts.add(f);
                runs.add(new StringBuilder());
            }
            runs.get(runs.size() - 1).append(glyph);
            textWidth += f.getStringWidth(glyph) * size / 1000;
        }
        PDFontDescriptor descriptor = font.getFontDescriptor();
        float ascent = descriptor.getAscent() * size / 1000;
        float descent = descriptor.getDescent() * size / 1000;
        float y = alignment == VerticalAlignment.TOP ? height - ascent
                : alignment == VerticalAlignment.BOTTOM ? -descent : (height - ascent - descent) / 2;
        cs.beginText();
        cs.setNonStrokingColor(a.getFontColor().toPDColor());
        if (a.isBold()) {
            cs.setStrokingColor(a.getFontColor().toPDColor());
            cs.setLineWidth(size / 30);
            cs.setRenderingMode(RenderingMode.FILL_STROKE);
        }
        cs.newLineAtOffset(centred ? (width - textWidth) / 2 : 0, y);
        for (int i = 0; i < runs.size(); i++) {
            cs.setFont(fonts.get(i), size);
            cs.showText(runs.get(i).toString());
        }
        cs.endText();
    }

    private static PdfFont font(String name) throws IOException {
        try {
            return FontsFactory.getInstance().getSubSetFont(name, null);
        } catch (SealException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static boolean encodes(PDType0Font font, String glyph) throws IOException {
        try {
            font.encode(glyph);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
