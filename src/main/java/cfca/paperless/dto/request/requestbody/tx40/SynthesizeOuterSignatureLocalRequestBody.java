/*
 * Carries signature bytes made outside this code together with a type code, both stored exactly as
 * given.
 */
package cfca.paperless.dto.request.requestbody.tx40;

/**
 * 本地合成外部签名请求体: signatureType "2" means second hash
 */
public class SynthesizeOuterSignatureLocalRequestBody {
    private byte[] signature;
    /**
     * A string, not a number, so the second-hash case is the exact text "2".
     */
    private String signatureType;

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }
}
