/*
 * Emits the user's sites, fetched from the user service and mapped to domain entities.
 */
package com.weldaza.fma.data.repository

import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.UserSiteEntity
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.domain.repository.SourceListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UserSiteRepositoryImpl(private val userService: UserService) : SourceListRepository {
    /**
     * Nothing is cached here. Each collector starts a new fetchSites call, and a failing fetch
     * reaches the collector as the flow's error.
     */
    override fun observeSources(source: Source?): Flow<List<UserSiteEntity>> =
        flow { emit(userService.fetchSites().map { it.toDomain() }) }
}
