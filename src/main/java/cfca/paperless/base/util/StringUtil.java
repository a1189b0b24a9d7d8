package cfca.paperless.base.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * True for null or text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Not empty, and not the text "null".
     */
    public static boolean isNotEmptyAndNull(String str) {
        return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * True when the text holds a character beyond the BMP (a 4-byte UCS-4 glyph).
     */
    public static boolean containsUCS4Glyph(String str) {
        if (str == null) {
            return false;
        }
        return str.codePointCount(0, str.length()) != str.length();
    }

    /**
     * The key a certificate issuer is known by: its DN in lower case, without spaces.
     */
    public static String formatIssuerKey(String issuerDN) {
        return issuerDN.replace(" ", "").toLowerCase();
    }
}
