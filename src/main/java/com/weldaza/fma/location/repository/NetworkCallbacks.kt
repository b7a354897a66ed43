/*
 * Bridges Volley's success and error listeners to a coroutine continuation, so a suspended request
 * resumes with the User or throws the VolleyError.
 */
package com.weldaza.fma.location.repository

import com.android.volley.Response
import com.android.volley.VolleyError
import com.galrelor.domain.User
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NetworkSuccessCallback(private val continuation: Continuation<User>) : Response.Listener<User> {
    /**
     * A continuation can be resumed only once; a second call throws IllegalStateException.
     */
    override fun onResponse(response: User) = continuation.resume(response)
}

class NetworkErrorCallback(private val continuation: Continuation<User>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}
