/*
 * Refreshes an OAuth token while holding back other requests. It combines the token storage and
 * refresh strategy of an OAuthTokenParam with a RequestQueue through delegation. authorize pauses
 * the queue and asks the strategy for a new token. On success it saves the token and resumes the
 * queue. When the strategy returns an error, it may drop the stored token, clears and resumes the
 * queue, and rethrows.
 */
package auth.token.refresh

import auth.token.model.Token
import auth.token.result.TokenHttpException
import auth.token.result.TokenResult
import auth.token.storage.OAuthTokenParam
import auth.token.storage.RequestQueue
import auth.token.storage.TokenRefreshStrategy
import auth.token.storage.TokenStorage
import java.util.concurrent.TimeUnit

open class RetryingTokenAuthenticator(
    private val tokenParam: OAuthTokenParam,
    private val requestQueue: RequestQueue
) : TokenStorage by tokenParam,
    TokenRefreshStrategy by tokenParam,
    RequestQueue by requestQueue {

    /**
     * Copied once from tokenParam at construction; this class reads neither value itself.
     */
    val refreshBuffer: Long = tokenParam.refreshBuffer
    val refreshBufferUnits: TimeUnit = tokenParam.refreshBufferUnits

    /**
     * Suspends new requests, refreshes the [token], saves the result and resumes the waiting requests.
     */
    @Throws(TokenHttpException::class, Throwable::class)
    fun authorize(token: Token?): Token {
        // Suspend requests.
        requestQueue.pause()
        return when (val result = refreshToken(token)) {
            is TokenResult.Success -> {
                // The token is stored before resume, so it is already saved when the waiting
                // requests are released.
                saveToken(result.value)
                // Send waiting requests.
                requestQueue.resume()
                result.value
            }
            is TokenResult.Error -> {
                val error = result.error
                // Any TokenHttpException takes the first branch, even with a null token. A 401
                // drops the stored token, while a 500 keeps it.
                when {
                    error is TokenHttpException -> {
                        // Remove outdated token on API responses with HTTP401 status.
                        if (error.code == 401) {
                            saveToken(null)
                        }
                    }
                    // Drop the token when refreshing without a token fails.
                    token == null -> {
                        saveToken(null)
                    }
                    // Otherwise keep the token.
                    else -> {
                        // No-op.
                    }
                }
                // Cancel waiting requests.
                requestQueue.clear()
                // Allow new requests.
                requestQueue.resume()
                // The queue is already cleared and resumed here, so the waiting requests are
                // cancelled, not sent.
                throw error
            }
        }
    }

    /**
     * A null save made through this class also fires onTokenDroppedListener, and this includes the
     * saves in authorize.
     */
    override fun saveToken(token: Token?) {
        tokenParam.saveToken(token)
        if (token == null) tokenParam.onTokenDroppedListener()
    }

    override fun refreshToken(token: Token?): TokenResult {
        return tokenParam.refreshToken(token)
    }

    override fun getTokenType(): String {
        return tokenParam.getTokenType()
    }

    override fun resume() {
        requestQueue.resume()
    }

    override fun clear() {
        requestQueue.clear()
    }

    override fun pause() {
        requestQueue.pause()
    }

}
