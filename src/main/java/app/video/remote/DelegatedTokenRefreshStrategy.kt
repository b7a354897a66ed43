/*
 * Bridges a suspending token service to a blocking refresh strategy, blocking the caller until the
 * service answers and reporting the outcome as a TokenResult.
 */
package app.video.remote

import auth.token.model.AccessToken
import auth.token.result.HttpError
import auth.token.result.TokenResult
import auth.token.storage.RefreshTokenStrategy
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class DelegatedTokenRefreshStrategy(
  private val tokenRefreshService: VideoTokenRefreshService
) : RefreshTokenStrategy {

  override fun refreshToken(outdatedToken: AccessToken?): TokenResult {
    return try {
      val token = runBlocking {
        tokenRefreshService.refreshToken(outdatedToken?.token)
      }
      // A null token from the service is reported as an HTTP 401 error.
      token?.let { TokenResult.of(it) } ?: TokenResult.of(HttpError(401, "text/plain", "No token supplied"))
    } catch (throwable: Throwable) {
      TokenResult.of(throwable)
    }
  }

  /**
   * Computed once at construction; toHttpUrl throws on a malformed base URL.
   */
  override val tokenServiceUrl: String = buildTokenUrl().toString()

  private fun buildTokenUrl(): HttpUrl = tokenRefreshService.baseUrl.toHttpUrl().newBuilder()
    .addPathSegments(tokenRefreshService.pathSegment)
    .build()
}
