/*
 * Converts a User into a Client2, widening the id to Long and copying login, names and the
 * marketing and verification flags directly, while each missing address, contact or profile-image
 * field becomes an empty string.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.Client2
import com.galrelor.domain.User

fun User.toDomain(): Client2 {
    return Client2(
        id = id.toLong(),
        login = username,
        firstName = firstname,
        lastName = lastname,
        streetAddress = address ?: "",
        city = city ?: "",
        state = state ?: "",
        zip = zip ?: "",
        gender = gender ?: "",
        country = country ?: "",
        isMarketingOptedIn = isMarketingOptIn,
        isVerified = isVerified,
        mobilePhone = mobilePhone ?: "",
        profileImageUrl = profileImageUrl ?: ""
    )
}
