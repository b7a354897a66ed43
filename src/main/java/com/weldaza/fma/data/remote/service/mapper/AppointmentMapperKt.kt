/*
 * Turns a remote Visit into an Appointment2, filling missing text and ids with defaults and
 * failing fast when required parts are absent.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.AppointmentStaff
import com.weldaza.fma.domain.BookingStatus2
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.feature.profile.presentation.RatingState
import org.apache.commons.lang3.time.FastDateFormat
import com.galrelor.domain.ProgramType
import java.util.Locale

/**
 * Start and end are built by joining the date value, a space and a time value; the result must
 * match yyyy-MM-dd HH:mm:ss, or FastDateFormat throws ParseException.
 */
fun Visit.toDomain(): Appointment2 {
    // Class visit details win over appointment details, so a visit carrying both becomes a
    // WaitlistStatus; with neither, or with no location, an IllegalStateException is thrown.
    return Appointment2(
        programType = ProgramType.fromString(programTypeValue),
        name = name ?: "",
        description = description ?: "",
        bookingId = siteVisitId ?: 0L,
        start = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateValue + ' ' + startTimeValue),
        end = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateValue + ' ' + endTimeValue),

        location = location?.toDomain() ?: throw IllegalStateException(),
        staff = staff?.let { AppointmentStaff.Assigned(it.toDomain()) } ?: AppointmentStaff.Unassigned,
        maskStaff = maskStaff ?: false,

        status = classVisitDetails?.let { BookingStatus2.WaitlistStatus(it.toDomain()) }
            ?: appointmentDetails?.let { BookingStatus2.VisitWithReview(it.toDomain()) }
            ?: throw IllegalStateException(),
        ratingListener = RatingState.ReviewsDisabledState
    )
}
