package cfca.paperless.base.util;

import java.security.MessageDigest;

/**
 * 凭证文件hash工具类
 */
public class ProofHashUtil {

    /**
     * True when the SHA-256 of the data, in hex, equals the given hex hash in any case.
     */
    public static boolean compareHashHex(byte[] data, String hexHash) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(hexHash);
    }
}
