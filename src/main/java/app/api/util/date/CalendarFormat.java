/*
 * Formats dates as yyyy-MM-dd'T'HH:mm:ss strings with no zone offset, using either the calendar's
 * time zone or the device's default zone.
 */
package app.api.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarFormat {

    /** The API's date-time format, yyyy-MM-dd'T'HH:mm:ss in the calendar's time zone. */
    public static String format(Calendar calendar) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String toApiDate(java.util.Date date) {
        // Calendar.getInstance() carries the default zone, so the output is local time written
        // without an offset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return format(calendar);
    }
}
