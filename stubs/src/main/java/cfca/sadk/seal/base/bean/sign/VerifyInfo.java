/* Stand-in for the maker's signing library (cfca.sadk): what was found on one checked signature. */
package cfca.sadk.seal.base.bean.sign;

import java.security.cert.X509Certificate;

import cfca.sadk.com.itextpdf.signatures.PdfPKCS7;

public class VerifyInfo {

    private final String signatureName;
    private final X509Certificate x509Certificate;
    private final PdfPKCS7 pdfPKCS7;

    public VerifyInfo(String signatureName, X509Certificate x509Certificate, PdfPKCS7 pdfPKCS7) {
        this.signatureName = signatureName;
        this.x509Certificate = x509Certificate;
        this.pdfPKCS7 = pdfPKCS7;
    }

    public String getSignatureName() {
        return signatureName;
    }

    /** The signer's certificate. */
    public X509Certificate getX509Certificate() {
        return x509Certificate;
    }

    public PdfPKCS7 getPdfPKCS7() {
        return pdfPKCS7;
    }
}
