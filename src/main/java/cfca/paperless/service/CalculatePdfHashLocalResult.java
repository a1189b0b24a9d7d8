/*
 * Carries the outcome of the first signing step into the second, as VerifyPdfSealProcessTest does
 * by passing it to SealPdfService.doSynthesizeOuterSignatureLocal. Fields are unchecked and
 * mutable. Getters return the stored arrays themselves, so changing a returned array changes this
 * result.
 */
package cfca.paperless.service;

/**
 * The result of the first step of external signing: the prepared PDF, its hash and what the second
 * step needs to find the reserved signature again.
 */
public class CalculatePdfHashLocalResult {
    /**
     * The hash is kept twice, as pdfHash text and as pdfHashData bytes; each has its own setter,
     * and nothing here keeps the two in step.
     */
    private String pdfHash;
    private byte[] pdfData;
    private String hashAlg;
    private String keyAlg;
    private String signFileName;
    private byte[] x509Cert;
    private byte[] pdfHashData;

    public String getPdfHash() {
        return pdfHash;
    }

    public void setPdfHash(String pdfHash) {
        this.pdfHash = pdfHash;
    }

    public byte[] getPdfData() {
        return pdfData;
    }

    public void setPdfData(byte[] pdfData) {
        this.pdfData = pdfData;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getSignFileName() {
        return signFileName;
    }

    public void setSignFileName(String signFileName) {
        this.signFileName = signFileName;
    }

    public byte[] getX509Cert() {
        return x509Cert;
    }

    public void setX509Cert(byte[] x509Cert) {
        this.x509Cert = x509Cert;
    }

    public byte[] getPdfHashData() {
        return pdfHashData;
    }

    public void setPdfHashData(byte[] pdfHashData) {
        this.pdfHashData = pdfHashData;
    }
}
