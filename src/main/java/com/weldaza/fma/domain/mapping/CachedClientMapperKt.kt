package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.domain.Client2

fun CachedUserEntity.toDomain() = Client2(
    id,
    userId,
    email,
    lastName,
    address,
    birthDate,
    state,
    workPhone,
    firstName,
    city,
    mobilePhone,
    username,
    postalCode,
    siteId
)
