/*
 * Bridges a Volley error callback into a suspended coroutine: the VolleyError is thrown at the
 * suspension point waiting for a RemoteGlobalSettingsResponse, as in
 * WapServiceImpl.fetchVersionInfo.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class CheckUserErrorListener(private val continuation: CancellableContinuation<RemoteGlobalSettingsResponse>) :
    Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error)
    }
}
