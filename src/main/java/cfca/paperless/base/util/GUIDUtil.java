package cfca.paperless.base.util;

import java.util.UUID;

/**
 * 唯一标识生成工具类
 */
public class GUIDUtil {

    /**
     * A random UUID of 32 hex digits, without dashes.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
