/*
 * Builds FastDateFormat instances from fixed patterns, caller patterns, styles or locales. A
 * DateFormatter instance wraps one of them, formats calendars and parses text with it, and returns
 * null when text cannot be parsed.
 */
package shared.common.core.util.time;

import org.apache.commons.lang3.time.FastDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Thread-safe date formatting: the app's fixed formats, formats by pattern, style or locale.
 */
public class DateFormatter {
    /**
     * Slash-separated two-digit month and day with a four-digit year, using US rules whatever the
     * device locale is.
     */
    public static final FastDateFormat US_DATE_FORMAT = FastDateFormat.getInstance("MM/dd/yyyy", Locale.US);

    /**
     * Uses the default locale and time zone at class load, so its day and month names follow the
     * device language at that moment.
     */
    public static final FastDateFormat dayFormatter = FastDateFormat.getInstance("EEE, MMM d");

    private final FastDateFormat format;

    private DateFormatter(FastDateFormat format) {
        this.format = format;
    }

    public static DateFormatter forPattern(String pattern) {
        // The default locale and time zone are fixed when the formatter is created. An invalid
        // pattern throws IllegalArgumentException here.
        return new DateFormatter(FastDateFormat.getInstance(pattern));
    }

    public static DateFormatter getDateFormatter(Locale locale) {
        return new DateFormatter(FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, locale));
    }

    public static FastDateFormat getDateFormat(int style) {
        return FastDateFormat.getDateInstance(style);
    }

    public static FastDateFormat getTimeFormat(int style) {
        return FastDateFormat.getTimeInstance(style);
    }

    public static String format(Date date) {
        // Fetches a cached medium-style formatter for the current default locale and time zone on
        // each call.
        return getDateFormat(FastDateFormat.MEDIUM).format(date);
    }

    public String format(Calendar calendar) {
        return format.format(calendar);
    }

    /**
     * @return the parsed date, or null if the text does not match the pattern
     */
    public Date parse(String source) {
        try {
            return format.parse(source);
        } catch (ParseException e) {
            return null;
        }
    }
}
