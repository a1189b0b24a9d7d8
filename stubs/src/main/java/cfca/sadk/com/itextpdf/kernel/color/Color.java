/*
 * Stand-in for the iText 7 Color bundled in the maker's signing library: colour components in a
 * device colour space (RGB or CMYK), handed to PDFBox when drawing.
 */
package cfca.sadk.com.itextpdf.kernel.color;

import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;

public class Color {

    public static final Color BLACK = new DeviceRgb(0, 0, 0);

    private final PDColorSpace colorSpace;
    private final float[] colorValue;

    protected Color(PDColorSpace colorSpace, float[] colorValue) {
        this.colorSpace = colorSpace;
        this.colorValue = colorValue;
    }

    public static Color convertRgbToCmyk(DeviceRgb rgb) {
        float[] v = ((Color) rgb).colorValue;
        float r = v[0], g = v[1], b = v[2];
        float k = 1 - Math.max(r, Math.max(g, b));
        if (k >= 1) {
            return new Color(PDDeviceCMYK.INSTANCE, new float[] {0, 0, 0, 1});
        }
        return new Color(PDDeviceCMYK.INSTANCE,
                new float[] {(1 - r - k) / (1 - k), (1 - g - k) / (1 - k), (1 - b - k) / (1 - k), k});
    }

    /** The colour as PDFBox draws it. */
    public PDColor toPDColor() {
        return new PDColor(colorValue, colorSpace);
    }
}
