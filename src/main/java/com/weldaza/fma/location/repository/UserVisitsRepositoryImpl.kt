/*
 * Loads a page of user visits as a flow. getUserVisits picks a path by source, but every path ends
 * in one network call through userService. The response is mapped to domain appointments and
 * emitted once inside a PageEntity with the total count.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.core.data.remote.service.params.UserVisitsRequest
import com.weldaza.fma.domain.PageEntity
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.repository.UserVisitsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class UserVisitsRepositoryImpl(private val userService: UserService) : UserVisitsRepository {

    override suspend fun getUserVisits(
        request: UserVisitsRequest,
        source: Source?): Flow<PageEntity<Appointment2>> {
        // Only RemoteSource passes its skipCache flag through. Cache, network and null sources all
        // take the cache path, which calls the network with skipCaching false.
        return when(source){
            is Source.CacheSource -> getUserVisitsCache(request)
            is Source.RemoteSource -> getUserVisitsNetwork(request, source.skipCache)
            is Source.NetworkSource -> getUserVisitsCache(request)
            null -> getUserVisitsCache(request)
        }
    }


    private fun getUserVisitsCache(params: UserVisitsRequest) : Flow<PageEntity<Appointment2>> {
        // No cache yet: always loads from the network
        return getUserVisitsNetwork(params, false)
    }

    private fun getUserVisitsNetwork(params: UserVisitsRequest, skipCaching: Boolean) : Flow<PageEntity<Appointment2>> {
        // The flow is cold, so the request runs only when the flow is collected and runs again on
        // each new collection.
        return flow {
            val map = params.toMap()
            val response = userService.fetchSession(map)

            val total = response.totalResultCount
            val visits = response.visits.map { it.toDomain() }
            val pageEntity = PageEntity(total, visits)
            if(skipCaching){
                Timber.d("Cache not implemented")
            }

            emit(pageEntity)
        }
    }
}
