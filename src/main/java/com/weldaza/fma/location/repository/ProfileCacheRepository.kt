/*
 * Serves a site's gender options from the DAO and fills it from the remote source. Without a
 * forced source, the cache flow is returned, and a remote fetch runs whenever an emission is
 * empty. With any forced source, a fetch runs first and then the cache is streamed.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.GenderOptionsDao
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.data.remote.service.GenderOptionSource
import com.weldaza.fma.data.remote.service.mapper.toRemote
import com.weldaza.fma.domain.GenderOption
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.domain.repository.EntityListRepository
import com.weldaza.fma.f.c.params.FindGenderOptionsParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** A site's gender options: the studio's, kept in the gender options cache. */
class ProfileCacheRepository(
    private val genderOptionSource: GenderOptionSource,
    private val genderOptionsDao: GenderOptionsDao
) : EntityListRepository {

    override fun observeList(params: FindGenderOptionsParam, forceRefreshSource: Source?): Flow<List<GenderOption>> {
        // Rows for params.siteId are mapped to domain options on every cache emission.
        val cache = genderOptionsDao.getGenderOptions(params.siteId).map { options -> options.map { it.toDomain() } }
        return when (forceRefreshSource) {
            // Serve the cache and load from the network whenever the cache is empty
            null -> cache.onEach { if (it.isEmpty()) fetchGenderOptions(params) }
            else -> flow {
                // Any non-null Source takes this branch. Because the fetch comes before emitAll,
                // the first emission already includes what the network stored.
                fetchGenderOptions(params)
                emitAll(cache)
            }
        }
    }

    private suspend fun fetchGenderOptions(params: FindGenderOptionsParam) {
        // A null response stores nothing. Stored rows are tagged with the site id, so the cache
        // query above finds them.
        genderOptionSource.fetchGenderOptions(params.toRemote())?.let { options ->
            genderOptionsDao.storeGenderOptions(options.map { it.toDomain(params.siteId) })
        }
    }
}
