/*
 * A parameter check that delegates to StringUtil, so text made only of blanks counts as empty.
 */
package cfca.paperless.base.util.validity;

import cfca.paperless.base.util.StringUtil;

/**
 * 参数校验工具类
 */
public class ParamCheckUtil {

    public static boolean isNotEmpty(String str) {
        return StringUtil.isNotEmpty(str);
    }
}
