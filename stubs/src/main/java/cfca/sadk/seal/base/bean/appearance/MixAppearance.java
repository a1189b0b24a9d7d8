/*
 * Stand-in for the maker's signing library (cfca.sadk): an image seal with a text band (business
 * code or date) at the bottom of its box. The image keeps the height the rectangle had when it
 * was set, even if the rectangle is made taller afterwards.
 */
package cfca.sadk.seal.base.bean.appearance;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.com.itextpdf.layout.property.VerticalAlignment;

public class MixAppearance extends GraphicAppearance {

    private float imageHeight;
    private boolean changeImageHeight;
    private float textRectHeightPercent;
    private float textRectHeight;
    private VerticalAlignment alignmentV = VerticalAlignment.MIDDLE;

    @Override
    public void setRectangle(Rectangle rectangle) {
        super.setRectangle(rectangle);
        imageHeight = rectangle.getHeight();
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public boolean isChangeImageHeight() {
        return changeImageHeight;
    }

    public void setChangeImageHeight(boolean changeImageHeight) {
        this.changeImageHeight = changeImageHeight;
    }

    /** Band height as a share of the box height, used when no textRectHeight is set. */
    public float getTextRectHeightPercent() {
        return textRectHeightPercent;
    }

    public void setTextRectHeightPercent(float textRectHeightPercent) {
        this.textRectHeightPercent = textRectHeightPercent;
    }

    public float getTextRectHeight() {
        return textRectHeight;
    }

    public void setTextRectHeight(float textRectHeight) {
        this.textRectHeight = textRectHeight;
    }

    public VerticalAlignment getAlignmentV() {
        return alignmentV;
    }

    public void setAlignmentV(VerticalAlignment alignmentV) {
        this.alignmentV = alignmentV;
    }
}
