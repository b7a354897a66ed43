package com.weldaza.fma.core.auth.token.local.cache

/** The JSON form a stored token is kept in. */
data class CachedToken(
    val userId: String?,
    val refreshToken: String?,
    val accessToken: String,
    val idToken: String?,
    val tokenType: String?,
    val expiresIn: Long?,
    val timeInMillis: Long = 0
)
