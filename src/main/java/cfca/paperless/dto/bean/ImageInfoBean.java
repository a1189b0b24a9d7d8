/*
 * Holds one image placement as strings that are set and read one field at a time, with no checks
 * between fields.
 */
package cfca.paperless.dto.bean;

/**
 * 合成图片信息: imageSource is Base64; type "2" draws at lx/ly on pageNo, type "3" at every
 * hit of the keyword on pageNo ("0": every page), moved by offsetX/offsetY. A width or height
 * of "0" gives the image's own size.
 */
public class ImageInfoBean {

    /**
     * Stored exactly as given; a null or malformed value is only noticed by whatever later decodes
     * it.
     */
    private String imageSource;
    /**
     * Kept as text, so the own-size case is the exact string "0"; the bean never converts or
     * range-checks these values.
     */
    private String width;
    private String height;
    private String type;
    private String pageNo;
    private String lx;
    private String ly;
    /**
     * With type "2" the placement comes from lx/ly, so keyword and the two offsets can be left
     * unset; no setter checks that the group matching the type is filled.
     */
    private String keyword;
    private String offsetX;
    private String offsetY;

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLy() {
        return ly;
    }

    public void setLy(String ly) {
        this.ly = ly;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }
}
