/*
 * Encodes bytes as standard Base64 text through java.util.Base64, with padding and no line breaks.
 */
package cfca.paperless.base.util;

/**
 * Base64编码工具类
 */
public class Base64 {

    public static String toBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
