/*
 * A null-safe check that a list has at least one element.
 */
package cfca.paperless.client.util;

import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
