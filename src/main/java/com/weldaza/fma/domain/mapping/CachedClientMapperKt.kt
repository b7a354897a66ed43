/*
 * Converts a cached user row into a Client2, copying every field unchanged.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.domain.Client2

/**
 * Arguments are positional, so their order must match Client2's constructor parameters exactly.
 */
fun CachedUserEntity.toDomain() = Client2(
    id,
    login,
    firstName,
    lastName,
    streetAddress,
    city,
    state,
    zip,
    gender,
    country,
    isMarketingOptedIn,
    isVerified,
    mobilePhone,
    profileImageUrl
)
