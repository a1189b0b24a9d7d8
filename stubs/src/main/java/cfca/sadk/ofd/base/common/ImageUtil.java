/* Stand-in for the maker's signing library (cfca.sadk): image size conversion. */
package cfca.sadk.ofd.base.common;

public class ImageUtil {

    /** Millimetres to pixels at the given resolution. */
    public static int mmConvertToPx(float mm, int dpi) {
        return Math.round(mm * dpi / 25.4f);
    }
}
