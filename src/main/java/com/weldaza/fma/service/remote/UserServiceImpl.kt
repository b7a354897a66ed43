/*
 * Wraps three callback-based user API requests as suspending functions. Each call suspends in
 * suspendCancellableCoroutine, starts one request on the wrapped API and resumes once. On success
 * it resumes with the listener's value; on failure the error listener's error is thrown from the
 * suspend call. The methods share no state and need no call order.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.core.data.remote.model.ApiResult
import app.api.request.UserApi as ConnectUsersService
import com.weldaza.fma.core.data.remote.model.Visit
import com.galrelor.domain.UserSite
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UserServiceImpl(
    private val remoteUserService: ConnectUsersService,
) : UserService {

    /**
     * Converts the received sites with toList before resuming, so callers get a List rather than
     * the listener's own type.
     */
    override suspend fun fetchSites(): List<UserSite> {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.getUserSites(
                Response.Listener { sites ->
                    continuation.resume(sites.toList())
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    /**
     * The params map is forwarded unchanged, and the ApiResult comes back as delivered, without
     * unwrapping.
     */
    override suspend fun fetchSession(params: Map<String, Any>): ApiResult<Visit> {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.fetchUserData(
                params,
                { visitResponse: ApiResult<Visit> ->
                    continuation.resume(visitResponse)
                },
                { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    override suspend fun updateSiteStatus(
        userId: Long,
        subscriberId: Long
    ) {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.fetchUserForSite(
                userId,
                subscriberId,
                Response.Listener {
                    // The response payload is ignored because success only signals completion, so
                    // the function resumes with Unit.
                    continuation.resume(Unit)
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }
}
