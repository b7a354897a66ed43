/*
 * Bridges a Volley success callback into a suspended coroutine by resuming it with the parsed
 * RemoteGlobalSettingsResponse. It shares its continuation with CheckUserErrorListener, and that
 * continuation can be resumed only once.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CheckUserSuccessListener(private val continuation: CancellableContinuation<RemoteGlobalSettingsResponse>) :
    Response.Listener<RemoteGlobalSettingsResponse> {
    override fun onResponse(response: RemoteGlobalSettingsResponse) {
        continuation.resume(response)
    }
}
