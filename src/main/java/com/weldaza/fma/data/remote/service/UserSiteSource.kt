/*
 * Declares suspending site calls that list user sites, fetch a visit wrapped in ApiResult from an
 * untyped parameter map, and update a user's status.
 */
package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.model.ApiResult
import com.weldaza.fma.core.data.remote.model.Visit
import com.galrelor.domain.UserSite

interface UserSiteSource {
    suspend fun fetchSites(): List<UserSite>
    suspend fun fetchSession(param: Map<String, Any>): ApiResult<Visit>

    suspend fun updateSiteStatus(userId: Long, statusId: Long)
}
