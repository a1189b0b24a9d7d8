/*
 * Builds a one-page PDF, a seal image and a self-signed RSA certificate in memory, seals the PDF
 * on a keyword in this process, verifies the sealed file, then sends it twice to a PaperlessServer
 * started here as transaction 1005 and saves the concatenated result. The sealed bytes feed both
 * later steps: verification reads them back from the written file, and the concatenation request
 * carries them directly. The server is started before the connector is built, because the
 * connector's URL uses the server's port. The finally block stops the server even when a step
 * fails. Both output PDFs go to target/example.
 */
package example;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.client.sdk.VerifyPdfSealProcess;
import cfca.paperless.client.tx.transaction.Tx10Transaction;
import cfca.paperless.dto.bean.CertBean;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.request.requestbody.tx10.ConcatPdfListRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.CompoundSealPdfLocalRequestBody;
import cfca.paperless.dto.request.requestbody.tx40.VerifyPdfSealRequestBody;
import cfca.paperless.dto.request.tx10.ConcatPdfListRequest;
import cfca.paperless.dto.request.tx40.VerifyPdfSealRequest;
import cfca.paperless.dto.response.tx10.ConcatPdfListResponse;
import cfca.paperless.dto.response.tx40.VerifyPdfSealResponse;
import cfca.paperless.service.SealPdfService;
import standin.PaperlessServer;

/**
 * Seals a PDF of its own on a keyword, verifies it, and concatenates it with itself on the stand-in
 * transaction server (1005). The PDFs go to target/example.
 */
public class PaperlessExample {

    /**
     * Nothing is caught here, so any failure in setup or in a step ends the run with that
     * exception, after the server is stopped.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File("target/example");
        // The boolean result of mkdirs is ignored, so an existing folder is fine; if the folder
        // cannot be made, the later Files.write fails instead.
        folder.mkdirs();

        // 1. The input: a one-page PDF with the keyword, a seal image, an RSA key and certificate
        PDDocument document = new PDDocument();
        PDPage page = new PDPage();
        document.addPage(page);
        // The content stream is closed before document.save, so the text operators are complete
        // when the page is written.
        PDPageContentStream content = new PDPageContentStream(document, page);
        content.beginText();
        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
        // The text starts at (100, 500) in PDF user space, measured in points from the lower-left
        // corner of the page.
        content.newLineAtOffset(100, 500);
        // The word Seller in this line is the keyword that the seal strategy searches for below.
        content.showText("Contract of sale. Seller: ACME Ltd.");
        content.endText();
        content.close();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        document.save(pdf);
        document.close();

        // A 200 by 200 pixel ARGB canvas that starts fully transparent; a red ring with a 10-pixel
        // stroke is drawn in a 180-pixel box, with text near the middle.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.RED);
        graphics.setStroke(new BasicStroke(10));
        graphics.drawOval(10, 10, 180, 180);
        graphics.drawString("ACME", 85, 105);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG keeps the alpha channel, so the area outside the ring stays transparent in the seal
        // image.
        ImageIO.write(image, "png", png);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        // The issuer and the subject are the same name, so the certificate is self-signed by the
        // key it certifies.
        X500Name dn = new X500Name("CN=ACME Ltd,O=ACME,C=CN");
        long now = System.currentTimeMillis();
        // The serial number is the current time in milliseconds. Validity runs from one day
        // (86400000 ms) before now to 365 days after now. The certificate is signed with
        // SHA256withRSA and kept as its encoded bytes.
        byte[] cert = new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 86400000L * 365), dn, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();

        // The connector later takes its port from server.getPort(), not from the argument passed
        // here.
        PaperlessServer server = PaperlessServer.start(0);
        try {
            // 2. Seal locally on the keyword "Seller"
            SealStrategy strategy = new SealStrategy();
            // Type "3" is the keyword seal in BaseStrategy. For this type,
            // ValidateUtil.checkStrategy with location checks requires keyword, lx, ly and pageNo
            // all to be non-blank, which is why they are set below.
            strategy.setSealType("3");
            strategy.setKeyword("Seller");
            strategy.setHashAlg("SHA-256");
            strategy.setSealImageData(png.toByteArray());
            strategy.setDisplaySize("40");
            strategy.setPageNo("1");
            strategy.setLx("0");
            strategy.setLy("0");
            strategy.setVisible("1");
            CompoundSealPdfLocalRequestBody sealBody = new CompoundSealPdfLocalRequestBody();
            sealBody.setSealStrategies(Collections.singletonList(strategy));
            sealBody.setX509Cert(cert);
            sealBody.setPrivateKey(keyPair.getPrivate());
            sealBody.setPdfData(pdf.toByteArray());
            // The seal is applied in this process with the private key and certificate from the
            // body, and the result is the sealed PDF as bytes.
            byte[] sealed = new SealPdfService().doCompoundSealPdfLocal(sealBody, null);
            File sealedFile = new File(folder, "sealed.pdf");
            Files.write(sealedFile.toPath(), sealed);
            System.out.println("Sealed: " + sealedFile + " (" + sealed.length + " bytes)");

            // 3. Verify the seal
            VerifyPdfSealRequestBody verifyBody = new VerifyPdfSealRequestBody();
            // The verify request names the sealed file by its path, so the file must be written
            // before this step runs.
            verifyBody.setInputType("1");
            verifyBody.setInputSource(sealedFile.getPath());
            verifyBody.setSealVerifyType("0");
            VerifyPdfSealRequest verifyRequest = new VerifyPdfSealRequest();
            // getHead is not null on a new request, because RequestDto creates its head when it is
            // constructed.
            verifyRequest.getHead().setTransactionNo("example-verify");
            verifyRequest.setBody(verifyBody);
            VerifyPdfSealResponse verified = new VerifyPdfSealProcess().process(verifyRequest);
            // One line is printed for each certificate bean in the verification response.
            for (CertBean certBean : verified.getBody().getCertBeans()) {
                System.out.println("Verified: seal by " + certBean.getDn() + ", valid " + certBean.getNotBefore()
                        + " to " + certBean.getNotAfter());
            }

            // 4. Transaction 1005 on the stand-in server: the sealed PDF twice, concatenated
            ConcatPdfListRequestBody concatBody = new ConcatPdfListRequestBody();
            // The same sealed bytes are sent twice. ValidateUtil.doCheckTx1005 requires a
            // non-empty list in which every entry opens as a PDF, and it adds the entries to the
            // input files in list order.
            concatBody.setPdfList(Arrays.asList(sealed, sealed));
            ConcatPdfListRequest concatRequest = new ConcatPdfListRequest();
            concatRequest.getHead().setTransactionNo("example-1005");
            concatRequest.setBody(concatBody);
            // The connector posts to the server's root path with the default timeouts: 30 seconds
            // to connect and 60 seconds to read.
            HttpConnector connector = new HttpConnector("http://127.0.0.1:" + server.getPort() + "/");
            ConcatPdfListResponse concatenated = new Tx10Transaction().doTx1005(connector, concatRequest);
            File concatFile = new File(folder, "concatenated.pdf");
            Files.write(concatFile.toPath(), concatenated.getBody().getPdf());
            System.out.println("1005: code " + concatenated.getHead().getCode() + ", " + concatFile + " (hash "
                    + concatenated.getBody().getPdfFileDataHash() + ")");
        } finally {
            // The server is stopped even when sealing, verifying or the transaction throws.
            server.stop();
        }
    }
}
