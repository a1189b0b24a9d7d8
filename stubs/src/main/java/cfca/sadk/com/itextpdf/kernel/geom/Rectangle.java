/* Stand-in for the iText 7 Rectangle bundled in the maker's signing library: a box in PDF points. */
package cfca.sadk.com.itextpdf.kernel.geom;

public class Rectangle {

    private final float x;
    private float y;
    private final float width;
    private float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Rectangle setY(float y) {
        this.y = y;
        return this;
    }

    public Rectangle setHeight(float height) {
        this.height = height;
        return this;
    }
}
