/*
 * Completes the coroutine waiting for gyms with only the gyms list from the InitResponse. The rest
 * of the response is not passed on.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.model.Gym
import com.weldaza.fma.model.InitResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GymsSuccessListener(private val continuation: CancellableContinuation<List<Gym>>) :
    Response.Listener<InitResponse> {

    override fun onResponse(response: InitResponse) {
        continuation.resume(response.gyms)
    }
}
