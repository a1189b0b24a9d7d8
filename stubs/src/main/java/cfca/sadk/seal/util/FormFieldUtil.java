/*
 * Stand-in for the maker's signing library (cfca.sadk): AcroForm text fields filled and, when
 * asked, flattened. Each widget's appearance is drawn by AppearanceDrawer, so Chinese and Latin
 * text both show (PDFBox's own appearance builder takes a single font).
 */
package cfca.sadk.seal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.util.Matrix;

import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.bean.form.FormFieldInfo;
import cfca.sadk.seal.base.exception.SealException;

public class FormFieldUtil {

    private static final Pattern FONT_SIZE = Pattern.compile("([\\d.]+)\\s+Tf");

    /**
     * Fills the text fields, in the size their default appearance names (0 or none: fitted to the
     * field, at most 12) and the default font; the fields in flattenNames (may be null), or all
     * with flattenAll, become page content and are no longer fields.
     */
    public static byte[] fillTextFormField(byte[] pdf, List<FormFieldInfo> fields, String[] flattenNames,
            boolean flattenAll) throws IOException, SealException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            if (form == null) {
                throw new SealException("the pdf has no form");
            }
            for (FormFieldInfo info : fields) {
                PDTextField field = field(form, info.getFieldName());
                field.getCOSObject().setString(COSName.V, info.getFieldValue());
                String da = field.getDefaultAppearance();
                Matcher size = FONT_SIZE.matcher(da == null ? "" : da);
                float fontSize = size.find() ? Float.parseFloat(size.group(1)) : 0;
                for (PDAnnotationWidget widget : field.getWidgets()) {
                    PDRectangle r = widget.getRectangle();
                    TextAppearance text = new TextAppearance();
                    text.setSignText(info.getFieldValue());
                    text.setFontSize(fontSize > 0 ? fontSize : Math.min(12, r.getHeight() * 0.7f));
                    PDAppearanceStream stream = new PDAppearanceStream(doc);
                    stream.setBBox(new PDRectangle(r.getWidth(), r.getHeight()));
                    stream.setResources(new PDResources());
                    try (PDPageContentStream cs = new PDPageContentStream(doc, stream)) {
                        // 2 points of padding left and right, as viewers do
                        cs.transform(Matrix.getTranslateInstance(2, 0));
                        AppearanceDrawer.draw(doc, cs, text, r.getWidth() - 4, r.getHeight());
                    }
                    PDAppearanceDictionary appearance = new PDAppearanceDictionary();
                    appearance.setNormalAppearance(stream);
                    widget.setAppearance(appearance);
                }
            }
            if (flattenAll) {
                form.flatten();
            } else if (flattenNames != null) {
                List<PDField> flatten = new ArrayList<PDField>();
                for (String name : flattenNames) {
                    flatten.add(field(form, name));
                }
                form.flatten(flatten, false);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static PDTextField field(PDAcroForm form, String name) throws SealException {
        PDField field = form.getField(name);
        if (!(field instanceof PDTextField)) {
            throw new SealException("text field is not found: " + name);
        }
        return (PDTextField) field;
    }
}
