/*
 * Extension functions that turn an Appointment2 into profile schedule views. Past visits get a
 * review action chosen from their rating state. Upcoming visits get a cancel action and a waitlist
 * position label. Both mappers format the start date and time the same way, wrap the duration text
 * in parentheses and share getStaffDescription for the instructor line. All text comes from the
 * given Context's string resources or from the default locale.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import android.content.Context
import shared.common.core.util.time.DateFormatter
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.AppointmentStaff
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.domain.BookingStatus2
import com.weldaza.fma.feature.profile.interactor.DurationFormatter
import com.weldaza.fma.feature.profile.params.GetDurationTextParam
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.PreviousVisitView
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.fma.feature.profile.presentation.RatingState
import com.weldaza.fma.feature.profile.presentation.UpcomingVisitView
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import com.weldaza.fma.feature.profile.presentation.listeners.VisitActionButtonState
import com.weldaza.foylife.R
import java.util.Date
import java.util.Locale

fun Appointment2.toPreviousVisitPresentation(context: Context): PreviousVisitView {
    // Only a default locale string of exactly en_US picks the US pattern, so en_GB or a plain en
    // locale falls to the generic format.
    val date = when (Locale.getDefault().toString()) {
        "en_US" -> DateFormatter.US_DATE_FORMAT
        else -> DateFormatter.getDateFormat(3)
    }.format(start)
    val time = DateFormatter.getTimeFormat(3).format(start)
    val durationParam = GetDurationTextParam(start, end, Locale.getDefault())
    // This when is used as an expression with no else, so it must cover every RatingState case.
    // Disabled reviews give no button, a visit with no review gives rate-and-review, and a rated
    // visit gives edit.
    val buttonLabel = when (ratingListener) {
        is RatingState.ReviewsDisabledState -> VisitActionButtonState.None
        is RatingState.NoReviewState -> VisitActionButtonState.RateAndReview(context)
        is RatingState.PreviousVisitRatingState -> VisitActionButtonState.EditReview(context)
    }
    // The duration text is wrapped in parentheses, so formatter text X shows as (X). The rating
    // state is passed through unchanged next to the button derived from it.
    return PreviousVisitView(
        startDate = date,
        startTime = time,
        duration = "(" + DurationFormatter().invoke(durationParam) + ")",
        className = name,
        staffName = getStaffDescription(context),
        locationName = location.locationName,
        actionButtonState = buttonLabel,
        ratingState = ratingListener,
    )
}

fun Appointment2.toUpcomingVisitPresentation(context: Context): UpcomingVisitView {
    val date = when (Locale.getDefault().toString()) {
        "en_US" -> DateFormatter.US_DATE_FORMAT
        else -> DateFormatter.getDateFormat(3)
    }.format(start)
    val time = DateFormatter.getTimeFormat(3).format(start)
    val durationParam = GetDurationTextParam(start, end, Locale.getDefault())
    val cancelVisitLabel: VisitActionButtonState = VisitActionButtonState.Cancel(context)
    val isSubstitute: Boolean? = null
    // These are safe casts, so a status that is not a waitlist entry, or a waitlist that is not
    // Waitlisted, gives null instead of throwing.
    val summer = ((status as? BookingStatus2.WaitlistStatus)?.entry?.waitlist as? BookingStatus.Waitlisted)
    // A missing, zero or negative position gives an empty label, while position 4 gives #4,
    // formatted in the default locale.
    val posString = if ((summer?.entry?.waitlistPosition ?: 0) > 0) {
        String.format(Locale.getDefault(), "#%1\$d", summer?.entry?.waitlistPosition ?: 0)
    } else ""
    // The arguments are positional, so their order must match the UpcomingVisitView constructor.
    // Two swapped Strings would still compile but would show the wrong text.
    return UpcomingVisitView(
        date,
        time,
        "(" + DurationFormatter().invoke(durationParam) + ")",
        posString,
        name,
        getStaffDescription(context),
        isSubstitute ?: false,
        location.locationName,
        cancelVisitLabel
    )
}

/**
 * This is true until the end time passes, so a visit in progress still counts as upcoming. The
 * clock is read on each call.
 */
fun Appointment2.isUpcoming(): Boolean = end.after(Date())

/**
 * Unassigned staff gives an empty string, and assigned staff fills the instructor string resource
 * with the staff title.
 */
fun Appointment2.getStaffDescription(context: Context): String {
    // Copying to a local lets the smart cast to Assigned apply to s.staff.
    val s = staff
    return when (s) {
        is AppointmentStaff.Unassigned -> ""
        is AppointmentStaff.Assigned -> context.getString(
            R.string.profile_schedule_visit_instructor,
            s.staff.title
        )
    }
}

/**
 * This always uses the upcoming-schedule header, subheader and button label, with one action.
 */
fun VisitEntityPresentationState.Empty.toPresentation(context: Context) = ProfileEmptyActionViewItem(
    title = context.getString(R.string.profile_schedule_upcoming_empty_header),
    message = context.getString(R.string.profile_schedule_upcoming_empty_subheader),
    actionState = EmptyViewActionState.Action(
        label = context.getString(R.string.profile_schedule_upcoming_empty_button_action_label),
    )
)
