/*
 * Turns the callback-based getUserPasses request into a suspending function that returns client
 * billing data. The request object's user id and query parameters are passed to the API. The
 * coroutine then resumes with the passes response or throws the reported error.
 */
package com.weldaza.fma.service.remote

import com.weldaza.fma.core.data.remote.UserV3Service
import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import com.weldaza.fma.core.data.remote.service.params.GetUserPassesRequest
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UserV3ServiceImpl(
    private val connectV3Api: ConnectV3Api
) : UserV3Service {
    override suspend fun fetchClientBilling(params: GetUserPassesRequest): UserPassesResponse? {
        // Whatever the listener delivers is returned without checks, including null as the return
        // type allows. A throwable from onError is rethrown here.
        return suspendCancellableCoroutine { continuation ->
            connectV3Api.getUserPasses(
                params.userId,
                params.queryParams,
                listener = { userPassesResponse ->
                    continuation.resume(userPassesResponse)
                },
                onError = { throwable ->
                    continuation.resumeWithException(throwable)
                }
            )
        }
    }
}
