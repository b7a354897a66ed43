/*
 * Provides the current user as a Flow from the local cache, the network, or both, depending on the
 * requested Source. Network reads bridge a callback API into a suspending call and then, unless
 * told to skip it, write the fetched user to the cache before emitting it. The other operations
 * are one-shot calls: clearing the cache in the background and a remote status update.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.UserDao
import com.weldaza.fma.core.data.cache.cacheFlow
import com.weldaza.fma.core.data.cache.entities.CachedUserEntity as CachedUser
import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.data.remote.service.mapper.toDomain
import app.api.request.UserApi as ConnectUsersService
import com.weldaza.fma.core.data.remote.service.params.RequestVerificationLinkRequest
import com.weldaza.fma.domain.Client2 as UserEntity
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.repository.UserRepository
import com.galrelor.domain.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

class UserRepositoryImpl(
    private val remoteConnectUserService: ConnectUsersService,
    private val remoteUserService: UserService,
    private val cachedUserService: UserDao
) : UserRepository {

    /**
     * The cache-only branch hands the raw cache flow to CachedUserFlow, while both remote branches
     * return a single-emission network flow.
     */
    override fun getUser(source: Source?): Flow<UserEntity> = when (source) {
        Source.CacheSource -> CachedUserFlow(getUserFromCache())
        is Source.RemoteSource -> getUserFromNetwork()
        is Source.MBISkipCachingSource -> getUserFromNetwork(source.skipUpdatingCache)
        // No explicit source: use the cached user if present, otherwise fetch it from the network.
        null -> getUserFromCache().flatMapLatest {
            // flatMapLatest cancels the previous inner flow on each new cache emission, so a
            // network fetch still pending when the cache becomes Available is abandoned.
            when (it) {
                is CacheResult.Available -> flow { emit(it.value.toDomain()) }
                else -> getUserFromNetwork()
            }
        }
    }

    override fun deleteUser() {
        // Runs on a fresh scope that nothing keeps, so deleteUser returns before the cache is
        // cleared and callers cannot await or cancel it.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            cachedUserService.clear()
        }
    }

    override fun requestVerificationLink(params: RequestVerificationLinkRequest): Flow<Unit> = flow {
            // Unit is emitted only after this call returns, so a thrown failure reaches the
            // collector instead.
            remoteUserService.updateSiteStatus(params.userId, params.siteId)
        emit(Unit)
    }

    private fun getUserFromCache(): Flow<CacheResult<out CachedUser>> = cacheFlow(cachedUserService.user)

    private fun getUserFromNetwork(skipUpdatingCache: Boolean = false): Flow<UserEntity> =
        flow {
            // The continuation is handed to both callbacks, and cancelling the collector cancels
            // the wait.
            val user = suspendCancellableCoroutine<User> { continuation ->
                remoteConnectUserService.fetchCurrentUser(
                    NetworkSuccessCallback(continuation),
                    NetworkErrorCallback(continuation)
                )
            }
            // skipUpdatingCache is true only when the MBISkipCachingSource branch passes it.
            if (!skipUpdatingCache) {
                cachedUserService.saveUser(user.toDomain())
            }
            emit(user.toDomain())
        }
}
