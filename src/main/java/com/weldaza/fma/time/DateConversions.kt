/*
 * Reads hour and minute from a Date in the default time zone.
 */
package com.weldaza.fma.time

import net.time4j.PlainTime
import java.util.Calendar
import java.util.Date

fun Date.toPlainTime(): PlainTime {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Seconds and milliseconds are dropped, so 14:05:59.900 becomes 14:05.
    return PlainTime.of(
        calendar[Calendar.HOUR_OF_DAY],
        calendar[Calendar.MINUTE]
    )
}
