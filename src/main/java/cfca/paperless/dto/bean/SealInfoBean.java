package cfca.paperless.dto.bean;

/**
 * A seal held by the server: code, name and image as Base64 text
 */
public class SealInfoBean {
    private String sealCode;
    private String sealName;
    private String sealImage;

    public String getSealCode() {
        return sealCode;
    }

    public void setSealCode(String sealCode) {
        this.sealCode = sealCode;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public String getSealImage() {
        return sealImage;
    }

    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }
}
