/*
 * Formats dates and times in two ways: fixed US patterns for machine-readable date, time and
 * ISO-style strings, and locale-aware forms for short times and weekday names. Each call builds a
 * new formatter.
 */
package com.weldaza.fma.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormats {

    private val localeOverrides = mapOf(
        Locale.CANADA_FRENCH to Locale.FRENCH,
        Locale.CHINA to Locale.UK,
        Locale.CHINESE to Locale.UK,
        Locale.SIMPLIFIED_CHINESE to Locale.UK,
        Locale.KOREA to Locale.UK,
        Locale.KOREAN to Locale.UK
    )

    @JvmStatic
    fun getShortTimeFormat(): DateFormat {
        // The lookup needs an exact Locale match. With a French-Canadian default, short times use
        // French rules, and Korean or Chinese defaults use UK rules. Any other locale, including
        // Chinese for other regions, keeps its own format.
        return if (localeOverrides.containsKey(Locale.getDefault())) {
            DateFormat.getTimeInstance(DateFormat.SHORT, localeOverrides[Locale.getDefault()])
        } else {
            DateFormat.getTimeInstance(DateFormat.SHORT)
        }
    }

    @JvmStatic
    fun formatDate(date: Date?): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    }

    @JvmStatic
    fun formatTime(date: Date?): String {
        return SimpleDateFormat("HH:mm:ss", Locale.US).format(date)
    }

    @JvmStatic
    fun getDayAbbreviation(dayOffset: Int): String {
        // Fixed reference date (a Saturday) that the offset moves from.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, 2011)
            set(Calendar.MONTH, Calendar.AUGUST)
            set(Calendar.DAY_OF_MONTH, 6)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)

            // Adding moves whole days and rolls over months and years, so an offset of 7 or -7
            // gives the same weekday as 0.
            add(Calendar.DATE, dayOffset)
        }

        // %ta prints the abbreviated weekday name in the default locale, for example "Sun" in
        // English.
        return String.format("%ta", calendar)
    }

    fun formatIsoDateTime(date: Date?): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date)
    }

}
