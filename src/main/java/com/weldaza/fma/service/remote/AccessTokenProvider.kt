package com.weldaza.fma.service.remote

import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import app.video.remote.VideoTokenRefreshService

/*
* Supplies the auth base URL and the token issuing endpoint,
* and refreshes the access token on request.
*/
class AccessTokenProvider(
    private val refreshAccessToken: RefreshAccessToken,
    private val remoteResponseProvider: RemoteResponseProvider,
    private val tokenEndpoint: String
) : VideoTokenRefreshService {
    override val baseUrl: String get() = remoteResponseProvider.getResponse().auth
    override val pathSegment: String get() = tokenEndpoint
    override suspend fun refreshToken(token: String?) = refreshAccessToken()
}
