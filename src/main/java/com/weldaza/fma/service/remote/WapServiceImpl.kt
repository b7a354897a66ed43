/*
 * Turns two callback-based SOAP requests into suspend functions. Each call suspends, builds a
 * request whose success and error listeners share one continuation, and then executes it. The
 * coroutine then either resumes with the listener's result or throws the VolleyError.
 */
package com.weldaza.fma.service.remote

import com.weldaza.fma.data.remote.service.GymSource as WapService
import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import com.weldaza.fma.domain.config.VersionCodeProvider
import com.weldaza.fma.domain.config.VersionNameProvider
import com.weldaza.fma.model.Gym
import com.weldaza.fma.network.soap.request.CheckUserRequest
import com.weldaza.fma.network.soap.request.GymsRequest
import kotlinx.coroutines.suspendCancellableCoroutine

class WapServiceImpl(
    private val getAppInternalVersion: VersionCodeProvider,
    private val getAppVersionNumber: VersionNameProvider
) : WapService {

    /**
     * The owner id is sent as text, so 123 goes out as "123", along with the app's internal
     * version code and version name.
     */
    override suspend fun fetchVersionInfo(ownerId: Int): RemoteGlobalSettingsResponse =
        suspendCancellableCoroutine { cont ->
            val request = CheckUserRequest(
                ownerId.toString(),
                getAppInternalVersion(),
                getAppVersionNumber(),
                CheckUserSuccessListener(cont),
                CheckUserErrorListener(cont)
            )
            // Runs after both listeners hold the continuation, so any callback from the request
            // can resume the waiting caller.
            request.execute()
        }

    /**
     * Returns just the gyms extracted by GymsSuccessListener instead of the whole InitResponse.
     */
    override suspend fun fetchGyms(ownerId: Int): List<Gym> =
        suspendCancellableCoroutine { cont ->
            val request = GymsRequest(
                ownerId.toString(),
                GymsSuccessListener(cont),
                GymsErrorListener(cont)
            )
            request.execute()
        }

}
