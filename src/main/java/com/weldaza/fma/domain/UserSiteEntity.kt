/*
 * Immutable value pairing a Long id with a site's id, name and client id.
 */
package com.weldaza.fma.domain

data class UserSiteEntity(
    val id: Long,
    val siteId: Int,
    val siteName: String,
    val siteClientId: Int,
)
