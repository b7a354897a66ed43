package com.weldaza.fma.data.repository

import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.core.data.cache.observeCache
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.data.remote.service.ClientBillingSource
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.data.remote.service.mapper.toRemote
import com.weldaza.fma.domain.PassEntity
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.domain.repository.EntryRepository
import com.weldaza.fma.f.c.params.FindPassesParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ClientBillingRepositoryImpl(
    private val remoteClientBillingService: ClientBillingSource,
    private val cachedPassesService: PassesDao
) : EntryRepository {

    override fun observeEntries(params: FindPassesParam, source: Source): Flow<List<PassEntity>> = when (source) {
        is Source.CacheSource -> cachedPassesService.observePasses(params.toCache())
            .observeCache()
            .map { passes -> passes.map { it.toDomain() } }

        is Source.RemoteSource -> flow {
            val passes = remoteClientBillingService.fetchClientBilling(params.toRemote())?.passes.orEmpty()
                .map { it.toDomain(params.isActive) }
            if (!source.skipCache) {
                cachedPassesService.upsert(passes.map { it.toCache() })
            }
            emit(passes)
        }
    }
}
