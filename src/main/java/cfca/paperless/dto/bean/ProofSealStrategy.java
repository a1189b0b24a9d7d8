package cfca.paperless.dto.bean;

/**
 * 凭证章策略: a seal drawn with a handwriting image
 */
public class ProofSealStrategy extends BaseStrategy {
    private byte[] handwritingImageData;

    public byte[] getHandwritingImageData() {
        return handwritingImageData;
    }

    public void setHandwritingImageData(byte[] handwritingImageData) {
        this.handwritingImageData = handwritingImageData;
    }
}
