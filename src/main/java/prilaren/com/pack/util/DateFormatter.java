/*
 * Formats a millisecond timestamp in the default time zone as year/month/day with no zero padding;
 * Calendar months start at 0, hence the +1.
 */
package prilaren.com.pack.util;

import java.util.Calendar;

public class DateFormatter {

    public static String formatDate(long timeMs) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMs);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        return String.format("%s/%s/%s", y, m, d);
    }


}
