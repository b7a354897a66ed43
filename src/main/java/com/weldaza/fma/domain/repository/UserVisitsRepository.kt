package com.weldaza.fma.domain.repository

import com.weldaza.fma.domain.PageEntity
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.data.remote.service.params.UserVisitsRequest
import kotlinx.coroutines.flow.Flow

interface UserVisitsRepository {
    suspend fun getUserVisits(request: UserVisitsRequest, source: Source? = null): Flow<PageEntity<VisitEntity>>
}
