/*
 * Status carried by Appointment2: a waitlist record or a visit with its membership.
 */
package com.weldaza.fma.domain

sealed class BookingStatus2 {
    data class WaitlistStatus(val entry: ClientRecord) : BookingStatus2()
    data class VisitWithReview(val appointment: Membership) : BookingStatus2()
}
