package com.weldaza.fma.data.remote.service

/**
 * Remote source for subscriber membership confirmation.
 */
interface MembershipChecker {
    /**
     * Validate that [clientId] is a subscriber of [code].
     *
     * @param clientId Client ID of the subscriber to validate.
     * @param code Code to validate the subscriber's membership for.
     * @return true if the client is a member of the subscriber's account, false if not.
     */
    suspend fun checkMembership(clientId: Long, code: Int): Boolean

    /**
     * Check [key] against [code].
     *
     * @return true if [key] is valid for [code], false if not.
     */
    suspend fun checkCode(code: Int, key: String): Boolean

    suspend fun cancelWaitlist(code: Int, key: String): Boolean = checkCode(code, key)
}
