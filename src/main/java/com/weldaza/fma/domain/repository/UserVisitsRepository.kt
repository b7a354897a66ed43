/*
 * Loads one page of user appointments for a request.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.PageEntity
import com.weldaza.fma.core.data.remote.service.params.UserVisitsRequest
import kotlinx.coroutines.flow.Flow

interface UserVisitsRepository {
    /**
     * The call suspends before the flow is returned. Source defaults to null.
     */
    suspend fun getUserVisits(request: UserVisitsRequest, source: Source? = null): Flow<PageEntity<Appointment2>>
}
