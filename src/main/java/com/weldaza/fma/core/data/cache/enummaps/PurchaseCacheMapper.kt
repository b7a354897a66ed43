/*
 * Copies a Client2 field for field into a CachedUserEntity, including login, address, phone,
 * image, verification and marketing consent, so a new client field is cached only once it is added
 * here.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.domain.Client2

fun Client2.toCache() = CachedUserEntity(
    id = this.id,
    login = this.login,
    firstName = this.firstName,
    lastName = this.lastName,
    streetAddress = this.streetAddress,
    city = this.city,
    state = this.state,
    zip = this.zip,
    gender = this.gender,
    country = this.country,
    isMarketingOptedIn = this.isMarketingOptedIn,
    isVerified = this.isVerified,
    mobilePhone = this.mobilePhone,
    profileImageUrl = this.profileImageUrl
)
