package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.di.FMAClassService
import com.galrelor.data.services.http.services.ClassService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class ClassServiceImpl(
    private val classService: ClassService,
) : FMAClassService {
    override suspend fun cancelClass(visitId: Long, siteId: Int): Boolean =
        suspendCancellableCoroutine { cont ->
            classService.cancelClassBooking(
                siteId.toString(),
                visitId,
                Response.Listener<Void> { cont.resume(true) },
                Response.ErrorListener { error -> cont.resumeWithException(error) }
            )
        }

    override suspend fun cancelWaitlist(waitlistId: Int, siteId: String): Boolean =
        suspendCancellableCoroutine { cont ->
            classService.deleteClassBooking(
                waitlistId,
                siteId,
                Response.Listener<Void> { cont.resume(true) },
                Response.ErrorListener { error -> cont.resumeWithException(error) }
            )
        }
}
