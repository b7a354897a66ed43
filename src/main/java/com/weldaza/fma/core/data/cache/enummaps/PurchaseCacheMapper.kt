package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.domain.Client2

fun Client2.toCache() = CachedUserEntity(
    id = this.id,
    firstName = this.firstName,
    email = this.email,
    lastName = this.lastName,
    address = this.address,
    city = this.city,
    phone = this.phone,
    postalCode = this.postalCode,
    birthDate = this.birthDate,
    country = this.country,
    gender = this.gender,
    isActive = this.isActive,
    photoUrl = this.photoUrl,
    siteId = siteId
)
