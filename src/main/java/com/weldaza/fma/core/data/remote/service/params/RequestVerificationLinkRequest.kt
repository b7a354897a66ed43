/*
 * Pairs a user id with a site id, both as Long; VerifyUserViewModel widens an Int site id to build
 * it.
 */
package com.weldaza.fma.core.data.remote.service.params

data class RequestVerificationLinkRequest(
    val userId: Long,
    val siteId: Long
)
