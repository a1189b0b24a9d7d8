/*
 * Collects everything for sealing a PDF locally in one pass: the seal and proof seal strategy
 * lists, an encoded certificate with its private key, the PDF bytes, a verify URL and an SM2
 * version.
 */
package cfca.paperless.dto.request.requestbody.tx40;

import cfca.paperless.dto.bean.ProofSealStrategy;
import cfca.paperless.dto.bean.SealStrategy;
import java.security.PrivateKey;
import java.util.List;

/**
 * 本地合成签章请求体: every proof seal, then every seal, with one certificate and private key
 */
public class CompoundSealPdfLocalRequestBody {
    private List<SealStrategy> sealStrategies;
    /**
     * Proof seals also carry handwriting image bytes through ProofSealStrategy, on top of what a
     * plain seal strategy holds.
     */
    private List<ProofSealStrategy> proofSealStrategies;
    private byte[] x509Cert;
    /**
     * Held as a java.security.PrivateKey object rather than encoded bytes, so the body carries the
     * key itself and cannot be built from the certificate alone.
     */
    private PrivateKey privateKey;
    private byte[] pdfData;
    private String pdfVerifyUrl;
    /**
     * Primitive int, so an unset version reads as 0.
     */
    private int sm2SignatureVersion;

    public List<SealStrategy> getSealStrategies() {
        return sealStrategies;
    }

    public void setSealStrategies(List<SealStrategy> sealStrategies) {
        this.sealStrategies = sealStrategies;
    }

    public List<ProofSealStrategy> getProofSealStrategies() {
        return proofSealStrategies;
    }

    public void setProofSealStrategies(List<ProofSealStrategy> proofSealStrategies) {
        this.proofSealStrategies = proofSealStrategies;
    }

    public byte[] getX509Cert() {
        return x509Cert;
    }

    public void setX509Cert(byte[] x509Cert) {
        this.x509Cert = x509Cert;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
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
