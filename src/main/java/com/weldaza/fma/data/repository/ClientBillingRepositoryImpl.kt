/*
 * Fetches the member's passes from the billing source, maps each one to a PassEntity, upserts them
 * into the passes cache and then emits the list once for each collection.
 */
package com.weldaza.fma.data.repository

import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.data.remote.service.ClientBillingSource
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.data.remote.service.mapper.toRemote
import com.weldaza.fma.domain.PassEntity
import com.weldaza.fma.domain.repository.EntryRepository
import com.weldaza.fma.f.c.params.FindPassesParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The member's passes from the studio, kept in the passes cache.
 */
class ClientBillingRepositoryImpl(
    private val remoteClientBillingService: ClientBillingSource,
    private val cachedPassesService: PassesDao
) : EntryRepository {

    override fun observeEntries(params: FindPassesParam, source: Source): Flow<List<PassEntity>> = flow {
        // A null reply or a missing passes list becomes an empty list. Each pass is mapped with
        // the request's isActive flag, so every entity from one call carries the same flag.
        val passes = remoteClientBillingService.fetchClientBilling(params.toRemote())?.passes.orEmpty()
            .map { it.toDomain(params.isActive) }
        // The cache write finishes before the emit, so a collector only sees passes that are
        // already stored. If the upsert throws, nothing is emitted and the flow fails.
        cachedPassesService.upsert(passes.map { it.toCache() })
        emit(passes)
    }
}
