/*
 * Requests verification links, streams the current user and deletes the user.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.Client2
import com.weldaza.fma.core.data.remote.service.params.RequestVerificationLinkRequest
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    fun requestVerificationLink(params: RequestVerificationLinkRequest): Flow<Unit>
    /**
     * Source defaults to null, so callers may omit it.
     */
    fun getUser(source: Source? = null): Flow<Client2>
    /**
     * Unlike the other two members, this is neither a flow nor a suspend call.
     */
    fun deleteUser()
}
