/*
 * Defines how a token is refreshed against tokenServiceUrl; getTokenType defaults to Bearer, and
 * refreshToken may receive null and reports its outcome as a TokenResult.
 */
package auth.token.storage

import auth.token.model.Token
import auth.token.result.TokenResult

interface TokenRefreshStrategy {

    fun getTokenType(): String = "Bearer"

    val tokenServiceUrl: String

    fun refreshToken(token: Token?): TokenResult

}
