package com.weldaza.fma.service.remote

import com.weldaza.fma.auth.token.refresh.TokenRefreshInteractor
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import app.video.remote.VideoTokenRefreshService

/*
* Supplies the auth base URL and the token issuing endpoint,
* and refreshes the access token on request.
*/
class AccessTokenProvider(
    private val refreshAccessToken: TokenRefreshInteractor,
    private val environment: RemoteResponseProvider,
    private val tokenIssuingEndpoint: String
) : VideoTokenRefreshService {
    override fun getBaseUrl(): String = environment.endpoint.auth
    override fun getPathSegment(): String = tokenIssuingEndpoint
    override suspend fun refreshToken(token: String) = refreshAccessToken()
}
