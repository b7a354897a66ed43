/*
 * Copies every Token field one-to-one into a CachedToken, the shape GsonTokenConverter writes as
 * JSON.
 */
package com.weldaza.fma.data.mapper

import com.weldaza.fma.core.auth.token.local.cache.CachedToken
import auth.token.model.Token

fun Token.toCache(): CachedToken {
    return CachedToken(
        userId = userId,
        refreshToken = refreshToken,
        accessToken = accessToken,
        idToken = idToken,
        tokenType = tokenType,
        expiresIn = expiresIn,
        timeInMillis = timeInMillis
    )
}
