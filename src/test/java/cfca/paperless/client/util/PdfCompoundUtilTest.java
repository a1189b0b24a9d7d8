/*
 * Exercises PdfCompoundUtil against PDFs built in memory with PDFBox, and reads each result back
 * through PDFBox text extraction, resource counts, form fields and annotations, or PDFUtil text
 * locations. Every test calls pdf() again for a fresh two-page fixture with "KEY" on each page and
 * one text field, so tests share no state beyond those bytes. Form filling is checked with and
 * without flattening, text and image stamping both by coordinates and by keyword hits, and
 * attachment embedding against an unsigned copy and a copy signed by signed().
 */
package cfca.paperless.client.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

import cfca.paperless.base.exception.CodeException;
import cfca.paperless.dto.bean.ImageInfoBean;
import cfca.paperless.dto.bean.TextBean;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.seal.base.bean.form.FormFieldInfo;
import cfca.sadk.seal.base.util.PDFUtil;

class PdfCompoundUtilTest {

    /** Two A4 pages, "KEY" once on each, a text field "name" on page 1. */
    static byte[] pdf() throws IOException {
        // The document is saved to bytes inside the try block, before try-with-resources closes
        // it.
        try (PDDocument doc = new PDDocument()) {
            PDType1Font helv = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (String s : new String[] {"Name: KEY here", "Second page KEY again"}) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(helv, 12);
                    // PDF units are points from the lower-left corner, so (72, 750) is one inch in
                    // from the left and near the top of an 842-point-high A4 page.
                    cs.newLineAtOffset(72, 750);
                    cs.showText(s);
                    cs.endText();
                }
            }
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources dr = new PDResources();
            dr.put(COSName.HELV, helv);
            form.setDefaultResources(dr);
            // A font size of 0 in a default appearance asks for auto-sizing, and "/Helv" must
            // resolve in the default resources registered just above for an appearance to be
            // generated.
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            PDTextField field = new PDTextField(form);
            field.setPartialName("name");
            form.getFields().add(field);
            // A new PDTextField already carries one widget; it needs a rectangle, a page and a
            // place in that page's annotation list to be shown on page 1.
            PDAnnotationWidget widget = field.getWidgets().get(0);
            // PDRectangle takes (x, y, width, height), so the box spans x 72 to 272 and y 600 to
            // 620.
            widget.setRectangle(new PDRectangle(72, 600, 200, 20));
            widget.setPage(doc.getPage(0));
            doc.getPage(0).getAnnotations().add(widget);
            return save(doc);
        }
    }

    static byte[] save(PDDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    /**
     * page is 1-based; setting the start and end pages to the same value limits extraction to that
     * single page.
     */
    static String text(byte[] pdf, int page) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            return stripper.getText(doc);
        }
    }

    /**
     * Takes a 1-based page and converts it for getPage; it counts image XObjects in the page's
     * resources, not how often they are drawn, and skips form XObjects.
     */
    static int images(byte[] pdf, int page) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDResources res = doc.getPage(page - 1).getResources();
            int n = 0;
            for (COSName name : res.getXObjectNames()) {
                n += res.getXObject(name) instanceof PDImageXObject ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    void fillsFormFieldsAndFlattensThem() throws Exception {
        // The value mixes Chinese and Latin characters, so both the stored field value and the
        // flattened page text must round-trip non-Latin glyphs.
        List<FormFieldInfo> values = Collections.singletonList(new FormFieldInfo("name", "张三 Li"));
        byte[] kept = PdfCompoundUtil.compoundPdfTextfield(pdf(), values, false);
        try (PDDocument doc = Loader.loadPDF(kept)) {
            assertEquals("张三 Li", doc.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
        // With flattening on, the field must be gone from the form while its value survives as
        // ordinary text on page 1.
        byte[] flat = PdfCompoundUtil.compoundPdfTextfield(pdf(), values, true);
        try (PDDocument doc = Loader.loadPDF(flat)) {
            assertNull(doc.getDocumentCatalog().getAcroForm().getField("name"));
        }
        assertTrue(text(flat, 1).contains("张三 Li"));
    }

    /**
     * In these tests type "3" is paired with a keyword and type "2" with lx/ly; every bean gets a
     * (0, -20) offset and red text.
     */
    static TextBean textBean(String type, String value, String page, String lx, String ly, String keyword) {
        TextBean bean = new TextBean();
        bean.setType(type);
        bean.setTextValue(value);
        bean.setPageNo(page);
        bean.setLx(lx);
        bean.setLy(ly);
        bean.setKeyword(keyword);
        bean.setOffsetX("0");
        bean.setOffsetY("-20");
        bean.setTextColor("#FF0000");
        return bean;
    }

    @Test
    void drawsTextByCoordinatesAndAtEveryKeywordHit() throws Exception {
        // Although its page is "1", the loop below expects "标记" next to KEY on both pages, so
        // keyword placement is checked across the whole document.
        TextBean byKeyword = textBean("3", "标记", "1", null, null, "KEY");
        TextBean byPlace = textBean("2", "Placed", "2", "100", "300", null);
        byPlace.setTextFontName("DejaVu Sans");
        byte[] out = PdfCompoundUtil.addTextToPdf(pdf(), Arrays.asList(byKeyword, byPlace));

        Rectangle placed = PDFUtil.locationExtraction(out, "Placed", 2).get(0);
        assertEquals(100, placed.getX(), 0.5);
        // Placed at ly=300, the extracted y must fall between 300 and 315, so the text is expected
        // just above the given point, inside its box.
        assertTrue(placed.getY() > 300 && placed.getY() < 315, "baseline inside the box: " + placed.getY());
        assertTrue(PDFUtil.locationExtraction(out, "Placed", 1).isEmpty());
        for (int page = 1; page <= 2; page++) {
            Rectangle key = PDFUtil.locationExtraction(out, "KEY", page).get(0);
            List<Rectangle> hits = PDFUtil.locationExtraction(out, "标记", page);
            assertEquals(1, hits.size());
            // With offsetX "0" the x must match KEY's x; the y must lie 5 to 20 below KEY's, e.g.
            // KEY at 750 gives a window of 730 to 745.
            assertEquals(key.getX(), hits.get(0).getX(), 0.5);
            assertTrue(hits.get(0).getY() < key.getY() - 5 && hits.get(0).getY() > key.getY() - 20);
        }

        byPlace.setTextFontName("No Such Font");
        // A font name that cannot be resolved must fail, with the reason carried by the cause's
        // message rather than by the outer exception.
        Exception e = assertThrows(Exception.class, () -> PdfCompoundUtil.addTextToPdf(pdf(), Arrays.asList(byPlace)));
        assertTrue(e.getCause().getMessage().startsWith("fontInfo is not found"));
    }

    /**
     * Builds an 80x40 PNG, Base64-encodes it as the image source and asks for width and height "0"
     * at (50, 50).
     */
    static ImageInfoBean imageBean(String type, String page, String keyword) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage img = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(10, 10, 60, 20);
        ImageIO.write(img, "png", png);
        ImageInfoBean bean = new ImageInfoBean();
        bean.setImageSource(java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        bean.setType(type);
        bean.setPageNo(page);
        bean.setWidth("0");
        bean.setHeight("0");
        bean.setLx("50");
        bean.setLy("50");
        bean.setKeyword(keyword);
        bean.setOffsetX("0");
        bean.setOffsetY("0");
        return bean;
    }

    @Test
    void drawsImagesByCoordinatesAndKeyword() throws Exception {
        // The coordinate image goes to page 2 and the keyword image has page "0"; expecting 1
        // image on page 1 and 2 on page 2 means the keyword image lands on every page holding
        // "KEY".
        byte[] out = PdfCompoundUtil.compoundPdfDataByImage(pdf(),
                Arrays.asList(imageBean("2", "2", null), imageBean("3", "0", "KEY")));
        assertEquals(1, images(out, 1));
        assertEquals(2, images(out, 2));

        // Page "2" with a keyword restricts the image to the hit on that page, so page 1 stays
        // without images.
        out = PdfCompoundUtil.compoundPdfDataByImage(pdf(), Arrays.asList(imageBean("3", "2", "KEY")));
        assertEquals(0, images(out, 1));
        assertEquals(1, images(out, 2));

        Exception e = assertThrows(Exception.class,
                () -> PdfCompoundUtil.compoundPdfDataByImage(pdf(), Arrays.asList(imageBean("3", "0", "NOPE"))));
        assertEquals("600612", ((CodeException) e.getCause()).getCode());
    }

    /**
     * Signs with a throwaway RSA key and a self-signed certificate through PDFBox's signing
     * callback, which hands over the bytes covered by the byte range.
     */
    static byte[] signed(byte[] pdf) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X500Name dn = new X500Name("CN=test");
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate());
        // The certificate runs from now to now plus 86,400,000 ms, i.e. 24 hours.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(dn, BigInteger.ONE, new Date(),
                new Date(System.currentTimeMillis() + 86400000L), dn, kp.getPublic()).build(signer);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDSignature sig = new PDSignature();
            sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            sig.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            doc.addSignature(sig, content -> {
                try {
                    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                    gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                            new JcaDigestCalculatorProviderBuilder().build()).build(signer, cert));
                    // Passing false makes the CMS detached, so the signed content is not embedded
                    // in the signature.
                    return gen.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PDFBox fills in the byte range and signature contents during the incremental save,
            // so this save is what completes the signature.
            doc.saveIncremental(out);
            return out.toByteArray();
        }
    }

    @Test
    void attachesFileUnlessSignedAndCountsSignatures() throws Exception {
        byte[] data = "business data".getBytes("UTF-8");
        // With the last argument true, the data must show up as a file-attachment annotation on
        // page 1 whose embedded file holds exactly these bytes under the given name.
        byte[] out = PdfCompoundUtil.compoundPdfDataByAttachment(pdf(), data, "data.txt", true);
        try (PDDocument doc = Loader.loadPDF(out)) {
            PDAnnotationFileAttachment a = (PDAnnotationFileAttachment) doc.getPage(0).getAnnotations().stream()
                    .filter(x -> x instanceof PDAnnotationFileAttachment).findFirst().orElse(null);
            assertNotNull(a);
            PDComplexFileSpecification spec = (PDComplexFileSpecification) a.getFile();
            assertEquals("data.txt", spec.getFilename());
            assertArrayEquals(data, spec.getEmbeddedFile().toByteArray());
        }

        byte[] signed = signed(pdf());
        // Counts must be 0 for the plain fixture and 1 after one signature is added.
        assertEquals(0, PdfCompoundUtil.getPdfSignatureLength(pdf()));
        assertEquals(1, PdfCompoundUtil.getPdfSignatureLength(signed));
        // With the flag true a signed input is refused, while the three-argument overload still
        // returns a result for the same input.
        assertThrows(Exception.class, () -> PdfCompoundUtil.compoundPdfDataByAttachment(signed, data, "d.txt", true));
        assertNotNull(PdfCompoundUtil.compoundPdfDataByAttachment(signed, data, "d.txt"));
    }
}
