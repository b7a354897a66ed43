/*
 * Streams the user's site list from an optional Source.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.UserSiteEntity
import kotlinx.coroutines.flow.Flow

interface SourceListRepository {
    fun observeSources(source: Source?): Flow<List<UserSiteEntity>>
}
