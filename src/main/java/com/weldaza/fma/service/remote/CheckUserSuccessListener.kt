package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.model.CheckUser
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CheckUserSuccessListener(private val continuation: CancellableContinuation<CheckUser>) :
    Response.Listener<CheckUser> {
    override fun onResponse(response: CheckUser) {
        continuation.resume(response)
    }
}
