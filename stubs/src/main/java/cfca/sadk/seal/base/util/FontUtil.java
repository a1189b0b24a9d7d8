/* Stand-in for the maker's signing library (cfca.sadk): the default font, Droid Sans Fallback. */
package cfca.sadk.seal.base.util;

import cfca.sadk.com.itextpdf.kernel.font.PdfFont;
import cfca.sadk.seal.base.exception.SealException;

public class FontUtil {

    public static final String DEFAULT_FONT = "Droid Sans Fallback";

    private static final FontUtil instance = new FontUtil();

    public static FontUtil getInstance() {
        return instance;
    }

    public PdfFont subsetFont(String text) throws SealException {
        return FontsFactory.getInstance().getSubSetFont(DEFAULT_FONT, text);
    }
}
