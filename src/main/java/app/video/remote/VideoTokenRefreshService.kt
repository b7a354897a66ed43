/*
 * Refreshes an access token and exposes the base URL and path of its endpoint.
 */
package app.video.remote

import auth.token.model.AccessToken

interface VideoTokenRefreshService {
    val baseUrl: String
    val pathSegment: String
    suspend fun refreshToken(token: String?): AccessToken?
}
