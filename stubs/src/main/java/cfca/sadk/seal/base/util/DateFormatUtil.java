/* Stand-in for the maker's signing library (cfca.sadk): formats dates as yyyy-MM-dd HH:mm:ss. */
package cfca.sadk.seal.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    public String getDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
