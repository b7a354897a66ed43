package com.weldaza.fma.data.mapper

import com.weldaza.fma.core.auth.token.local.cache.CachedToken
import lib.identity.auth.client.session.token.model.AuthToken

fun AuthToken.toCache(): CachedToken {
    return CachedToken(
        userId = userId,
        refreshToken = refreshToken,
        accessToken = accessToken,
        idToken = idToken,
        tokenType = tokenType,
        expiresIn = expiresIn
    )
}
