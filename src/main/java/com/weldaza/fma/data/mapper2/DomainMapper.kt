package com.weldaza.fma.data.mapper2

import com.weldaza.fma.core.data.token.local.model.CachedToken

fun CachedToken.toDomain(): e.d.a.b.a.b.b.a {
    return e.d.a.b.a.b.b.a(
        this.accessToken,
        this.credentialId,
        this.expiresIn,
        this.scope,
        this.userName,
        this.authType
    )
}
