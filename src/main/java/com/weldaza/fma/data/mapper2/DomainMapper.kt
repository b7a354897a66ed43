/*
 * Converts a cached token into the domain Token model by passing its fields to the constructor by
 * position.
 */
package com.weldaza.fma.data.mapper2

import com.weldaza.fma.core.auth.token.local.cache.CachedToken
import auth.token.model.Token

fun CachedToken.toDomain(): Token {
    // The fourth argument is always null.
    return Token(
        this.accessToken,
        this.expiresIn,
        this.refreshToken,
        null,
        this.tokenType,
        this.timeInMillis,
        this.userId,
        this.idToken
    )
}
