/*
 * Stand-in for the maker's signing library (cfca.sadk): seals a PDF with one PDFBox incremental
 * signature (adbe.pkcs7.detached) whose widget shows the appearance at coordinates, at keyword
 * hits, in an existing empty signature field or across the pages' right edges (the hits and
 * slices other than the widget's are drawn into their pages in the same revision).
 */
package cfca.sadk.seal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.util.Matrix;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.BlankAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.bean.sign.SealResultInfo;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.base.exception.SealException;
import cfca.sadk.seal.base.util.CFCAP7Signer;
import cfca.sadk.seal.base.util.PDFUtil;

public class SealSignatureUtil {

    /** Where one widget of the signature field goes and what it shows. */
    static final class Spot {
        final PDPage page;
        final PDRectangle rect;
        final AbstractAppearance appearance;
        /** The drawing is fullWidth wide and moved left by shift (a slice of a cross-page seal). */
        final float shift;
        final float fullWidth;

        Spot(PDPage page, PDRectangle rect, AbstractAppearance appearance, float shift, float fullWidth) {
            this.page = page;
            this.rect = rect;
            this.appearance = appearance;
            this.shift = shift;
            this.fullWidth = fullWidth;
        }
    }

    /** Gives the spots of a new signature: the last one is its widget, the others are drawn into their pages. */
    interface Placer {
        List<Spot> place(PDDocument doc) throws IOException, SealException;
    }

    public static SealResultInfo signKeyword(byte[] pdf, GraphicAppearance appearance, SignInfoConfig signInfo,
            String keyword) throws SealException {
        return sign(pdf, null, appearance, signInfo, keywordPlacer(pdf, appearance, keyword));
    }

    public static SealResultInfo signKeyword(byte[] pdf, TextAppearance appearance, SignInfoConfig signInfo,
            String keyword) throws SealException {
        return sign(pdf, null, appearance, signInfo, keywordPlacer(pdf, appearance, keyword));
    }

    public static SealResultInfo signGraphic(byte[] pdf, GraphicAppearance appearance, SignInfoConfig signInfo)
            throws SealException {
        return sign(pdf, null, appearance, signInfo, placer(Collections.<AbstractAppearance>singletonList(appearance)));
    }

    public static SealResultInfo signText(byte[] pdf, TextAppearance appearance, SignInfoConfig signInfo)
            throws SealException {
        return sign(pdf, null, appearance, signInfo, placer(Collections.<AbstractAppearance>singletonList(appearance)));
    }

    /** Fills the existing empty signature field named by the appearance and signs it. */
    public static SealResultInfo signBlank(byte[] pdf, BlankAppearance appearance, SignInfoConfig signInfo)
            throws SealException {
        return sign(pdf, null, appearance, signInfo, null);
    }

    /** One vertical slice of the image at the right edge of each page from the start to the end page. */
    public static SealResultInfo signCrossPage(byte[] pdf, GraphicAppearance appearance, SignInfoConfig signInfo)
            throws SealException {
        return sign(pdf, null, appearance, signInfo, doc -> {
            int start = appearance.getStartPageNum();
            int end = appearance.getEndPageNum();
            if (start < 1 || end < start || end > doc.getNumberOfPages()) {
                throw new SealException("pageNum error: " + start + "-" + end + " of " + doc.getNumberOfPages());
            }
            List<Spot> spots = new ArrayList<Spot>();
            for (int p = start; p <= end; p++) {
                PDPage page = doc.getPage(p - 1);
                PDRectangle whole = AppearanceDrawer.place(page, appearance);
                float width = whole.getWidth() / (end - start + 1);
                PDRectangle rect = new PDRectangle(page.getCropBox().getUpperRightX() - width, whole.getLowerLeftY(),
                        width, whole.getHeight());
                spots.add(new Spot(page, rect, appearance, (p - start) * width, whole.getWidth()));
            }
            return spots;
        });
    }

    /** Each appearance at its own place on its page. */
    static Placer placer(List<AbstractAppearance> appearances) {
        return doc -> {
            List<Spot> spots = new ArrayList<Spot>();
            for (AbstractAppearance a : appearances) {
                PDPage page = page(doc, a.getPageNum());
                PDRectangle rect = AppearanceDrawer.place(page, a);
                spots.add(new Spot(page, rect, a, 0, rect.getWidth()));
            }
            return spots;
        };
    }

    /** The appearance centred on every hit of the keyword ("||" separates several) on every page, then offset. */
    static Placer keywordPlacer(byte[] pdf, AbstractAppearance appearance, String keyword) {
        return doc -> {
            Rectangle box = appearance.getRectangle();
            List<Spot> spots = new ArrayList<Spot>();
            for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                PDPage page = doc.getPage(p - 1);
                PDRectangle crop = page.getCropBox();
                for (String key : keyword.split("\\|\\|")) {
                    if (key.isEmpty()) {
                        continue;
                    }
                    for (Rectangle hit : PDFUtil.locationExtraction(pdf, key, p)) {
                        float x = crop.getLowerLeftX() + hit.getX() + (hit.getWidth() - box.getWidth()) / 2;
                        float y = crop.getLowerLeftY() + hit.getY() + (hit.getHeight() - box.getHeight()) / 2;
                        PDRectangle rect = new PDRectangle(x + appearance.getOffsetX(), y + appearance.getOffsetY(),
                                box.getWidth(), box.getHeight());
                        spots.add(new Spot(page, rect, appearance, 0, box.getWidth()));
                    }
                }
            }
            if (spots.isEmpty()) {
                throw new SealException("keyword error: " + keyword + " is not found");
            }
            return spots;
        };
    }

    private static PDPage page(PDDocument doc, int pageNum) throws SealException {
        if (pageNum < 1 || pageNum > doc.getNumberOfPages()) {
            throw new SealException("pageNum error: " + pageNum + " is not in 1-" + doc.getNumberOfPages());
        }
        return doc.getPage(pageNum - 1);
    }

    /**
     * Adds one signature to the PDF, its field named by the appearance: a new field whose widget is
     * the last spot of the placer, the other spots drawn into their pages, or, without a placer, the
     * existing empty signature field. The reserved /Contents is filled by signInfo's p7 signer (a new CFCAP7Signer when none is set). The signed
     * bytes are returned and also written to out when it is given.
     */
    static SealResultInfo sign(byte[] pdf, OutputStream out, AbstractAppearance appearance, SignInfoConfig signInfo,
            Placer placer) throws SealException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDDocumentCatalog catalog = doc.getDocumentCatalog();
            PDAcroForm form = catalog.getAcroForm(null);
            if (form == null) {
                form = new PDAcroForm(doc);
                catalog.setAcroForm(form);
            }
            String name = appearance.getSignFieldName();
            PDSignatureField field;
            List<Spot> spots = new ArrayList<Spot>();
            List<PDAnnotationWidget> widgets;
            boolean blank = placer == null;
            if (blank) {
                PDField old = name == null ? null : form.getField(name);
                if (!(old instanceof PDSignatureField) || ((PDSignatureField) old).getSignature() != null) {
                    throw new SealException("signFieldName is not an empty signature field: " + name);
                }
                field = (PDSignatureField) old;
                widgets = field.getWidgets();
                for (PDAnnotationWidget w : widgets) {
                    spots.add(new Spot(w.getPage(), w.getRectangle(), appearance, 0, w.getRectangle().getWidth()));
                }
            } else {
                spots = placer.place(doc);
                field = new PDSignatureField(form);
                // without a name the field keeps PDFBox's SignatureN; a taken one (a seal signed
                // once per keyword) gets a number
                if (name != null && !name.isEmpty()) {
                    String unique = name;
                    for (int i = 2; form.getField(unique) != null; i++) {
                        unique = name + "_" + i;
                    }
                    field.setPartialName(unique);
                }
                // the field's one widget shows the last spot; the others are drawn into their pages
                widgets = field.getWidgets();
                for (Spot spot : spots.subList(0, spots.size() - 1)) {
                    if (!appearance.isHidden()) {
                        try (PDPageContentStream cs = new PDPageContentStream(doc, spot.page,
                                PDPageContentStream.AppendMode.APPEND, true, true)) {
                            cs.transform(Matrix.getTranslateInstance(spot.rect.getLowerLeftX(), spot.rect.getLowerLeftY()));
                            cs.drawForm(draw(doc, spot).getNormalAppearance().getAppearanceStream());
                        }
                    }
                }
                spots = spots.subList(spots.size() - 1, spots.size());
                List<PDField> fields = new ArrayList<PDField>(form.getFields());
                fields.add(field);
                form.setFields(fields);
            }

            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            if (signInfo.getChain() != null) {
                signature.setName(signInfo.getChain()[0].getSubject());
            }
            signature.setReason(appearance.getReason());
            signature.setLocation(appearance.getLocation());
            signature.setSignDate(Calendar.getInstance());
            field.getCOSObject().setItem(COSName.V, signature);

            SignatureInterface signer = signInfo.getP7Signer() != null ? signInfo.getP7Signer()
                    : new CFCAP7Signer(signInfo);
            SignatureOptions options = new SignatureOptions();
            options.setPreferredSignatureSize(signInfo.getPKCS7SigEstimatedSize());
            doc.addSignature(signature, signer, options);

            // addSignature empties the first widget; every widget is set up here
            for (int i = 0; i < spots.size(); i++) {
                Spot spot = spots.get(i);
                PDAnnotationWidget widget = widgets.get(i);
                widget.setPrinted(true);
                widget.setLocked(true);
                widget.setPage(spot.page);
                widget.setRectangle(appearance.isHidden() ? new PDRectangle() : spot.rect);
                widget.setAppearance(appearance.isHidden() ? null : draw(doc, spot));
                if (!blank) {
                    List<PDAnnotation> annotations = spot.page.getAnnotations();
                    annotations.add(widget);
                    spot.page.setAnnotations(annotations);
                }
            }
            if (signInfo.getJavaScript() != null && !signInfo.getJavaScript().isEmpty()) {
                catalog.setOpenAction(new PDActionJavaScript(signInfo.getJavaScript()));
            }

            ByteArrayOutputStream signed = new ByteArrayOutputStream();
            doc.saveIncremental(signed);
            if (out != null) {
                out.write(signed.toByteArray());
            }
            return result(signed.toByteArray(), field.getPartialName());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** A SealException as it is; any other failure in a SealException keeping its message and cause. */
    static SealException wrap(Exception e) {
        if (e instanceof SealException) {
            return (SealException) e;
        }
        return new SealException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    static SealResultInfo result(byte[] pdf, String fieldName) {
        SealResultInfo result = new SealResultInfo();
        result.setSignedPDFData(pdf);
        result.setSignFieldName(fieldName);
        result.setSignStatus(true);
        return result;
    }

    private static PDAppearanceDictionary draw(PDDocument doc, Spot spot) throws IOException {
        PDAppearanceStream stream = new PDAppearanceStream(doc);
        stream.setResources(new PDResources());
        stream.setBBox(new PDRectangle(spot.rect.getWidth(), spot.rect.getHeight()));
        try (PDPageContentStream cs = new PDPageContentStream(doc, stream)) {
            cs.transform(Matrix.getTranslateInstance(-spot.shift, 0));
            AppearanceDrawer.draw(doc, cs, spot.appearance, spot.fullWidth, spot.rect.getHeight());
        }
        PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
        dictionary.setNormalAppearance(stream);
        return dictionary;
    }
}
