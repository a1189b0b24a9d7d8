/*
 * Formats the current time with a new SimpleDateFormat on each call, using the default time zone
 * and locale.
 */
package cfca.paperless.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
