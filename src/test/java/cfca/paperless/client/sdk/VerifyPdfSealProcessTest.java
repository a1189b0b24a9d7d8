/*
 * Tests VerifyPdfSealProcess on PDFs sealed with SealPdfServiceTest helpers under a throwaway RSA
 * test CA. Each test writes what it needs into a JUnit temporary folder and points the process at
 * it through system properties: cfca.sadk.trustCertsPath for trusted issuers and paperless.crlPath
 * for revocation lists. Verify type "0" is checked for certificate details and failure messages,
 * type "1" for chain and signing time, and type "2" for the CRL.
 */
package cfca.paperless.client.sdk;

import static cfca.paperless.service.SealPdfServiceTest.PDF;
import static cfca.paperless.service.SealPdfServiceTest.RSA;
import static cfca.paperless.service.SealPdfServiceTest.cert;
import static cfca.paperless.service.SealPdfServiceTest.keyPair;
import static cfca.paperless.service.SealPdfServiceTest.outer;
import static cfca.paperless.service.SealPdfServiceTest.p7;
import static cfca.paperless.service.SealPdfServiceTest.prepare;
import static cfca.paperless.service.SealPdfServiceTest.seal;
import static cfca.paperless.service.SealPdfServiceTest.strategy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cfca.paperless.dto.bean.CertBean;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.request.requestbody.tx40.VerifyPdfSealRequestBody;
import cfca.paperless.dto.request.tx40.VerifyPdfSealRequest;
import cfca.paperless.dto.response.tx40.VerifyPdfSealResponse;
import cfca.paperless.service.CalculatePdfHashLocalResult;
import cfca.paperless.service.SealPdfService;
import cfca.sadk.x509.certificate.X509Cert;

class VerifyPdfSealProcessTest {

    static final KeyPair CA = keyPair("RSA", null);
    /**
     * Self-signed: the same key pair and DN act as subject and issuer, and user() issues leaf
     * certificates from it.
     */
    static final byte[] CA_CERT = cert(CA, "SHA256withRSA", "CN=Test CA", CA, "CN=Test CA", -30, 3650);

    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        // System properties are process-wide, so without this a trust or CRL folder set by one
        // test would still apply in the next, whichever order JUnit runs them.
        System.clearProperty("cfca.sadk.trustCertsPath");
        System.clearProperty("paperless.crlPath");
    }

    @Test
    void verifiesFromPathAndBytes() throws Exception {
        byte[] userCert = user("CN=User", CA, "CN=Test CA");
        // Both seals use one certificate and the second strategy differs only by lx 300, so the
        // check must find two CertBeans, each equal to userCert's details.
        SealStrategy second = strategy(new SealStrategy(), "2");
        second.setLx("300");
        byte[] sealed = seal(RSA, userCert, null, strategy(new SealStrategy(), "2"), second);
        Path file = dir.resolve("sealed.pdf");
        Files.write(file, sealed);

        // The same PDF is checked twice: inputType "1" reads the file named by inputSource, while
        // request() defaults to inputType "2" with bytes; each answer must echo its own
        // transaction number.
        VerifyPdfSealRequest byPath = request(null, "0");
        byPath.getBody().setInputType("1");
        byPath.getBody().setInputSource(file.toString());
        byPath.getHead().setTransactionNo("T-1");
        VerifyPdfSealRequest byBytes = request(sealed, "0");
        byBytes.getHead().setTransactionNo("T-2");
        X509Certificate x509 = new X509Cert(userCert).getX509Certificate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (VerifyPdfSealRequest request : new VerifyPdfSealRequest[] {byPath, byBytes}) {
            VerifyPdfSealResponse response = new VerifyPdfSealProcess().process(request);
            assertEquals(request.getHead().getTransactionNo(), response.getHead().getTransactionNo());
            List<CertBean> certs = response.getBody().getCertBeans();
            assertEquals(2, certs.size());
            for (CertBean bean : certs) {
                assertEquals(x509.getSubjectDN().toString(), bean.getDn());
                assertEquals(x509.getIssuerDN().toString(), bean.getIssuerDn());
                assertEquals(x509.getSerialNumber().toString(), bean.getSerialNo());
                assertEquals(format.format(x509.getNotBefore()), bean.getNotBefore());
                assertEquals(format.format(x509.getNotAfter()), bean.getNotAfter());
            }
        }

        byte[] changed = sealed.clone();
        changed[7]++; // "%PDF-1.x" header, inside the signed ranges
        assertEquals("pdf verify error", fails(changed, "0"));
        // A PDF with no signature fails with its own message, distinct from that of a broken
        // signature.
        assertEquals("no seal error", fails(PDF, "0"));
        VerifyPdfSealRequest unknown = request(sealed, "0");
        unknown.getBody().setInputType("3");
        assertEquals("invalid inputType",
                assertThrows(Exception.class, () -> new VerifyPdfSealProcess().process(unknown)).getMessage());
    }

    @Test
    void type1ChecksChainAndSigningTime() throws Exception {
        trust(CA_CERT, "ca.cer");
        KeyPair other = keyPair("RSA", null);
        byte[] untrusted = seal(RSA, user("CN=User", other, "CN=Other CA"), null, strategy(new SealStrategy(), "2"));
        // Only the test CA is trusted, so a certificate from another key cannot be chained and
        // type "1" rejects it with a message about the certificate chain.
        assertTrue(fails(untrusted, "1").contains("证书链"));
        verify(seal(RSA, user("CN=User", CA, "CN=Test CA"), null, strategy(new SealStrategy(), "2")), "1");

        // valid from yesterday (user()), signed (signingTime) ten days ago
        CalculatePdfHashLocalResult prepared = prepare(user("CN=Late", CA, "CN=Test CA"));
        // 86400000L is one day in milliseconds, so the signingTime lies 864000000 ms (ten days)
        // back, nine days before the certificate starts, and type "1" must report the certificate
        // as not yet valid.
        byte[] late = new SealPdfService().doSynthesizeOuterSignatureLocal(prepared,
                outer(p7(prepared, RSA, new Date(System.currentTimeMillis() - 86400000L * 10)), null), null);
        assertTrue(fails(late, "1").contains("还未生效"));
    }

    @Test
    void type2ChecksCrl() throws Exception {
        trust(CA_CERT, "ca.cer");
        KeyPair other = keyPair("RSA", null);
        // Both CAs are trusted, so in type "2" only revocation or a missing CRL can still fail.
        trust(cert(other, "SHA256withRSA", "CN=Other CA", other, "CN=Other CA", -30, 3650), "other.cer");
        byte[] revokedCert = user("CN=Revoked", CA, "CN=Test CA");
        Date now = new Date();
        // The CRL is issued as Test CA at the current time and lists revokedCert's serial with
        // reason code 1. It is signed with the CA key so that it checks out against the trusted CA
        // certificate.
        X509v2CRLBuilder crl = new X509v2CRLBuilder(new X500Name("CN=Test CA"), now);
        crl.addCRLEntry(new X509Cert(revokedCert).getSerialNumber(), now, 1);
        Path crlDir = Files.createDirectory(dir.resolve("crl"));
        Files.write(crlDir.resolve("ca.crl"),
                crl.build(new JcaContentSignerBuilder("SHA256withRSA").build(CA.getPrivate())).getEncoded());
        // The folder holds only ca.crl, so Other CA has no CRL in it.
        System.setProperty("paperless.crlPath", crlDir.toString());

        // A revoked certificate fails with a revocation message, while a fresh one from the same
        // CA passes.
        assertTrue(fails(seal(RSA, revokedCert, null, strategy(new SealStrategy(), "2")), "2").contains("吊销"));
        verify(seal(RSA, user("CN=Good", CA, "CN=Test CA"), null, strategy(new SealStrategy(), "2")), "2");
        byte[] noCrl = seal(RSA, user("CN=User", other, "CN=Other CA"), null, strategy(new SealStrategy(), "2"));
        assertTrue(fails(noCrl, "2").contains("CRL为空")); // its CA is trusted, but the folder has no CRL of it
    }

    /**
     * Leaf certificate for the shared RSA key, signed by issuer, with offsets -1 and 365; the test
     * above relies on this as "valid from yesterday".
     */
    static byte[] user(String dn, KeyPair issuer, String issuerDn) {
        return cert(RSA, "SHA256withRSA", dn, issuer, issuerDn, -1, 365);
    }

    /**
     * Adds a file to one shared trusted folder and points the property at it, so calling it twice,
     * as type2ChecksCrl does, trusts both certificates.
     */
    void trust(byte[] cert, String name) throws Exception {
        Path trusted = dir.resolve("trusted");
        Files.createDirectories(trusted);
        Files.write(trusted.resolve(name), cert);
        System.setProperty("cfca.sadk.trustCertsPath", trusted.toString());
    }

    /**
     * inputType "2" takes the PDF from pdfData; a test switches to "1" when it wants a file path
     * instead.
     */
    static VerifyPdfSealRequest request(byte[] pdf, String type) {
        VerifyPdfSealRequestBody body = new VerifyPdfSealRequestBody();
        body.setInputType("2");
        body.setPdfData(pdf);
        body.setSealVerifyType(type);
        VerifyPdfSealRequest request = new VerifyPdfSealRequest();
        request.setBody(body);
        return request;
    }

    static VerifyPdfSealResponse verify(byte[] pdf, String type) throws Exception {
        return new VerifyPdfSealProcess().process(request(pdf, type));
    }

    static String fails(byte[] pdf, String type) {
        return assertThrows(Exception.class, () -> verify(pdf, type)).getMessage();
    }
}
