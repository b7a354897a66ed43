package auth.token.model

/**
 * A stored OAuth token, as the token storages keep it and the OkHttp interceptor sends it.
 * [timeInMillis] is the moment it expires.
 */
data class Token(
    val accessToken: String,
    val expiresIn: Long?,
    val refreshToken: String?,
    val scope: String?,
    val tokenType: String?,
    val timeInMillis: Long,
    val userId: String? = null,
    val idToken: String? = null
) {
    val token: String
        get() = accessToken
}

typealias AccessToken = Token
