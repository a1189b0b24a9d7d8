/*
 * Stand-in for the maker's signing library (cfca.sadk): external signing. The PDF is first saved
 * with a reserved signature whose digest the asyn p7 signer keeps; the container made outside is
 * then written into the reserved /Contents.
 */
package cfca.sadk.seal.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.util.Hex;

import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.BlankAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.bean.sign.SealResultInfo;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.base.exception.SealException;
import cfca.sadk.seal.base.util.AsynCFCASigner;

public class AsyncSignatureUtil {

    // the last argument of signKeyword is not used here

    public static SealResultInfo signKeyword(InputStream in, OutputStream out, GraphicAppearance appearance,
            SignInfoConfig signInfo, String keyword, boolean unused) throws SealException {
        byte[] pdf = read(in);
        return SealSignatureUtil.sign(pdf, out, appearance, signInfo,
                SealSignatureUtil.keywordPlacer(pdf, appearance, keyword));
    }

    public static SealResultInfo signKeyword(InputStream in, OutputStream out, TextAppearance appearance,
            SignInfoConfig signInfo, String keyword, boolean unused) throws SealException {
        byte[] pdf = read(in);
        return SealSignatureUtil.sign(pdf, out, appearance, signInfo,
                SealSignatureUtil.keywordPlacer(pdf, appearance, keyword));
    }

    /**
     * Draws every appearance of the list; the signature field, named by the last, has the last as its widget.
     * A last BlankAppearance reserves the signature in the existing empty signature field it names.
     */
    public static SealResultInfo signCoordinates(InputStream in, OutputStream out, List<AbstractAppearance> appearances,
            SignInfoConfig signInfo) throws SealException {
        if (appearances == null || appearances.isEmpty()) {
            throw new SealException("appearance list is empty");
        }
        AbstractAppearance last = appearances.get(appearances.size() - 1);
        return SealSignatureUtil.sign(read(in), out, last, signInfo,
                last instanceof BlankAppearance ? null : SealSignatureUtil.placer(appearances));
    }

    /** Writes the signer's container for the field's byte ranges into the field's reserved /Contents. */
    public static SealResultInfo combineExternalP7Signature(byte[] pdf, GraphicAppearance appearance,
            AsynCFCASigner signer) throws SealException {
        String name = appearance.getSignFieldName();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm(null);
            PDField field = form == null ? null : form.getField(name);
            PDSignature signature = field instanceof PDSignatureField ? ((PDSignatureField) field).getSignature()
                    : null;
            if (signature == null) {
                throw new SealException("signFieldName is not a reserved signature: " + name);
            }
            int[] range = signature.getByteRange();
            byte[] container = signer.sign(new ByteArrayInputStream(signature.getSignedContent(pdf)));
            byte[] hex = Hex.getString(container).getBytes(StandardCharsets.US_ASCII);
            // the reserved hex string lies between the two ranges, its brackets included
            if (hex.length > range[2] - range[1] - 2) {
                throw new SealException("signature is larger than the reserved /Contents: " + hex.length);
            }
            byte[] signed = pdf.clone();
            System.arraycopy(hex, 0, signed, range[1] + 1, hex.length);
            return SealSignatureUtil.result(signed, name);
        } catch (Exception e) {
            throw SealSignatureUtil.wrap(e);
        }
    }

    private static byte[] read(InputStream in) throws SealException {
        try {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw SealSignatureUtil.wrap(e);
        }
    }
}
