/*
 * Adapts the callback-based visit API to a coroutine service by suspending until its Volley
 * listener fires.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.AppointmentService as FMAAppointmentService
import app.api.request.VisitApi as AppointmentService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AppointmentServiceImpl(
    private val appointmentService: AppointmentService,
) : FMAAppointmentService {
    /**
     * Sends a cancelVisit request for the appointment and site; success resumes with true and a
     * Volley error is rethrown to the caller, so false is never returned.
     */
    override suspend fun validateToken(appointmentId: Long, siteId: String): Boolean =
        suspendCancellableCoroutine { cont ->
            appointmentService.cancelVisit(
                appointmentId,
                siteId,
                Response.Listener<Void> { cont.resume(true) },
                Response.ErrorListener { cont.resumeWithException(it) }
            )
        }
}
