/*
 * Drives SealPdfService end to end on one shared two-page PDF: doCompoundSealPdfLocal seals with a
 * private key in a single call, while doCalculatePdfHashLocal followed by
 * doSynthesizeOuterSignatureLocal reserves a signature and then inserts a signature made outside.
 * Keys, certificates, the seal PNG and the fixture PDF are built once in static fields, so every
 * test reuses them. Each sealed file is checked by VerifyUtil and by counting PDFBox signature
 * dictionaries, then widget rectangles, pages and appearances are read back to pin where each seal
 * landed. Failing inputs are checked by their exception messages.
 */
package cfca.paperless.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cfca.paperless.dto.bean.BaseStrategy;
import cfca.paperless.dto.bean.ProofSealStrategy;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.SignLocation;
import cfca.paperless.dto.request.requestbody.tx40.CalculatePdfHashLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.CompoundSealPdfLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.SynthesizeOuterSignatureLocalRequestBody;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.bean.sign.VerifyInfo;
import cfca.sadk.seal.util.VerifyUtil;
import cfca.sadk.x509.certificate.X509Cert;
import standin.TimestampServer;

public class SealPdfServiceTest {

    static {
        // This block must stay above the static fields: static initializers run in textual order,
        // and keyPair and cert below ask for the "BC" provider.
        Security.addProvider(new BouncyCastleProvider());
    }

    static final PDType1Font HELVETICA = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    public static final KeyPair RSA = keyPair("RSA", null);
    /**
     * Self-signed and valid from 30 days ago to 365 days from now, so the seals are not refused as
     * expired.
     */
    public static final byte[] RSA_CERT = cert(RSA, "SHA256withRSA", 365);
    static final byte[] PNG = png();
    public static final byte[] PDF = pdf();
    /**
     * Seeded from the clock and incremented for each certificate, so certificates made in one run
     * get distinct serial numbers.
     */
    static long serial = System.currentTimeMillis();

    @TempDir
    Path dir;

    @Test
    void sealsEveryKindOfSealOncePerSeal() throws Exception {
        ProofSealStrategy proof = strategy(new ProofSealStrategy(), "2");
        proof.setHandwritingImageData(PNG);
        SealStrategy blank = strategy(new SealStrategy(), "1");
        blank.setSignatureFieldName("blank1");
        SealStrategy twoPlaces = strategy(new SealStrategy(), "2");
        // With lx/ly cleared, placement comes only from the two locations; the asserts expect loc1
        // on page 1 at (100, 100) and loc2 on page 2 at (300, 300).
        twoPlaces.setLx(null);
        twoPlaces.setLy(null);
        twoPlaces.setSignLocationList(Arrays.asList(location("1", "loc1", "100"), location("2", "loc2", "300")));
        SealStrategy text = strategy(new SealStrategy(), "2");
        // With no image, the seal is drawn from text, and the explicit 120x40 size sets the widget
        // rather than displaySize.
        text.setSealImageData(null);
        text.setSealText("Approved");
        text.setWidth("120");
        text.setHeight("40");
        text.setSignLocationList(Arrays.asList(location("1", "loc3", "300")));
        SealStrategy keyword = strategy(new SealStrategy(), "3");
        keyword.setKeyword("Seller");
        keyword.setSignatureFieldName("kw");
        SealStrategy keywords = strategy(new SealStrategy(), "3");
        // Two keywords joined by "||"; the checks below expect one signature for each keyword.
        keywords.setKeyword("Buyer||Seller");
        SealStrategy hidden = strategy(new SealStrategy(), "2");
        // Visible "0" is expected to give a zero-width widget with no appearance stream.
        hidden.setVisible("0");
        hidden.setSignatureFieldName("hidden");
        SealStrategy business = strategy(new SealStrategy(), "2");
        business.setBusinessCode("BC-2024-001");
        business.setLx("300");
        SealStrategy date = strategy(new SealStrategy(), "2");
        // setAddDateText has both a boolean and a String overload; both are set here.
        date.setAddDateText(true);
        date.setAddDateText("2024-01-01");
        date.setDateRectHeight("15");
        date.setDateFontSize("9");
        date.setLx("300");
        date.setLy("500");

        // Nine strategies give 11 signatures: twoPlaces and keywords add two each, and the other
        // seven add one each.
        byte[] sealed = seal(RSA, RSA_CERT, null, proof, blank, twoPlaces, text, keyword, keywords, hidden, business,
                date);
        verify(sealed, 11);

        try (PDDocument doc = Loader.loadPDF(sealed)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            PDRectangle loc1 = widget(form, "loc1").getRectangle();
            assertEquals(100, loc1.getLowerLeftX(), 0.5);
            assertEquals(100, loc1.getLowerLeftY(), 0.5);
            assertEquals(doc.getPage(1).getCOSObject(), widget(form, "loc2").getPage().getCOSObject());
            // each location at its own place
            assertEquals("[300.0,300.0,384.75,384.75]", widget(form, "loc2").getRectangle().toString());
            assertEquals("[300.0,300.0,420.0,340.0]", widget(form, "loc3").getRectangle().toString());
            // The hidden seal is expected to have a zero-width rectangle and no appearance.
            assertEquals(0, widget(form, "hidden").getRectangle().getWidth(), 0);
            assertNull(widget(form, "hidden").getAppearance());
            // the seal's centre on the keyword's centre; "Seller" is on the second page only
            PDSignatureField kw = (PDSignatureField) form.getField("kw");
            assertEquals(1, kw.getWidgets().size());
            PDRectangle r = kw.getWidgets().get(0).getRectangle();
            // Helvetica glyph widths are in thousandths of the font size, so at size 14, starting
            // from x=100, "Seller" begins after the width of "Buyer and ".
            float sellerX = 100 + HELVETICA.getStringWidth("Buyer and ") / 1000 * 14;
            float sellerW = HELVETICA.getStringWidth("Seller") / 1000 * 14;
            assertEquals(sellerX + sellerW / 2, r.getLowerLeftX() + r.getWidth() / 2, 1);
            // The text baseline is at y=400, so a centre near 405 puts the seal over the middle of
            // the glyphs, with 8 points of slack.
            assertEquals(405, r.getLowerLeftY() + r.getHeight() / 2, 8);
            assertNotNull(widget(form, "blank1").getAppearance());
            // Buyer||Seller: one signature per keyword, its widget on the last hit, the first "Buyer" drawn on page 1
            int widgets = 0;
            for (PDField field : form.getFieldTree()) {
                // Skips the fields named by the test; "loc." matches loc1 to loc3, leaving only
                // the auto-named fields of proof, keywords, business and date.
                if (field instanceof PDSignatureField && !field.getPartialName().matches("blank1|loc.|kw|hidden")) {
                    widgets += field.getWidgets().size();
                }
            }
            assertEquals(1 + 2 + 1 + 1, widgets); // proof, Buyer + Seller, business, date
            PDResources page1 = doc.getPage(0).getResources();
            // The first "Buyer" hit on page 1 is expected to be drawn there as a form XObject.
            assertTrue(page1.getXObject(page1.getXObjectNames().iterator().next()) instanceof PDFormXObject);
        }
    }

    @Test
    void timestampAndSm2() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reports for the URL written
        // into the config file.
        TimestampServer tsa = TimestampServer.start(0);
        Path config = dir.resolve("tsa.properties");
        // The config holds a single httpURL property; its path is passed as the timestamp
        // configuration of seal().
        Files.write(config, ("httpURL=http://127.0.0.1:" + tsa.getPort() + "/\n").getBytes("UTF-8"));
        SealVerifyResult result = verify(seal(RSA, RSA_CERT, config.toString(), strategy(new SealStrategy(), "2")), 1);
        VerifyInfo info = result.getVerifyInfos().values().iterator().next();
        // A timestamp date in the PKCS#7 shows that a timestamp token from the local server was
        // embedded.
        assertNotNull(info.getPdfPKCS7().getTimeStampDate());
        tsa.stop();

        // An SM2 key on sm2p256v1 with an SM3withSM2 certificate; "Buyer" appears on both pages
        // yet one signature is expected.
        KeyPair sm2 = keyPair("EC", "sm2p256v1");
        SealStrategy sm3 = strategy(new SealStrategy(), "3");
        sm3.setHashAlg("SM3");
        sm3.setKeyword("Buyer");
        verify(seal(sm2, cert(sm2, "SM3withSM2", 365), null, sm3), 1);
    }

    @Test
    void refusesWhatCannotBeSealed() {
        SealStrategy keyword = strategy(new SealStrategy(), "3");
        keyword.setKeyword("Nobody");
        Exception e = assertThrows(Exception.class, () -> seal(RSA, RSA_CERT, null, keyword));
        assertTrue(e.getMessage().startsWith("keyword error:"), e.getMessage());
        e = assertThrows(Exception.class, () -> seal(RSA, RSA_CERT, null));
        assertEquals("proofSealStrategy and sealStrategy is null", e.getMessage());
        // A validity of -1 days puts notAfter 24 hours in the past, so the service must refuse the
        // certificate.
        e = assertThrows(Exception.class, () -> seal(RSA, cert(RSA, "SHA256withRSA", -1), null,
                strategy(new SealStrategy(), "2")));
        assertEquals("x509Cert is expired", e.getMessage());
    }

    @Test
    void signsInTwoSteps() throws Exception {
        SealPdfService service = new SealPdfService();
        // a PKCS#7 container made outside over the byte ranges
        CalculatePdfHashLocalResult prepared = prepare(RSA_CERT);
        verify(service.doSynthesizeOuterSignatureLocal(prepared, outer(p7(prepared, RSA, null), null), null), 1);

        // a bare signature value over the byte ranges; its digest is the returned hash
        prepared = prepare(RSA_CERT);
        // The returned hash must equal SHA-256 of the bytes covered by the byte range, so a signer
        // holding only the hash signs the same content.
        assertTrue(Arrays.equals(MessageDigest.getInstance("SHA-256").digest(content(prepared)),
                prepared.getPdfHashData()));
        verify(service.doSynthesizeOuterSignatureLocal(prepared, outer(sign(content(prepared)), null), null), 1);

        // second hash: the value is made over the hash itself
        prepared = prepare(RSA_CERT);
        verify(service.doSynthesizeOuterSignatureLocal(prepared, outer(sign(prepared.getPdfHashData()), "2"), null),
                1);

        // the hash named without a dash
        SealStrategy noDash = strategy(new SealStrategy(), "2");
        noDash.setHashAlg("SHA256");
        // "SHA256" without a dash must also be accepted, giving a 32-byte SHA-256 digest.
        assertEquals(32, prepare(RSA_CERT, noDash).getPdfHashData().length);

        // seal type 1: the signature is reserved in the empty field, at its own widget
        SealStrategy blank = strategy(new SealStrategy(), "1");
        blank.setSignatureFieldName("blank1");
        prepared = prepare(RSA_CERT, blank);
        assertEquals("blank1", prepared.getSignFileName());
        byte[] signed = service.doSynthesizeOuterSignatureLocal(prepared, outer(p7(prepared, RSA, null), null), null);
        assertTrue(verify(signed, 1).getVerifyInfos().containsKey("blank1"));
        try (PDDocument doc = Loader.loadPDF(signed)) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            assertEquals(1, form.getField("blank1").getWidgets().size());
            PDAnnotationWidget widget = widget(form, "blank1");
            assertEquals(doc.getPage(0).getCOSObject(), widget.getPage().getCOSObject());
            // The rectangle is unchanged from the fixture's (350, 600, 120, 120), so the seal
            // fills the existing field's widget.
            assertEquals("[350.0,600.0,470.0,720.0]", widget.getRectangle().toString());
            assertNotNull(widget.getAppearance());
        }
        blank.setSignatureFieldName("none");
        // An unknown field name must fail, with that name in the message.
        assertTrue(assertThrows(Exception.class, () -> prepare(RSA_CERT, blank)).getMessage().contains("none"));

        CalculatePdfHashLocalResult other = prepare(RSA_CERT);
        // A signature over unrelated bytes must not verify against the reserved hash and is
        // refused.
        assertThrows(Exception.class, () -> service.doSynthesizeOuterSignatureLocal(other,
                outer(sign("other".getBytes("UTF-8")), null), null));
    }

    @Test
    void checksThatKeyAndCertificateMatch() throws Exception {
        SealPdfService service = new SealPdfService();
        // A matching pair returns true; a mismatching key throws rather than returning false.
        assertTrue(service.checkCertMatchKey(RSA.getPrivate(), new X509Cert(RSA_CERT), "SHA256WithRSA"));
        assertThrows(Exception.class, () -> service.checkCertMatchKey(keyPair("RSA", null).getPrivate(),
                new X509Cert(RSA_CERT), "SHA256WithRSA"));
    }

    /**
     * Defaults for every test: visible, SHA-256, the red ring image, display size "30", page 1 at
     * (100, 100); callers override what they need.
     */
    public static <T extends BaseStrategy> T strategy(T s, String type) {
        s.setSealType(type);
        s.setHashAlg("SHA-256");
        s.setVisible("1");
        s.setSealImageData(PNG);
        s.setDisplaySize("30");
        s.setPageNo("1");
        s.setLx("100");
        s.setLy("100");
        return s;
    }

    /**
     * The same value is used for both lx and ly, e.g. "300" places the seal at (300, 300).
     */
    static SignLocation location(String page, String field, String lxAndLy) {
        SignLocation location = new SignLocation();
        location.setPageNo(page);
        location.setSignFileName(field);
        location.setLx(lxAndLy);
        location.setLy(lxAndLy);
        return location;
    }

    /**
     * Strategies are split by runtime type; anything that is not a ProofSealStrategy is cast to
     * SealStrategy, so another subtype would raise ClassCastException. The shared fixture PDF is
     * always the input.
     */
    public static byte[] seal(KeyPair keys, byte[] cert, String timestampConfig, BaseStrategy... strategies)
            throws Exception {
        CompoundSealPdfLocalRequestBody body = new CompoundSealPdfLocalRequestBody();
        List<SealStrategy> seals = new ArrayList<SealStrategy>();
        List<ProofSealStrategy> proofs = new ArrayList<ProofSealStrategy>();
        for (BaseStrategy s : strategies) {
            if (s instanceof ProofSealStrategy) {
                proofs.add((ProofSealStrategy) s);
            } else {
                seals.add((SealStrategy) s);
            }
        }
        body.setSealStrategies(seals);
        body.setProofSealStrategies(proofs);
        body.setX509Cert(cert);
        body.setPrivateKey(keys.getPrivate());
        body.setPdfData(PDF);
        return new SealPdfService().doCompoundSealPdfLocal(body, timestampConfig);
    }

    /**
     * Checks both the verifier's count and PDFBox's count of signature dictionaries, so a
     * signature the verifier skips is still noticed.
     */
    static SealVerifyResult verify(byte[] pdf, int signatures) throws Exception {
        SealVerifyResult result = VerifyUtil.verify(pdf);
        assertTrue(result.getVerifyResult(), result.getFailReason());
        assertEquals(signatures, result.getVerifyInfos().size());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(signatures, doc.getSignatureDictionaries().size());
        }
        return result;
    }

    static PDAnnotationWidget widget(PDAcroForm form, String name) {
        return form.getField(name).getWidgets().get(0);
    }

    public static CalculatePdfHashLocalResult prepare(byte[] cert) throws Exception {
        return prepare(cert, strategy(new SealStrategy(), "2"));
    }

    static CalculatePdfHashLocalResult prepare(byte[] cert, SealStrategy strategy) throws Exception {
        CalculatePdfHashLocalRequestBody body = new CalculatePdfHashLocalRequestBody();
        body.setSealStrategy(strategy);
        body.setX509Cert(cert);
        body.setPdfData(PDF);
        return new SealPdfService().doCalculatePdfHashLocal(body);
    }

    /**
     * getSignedContent returns the bytes covered by the last signature's byte range, which is the
     * content an outside signature must cover.
     */
    static byte[] content(CalculatePdfHashLocalResult prepared) throws Exception {
        try (PDDocument doc = Loader.loadPDF(prepared.getPdfData())) {
            PDSignature signature = doc.getLastSignatureDictionary();
            return signature.getSignedContent(prepared.getPdfData());
        }
    }

    /** A detached PKCS#7 over the prepared byte ranges, with a signingTime signed attribute when given. */
    public static byte[] p7(CalculatePdfHashLocalResult prepared, KeyPair keys, Date signingTime) throws Exception {
        // The certificate is taken from the prepared result, so the CMS signer matches the
        // certificate placed in the reservation.
        X509Certificate cert = new X509Cert(prepared.getX509Cert()).getX509Certificate();
        JcaSignerInfoGeneratorBuilder signer = new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().build());
        if (signingTime != null) {
            signer.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(
                    new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime))))));
        }
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(
                signer.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), cert));
        // The signer certificate is embedded in the CMS so the verifier can find it inside the
        // signature.
        generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return generator.generate(new CMSProcessableByteArray(content(prepared)), false).getEncoded();
    }

    /**
     * A bare SHA256withRSA value made with the shared key, matching RSA_CERT.
     */
    static byte[] sign(byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(RSA.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    public static SynthesizeOuterSignatureLocalRequestBody outer(byte[] signature, String type) {
        SynthesizeOuterSignatureLocalRequestBody body = new SynthesizeOuterSignatureLocalRequestBody();
        body.setSignature(signature);
        body.setSignatureType(type);
        return body;
    }

    public static KeyPair keyPair(String alg, String curve) {
        try {
            // With no curve, an RSA 2048-bit pair is made; otherwise an EC pair on the named
            // curve. Checked exceptions are wrapped so static field initializers can call this.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(alg, "BC");
            if (curve == null) {
                generator.initialize(2048);
            } else {
                generator.initialize(new ECGenParameterSpec(curve));
            }
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A self-signed certificate valid until the given number of days from now. */
    static byte[] cert(KeyPair keys, String alg, int days) {
        // notBefore is set 30 days back.
        return cert(keys, alg, "CN=Seal Test", keys, "CN=Seal Test", -30, days);
    }

    /** A certificate for dn issued by issuerDn with the issuer's key, valid from `from` to `days` days from now. */
    public static byte[] cert(KeyPair keys, String alg, String dn, KeyPair issuer, String issuerDn, int from,
            int days) {
        try {
            long now = System.currentTimeMillis();
            // Days are scaled by 86,400,000 ms, so from=-30 and days=365 give a window from 30
            // days ago to a year ahead; the issuer's private key signs the certificate.
            return new JcaX509v3CertificateBuilder(new X500Name(issuerDn), BigInteger.valueOf(++serial),
                    new Date(now + 86400000L * from), new Date(now + 86400000L * days), new X500Name(dn),
                    keys.getPublic())
                    .build(new JcaContentSignerBuilder(alg).setProvider("BC").build(issuer.getPrivate())).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A red ring on a transparent background. */
    static byte[] png() {
        try {
            // ARGB keeps the background transparent around the ring and the centre dot.
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.RED);
            g.setStroke(new java.awt.BasicStroke(12));
            g.drawOval(10, 10, 180, 180);
            g.fillOval(80, 80, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two pages with "Buyer" (twice) and "Seller" (once), and an empty signature field "blank1". */
    static byte[] pdf() {
        try (PDDocument doc = new PDDocument()) {
            // Both lines start at (100, 400) in 14-point Helvetica; "Buyer" appears on both pages,
            // "Seller" only on page 2.
            for (String text : new String[] {"Buyer signs here", "Buyer and Seller sign here"}) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(HELVETICA, 14);
                    cs.newLineAtOffset(100, 400);
                    cs.showText(text);
                    cs.endText();
                }
            }
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDSignatureField field = new PDSignatureField(form);
            field.setPartialName("blank1");
            PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(350, 600, 120, 120));
            widget.setPage(doc.getPage(0));
            // setAnnotations and setFields replace the lists, so the page and form each hold only
            // this one widget and field.
            doc.getPage(0).setAnnotations(Collections.singletonList(widget));
            form.setFields(Collections.singletonList(field));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
