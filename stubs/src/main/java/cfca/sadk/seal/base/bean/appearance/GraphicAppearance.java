/* Stand-in for the maker's signing library (cfca.sadk): an image seal or drawn image. */
package cfca.sadk.seal.base.bean.appearance;

public class GraphicAppearance extends AbstractAppearance implements Cloneable {

    private byte[] stamperSr;
    private boolean centerCoordinate;
    private int startPageNum;
    private int endPageNum;

    /** The image: PNG, JPEG or SVG. */
    public byte[] getStamperSr() {
        return stamperSr;
    }

    public void setStamperSr(byte[] stamperSr) {
        this.stamperSr = stamperSr;
    }

    /** From now on the rectangle's x/y is the centre of the box, not its corner. */
    public void setCenterCoordinate() {
        this.centerCoordinate = true;
    }

    public boolean isCenterCoordinate() {
        return centerCoordinate;
    }

    /** First page of a cross-page seal. */
    public int getStartPageNum() {
        return startPageNum;
    }

    public void setStartPageNum(int startPageNum) {
        this.startPageNum = startPageNum;
    }

    /** Last page of a cross-page seal. */
    public int getEndPageNum() {
        return endPageNum;
    }

    public void setEndPageNum(int endPageNum) {
        this.endPageNum = endPageNum;
    }

    /** A shallow copy. */
    @Override
    public GraphicAppearance clone() {
        try {
            return (GraphicAppearance) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
