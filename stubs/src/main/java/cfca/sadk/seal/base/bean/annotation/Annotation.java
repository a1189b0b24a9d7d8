/* Stand-in for the maker's signing library (cfca.sadk): a file attachment annotation to add. */
package cfca.sadk.seal.base.bean.annotation;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;

public class Annotation {

    private Rectangle rect;
    private String fileDisplay;
    private byte[] fileData;

    public Rectangle getRect() {
        return rect;
    }

    public void setRect(Rectangle rect) {
        this.rect = rect;
    }

    /** The attached file's name. */
    public String getFileDisplay() {
        return fileDisplay;
    }

    public void setFileDisplay(String fileDisplay) {
        this.fileDisplay = fileDisplay;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }
}
