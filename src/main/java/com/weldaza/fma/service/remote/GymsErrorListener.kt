/*
 * Fails the coroutine waiting for a gym list by resuming it with the VolleyError, so the caller of
 * WapServiceImpl.fetchGyms sees that error thrown.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.model.Gym
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class GymsErrorListener(private val continuation: CancellableContinuation<List<Gym>>) :
    Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error)
    }
}
