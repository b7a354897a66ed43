package com.weldaza.fma.service.remote

import com.weldaza.fma.core.data.remote.WapService
import com.weldaza.fma.core.data.remote.model.CheckUser
import com.weldaza.fma.core.domain.interactor.GetAppInternalVersion
import com.weldaza.fma.core.domain.interactor.GetAppVersionNumber
import com.weldaza.fma.model.Gym
import com.weldaza.fma.network.soap.request.CheckUserRequest
import com.weldaza.fma.network.soap.request.GymsRequest
import kotlinx.coroutines.suspendCancellableCoroutine

class WapServiceImpl(
    private val getAppInternalVersion: GetAppInternalVersion,
    private val getAppVersionNumber: GetAppVersionNumber
) : WapService {

    override suspend fun checkUser(ownerId: Int): CheckUser =
        suspendCancellableCoroutine { cont ->
            val request = CheckUserRequest(
                ownerId.toString(),
                getAppInternalVersion(),
                getAppVersionNumber(),
                CheckUserSuccessListener(cont),
                CheckUserErrorListener(cont)
            )
            request.send()
        }

    override suspend fun getAllLocations(ownerId: Int): List<Gym> =
        suspendCancellableCoroutine { cont ->
            val request = GymsRequest(
                ownerId.toString(),
                GymsSuccessListener(cont),
                GymsErrorListener(cont)
            )
            request.send()
        }

}
