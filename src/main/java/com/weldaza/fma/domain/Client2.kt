/*
 * Domain form of a member's profile. It has the same fields as CachedUserEntity, so converting
 * between the two is a field-by-field copy.
 */
package com.weldaza.fma.domain

data class Client2(
    val id: Long,
    val login: String,
    val firstName: String,
    val lastName: String,
    val streetAddress: String,
    val city: String,
    val state: String,
    val zip: String,
    val gender: String,
    val country: String,
    val isMarketingOptedIn: Boolean,
    val isVerified: Boolean,
    val mobilePhone: String,
    val profileImageUrl: String
)
