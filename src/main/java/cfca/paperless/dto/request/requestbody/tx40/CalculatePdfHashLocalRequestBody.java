/*
 * Gathers what a local PDF hash needs: a seal strategy, an encoded certificate, the PDF bytes, a
 * verify URL and an SM2 signature version. Unlike the compound seal body it holds no private key,
 * so the signing itself is done outside this request.
 */
package cfca.paperless.dto.request.requestbody.tx40;

import cfca.paperless.dto.bean.SealStrategy;

/**
 * 本地计算PDF摘要请求体: the first step of external signing
 */
public class CalculatePdfHashLocalRequestBody {
    private SealStrategy sealStrategy;
    private byte[] x509Cert;
    private byte[] pdfData;
    private String pdfVerifyUrl;
    /**
     * Primitive int, so an unset version reads as 0 rather than null.
     */
    private int sm2SignatureVersion;

    public SealStrategy getSealStrategy() {
        return sealStrategy;
    }

    public void setSealStrategy(SealStrategy sealStrategy) {
        this.sealStrategy = sealStrategy;
    }

    public byte[] getX509Cert() {
        return x509Cert;
    }

    public void setX509Cert(byte[] x509Cert) {
        this.x509Cert = x509Cert;
    }

    public byte[] getPdfData() {
        return pdfData;
    }

    public void setPdfData(byte[] pdfData) {
        this.pdfData = pdfData;
    }

    public String getPdfVerifyUrl() {
        return pdfVerifyUrl;
    }

    public void setPdfVerifyUrl(String pdfVerifyUrl) {
        this.pdfVerifyUrl = pdfVerifyUrl;
    }

    public int getSm2SignatureVersion() {
        return sm2SignatureVersion;
    }

    public void setSm2SignatureVersion(int sm2SignatureVersion) {
        this.sm2SignatureVersion = sm2SignatureVersion;
    }
}
