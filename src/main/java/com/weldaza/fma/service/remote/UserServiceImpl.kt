package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.core.data.remote.model.PagedResponse
import com.weldaza.fma.core.data.remote.model.Visit
import com.galrelor.domain.UserSite
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UserServiceImpl(
    private val remoteUserService: ConnectUsersService,
) : UserService {

    override suspend fun getUserSites(): List<UserSite> {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.fetchUserSites(
                Response.Listener { sites ->
                    continuation.resume(sites.toList())
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    override suspend fun getUserVisits(params: Map<String, Any>): PagedResponse<Visit> {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.fetchUserData(
                params,
                { visitResponse: PagedResponse<Visit> ->
                    continuation.resume(visitResponse)
                },
                { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    override suspend fun requestVerificationLink(
        userId: Long,
        subscriberId: Long
    ) {
        return suspendCancellableCoroutine { continuation ->
            remoteUserService.linkUserToSite(
                userId,
                subscriberId,
                Response.Listener {
                    continuation.resume(Unit)
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }
}
