package auth.token.storage

import auth.token.model.Token
import java.util.concurrent.TimeUnit

data class OAuthTokenParam(
    private val storageDelegate: TokenStorage,
    private val refreshTokenStrategy: TokenRefreshStrategy,
    /** An invocation of this callback indicates that the saved [Token] was removed. */
    val onTokenDroppedListener: () -> Unit,
    val refreshBuffer: Long,
    val refreshBufferUnits: TimeUnit
) : TokenStorage by storageDelegate,
    TokenRefreshStrategy by refreshTokenStrategy
