/* Stand-in for the iText 7 DeviceRgb bundled in the maker's signing library: an RGB colour. */
package cfca.sadk.com.itextpdf.kernel.color;

import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

public class DeviceRgb extends Color {

    public DeviceRgb(int r, int g, int b) {
        super(PDDeviceRGB.INSTANCE, new float[] {r / 255f, g / 255f, b / 255f});
    }
}
