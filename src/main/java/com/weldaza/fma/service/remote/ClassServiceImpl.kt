/*
 * Wraps two callback-based class API calls as suspend functions, each suspending until the Volley
 * success or error listener runs.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.ClassService as FMAClassService
import app.api.request.ClassApi as ClassService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class ClassServiceImpl(
    private val classService: ClassService,
) : FMAClassService {
    /**
     * Issues removeBooking with the site id converted to a string and passed first; completion
     * yields true and any Volley error is thrown.
     */
    override suspend fun checkMembership(visitId: Long, siteId: Int): Boolean =
        suspendCancellableCoroutine { cont ->
            classService.removeBooking(
                siteId.toString(),
                visitId,
                Response.Listener<Void> { cont.resume(true) },
                Response.ErrorListener { error -> cont.resumeWithException(error) }
            )
        }

    /**
     * Issues removeVisit with the waitlist id and site id in that order, resolving the same way.
     */
    override suspend fun checkCode(waitlistId: Int, siteId: String): Boolean =
        suspendCancellableCoroutine { cont ->
            classService.removeVisit(
                waitlistId,
                siteId,
                Response.Listener<Void> { cont.resume(true) },
                Response.ErrorListener { error -> cont.resumeWithException(error) }
            )
        }
}
