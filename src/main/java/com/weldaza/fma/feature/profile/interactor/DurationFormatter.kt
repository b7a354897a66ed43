/*
 * Turns the span between a start and an end date-time into short localized text, such as a count
 * of minutes or of hours and minutes. It uses Time4J's PrettyTime for the param's locale, then
 * strips every character that is not a letter, digit or whitespace.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.feature.profile.params.GetDurationTextParam
import com.weldaza.fma.time.toPlainTime
import net.time4j.ClockUnit
import net.time4j.Duration
import net.time4j.PrettyTime
import net.time4j.format.TextWidth
import java.util.concurrent.TimeUnit

class DurationFormatter : Interactor<GetDurationTextParam, String> {

    override fun invoke(param: GetDurationTextParam?): String {
        if (param == null) return ""

        val durationInMillis =
            param.endDateTime.time - param.startDateTime.time

        var hours =
            TimeUnit.MILLISECONDS.toHours(durationInMillis)

        // This is the total minute count, not the minutes left over after whole hours, so 90
        // minutes gives hours 1 and minutes 90, which takes the first branch below.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis)

        // Exactly one hour is shown in minutes
        if (minutes == 60L) hours = 0L

        val startTime = param.startDateTime.toPlainTime()
        val endTime = param.endDateTime.toPlainTime()

        val duration = when {
            hours > 0 && minutes > 0 -> {
                val period = startTime.until(endTime, Duration.inClockUnits())
                PrettyTime.of(param.locale)
                    .print(period, TextWidth.NARROW)
            }
            hours > 0 -> {
                PrettyTime.of(param.locale)
                    .print(hours, ClockUnit.HOURS, TextWidth.NARROW)
            }
            else -> {
                // Reached for spans under an hour and for exactly 60 minutes; for example, 45
                // minutes prints as 45 with a short minute unit.
                PrettyTime.of(param.locale)
                    .print(minutes, ClockUnit.MINUTES, TextWidth.SHORT)
            }
        }

        // Keep only letters, digits and whitespace
        val stripped = StringBuilder()
        for (element in duration) {
            when {
                element.isLetterOrDigit() -> {
                    stripped.append(element)
                }
                element.isWhitespace() -> {
                    stripped.append(element)
                }
            }
        }

        return stripped.toString()
    }
}
