package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.UserSite
import kotlinx.coroutines.flow.Flow

interface SourceListRepository {
    fun observeSources(source: Source): Flow<List<UserSite>>
}
