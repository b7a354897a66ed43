/*
 * Creates UserRepositoryImpl from three collaborators resolved from the Koin scope: the user API,
 * the UserSiteSource and the cached UserDao, aliased CachedUserStore.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.UserDao as CachedUserStore
import com.weldaza.fma.location.repository.UserRepositoryImpl
import com.weldaza.fma.data.remote.service.UserSiteSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.api.request.UserApi

object ProfileRepositoryFactory : (Scope, DefinitionParameters) -> UserRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserRepositoryImpl {
        val userSiteSource = scope.get<UserSiteSource>()
        val userApi = scope.get<UserApi>()
        val cachedUserStore = scope.get<CachedUserStore>()
        // The constructor takes the API first even though it is resolved second, so keep this
        // argument order when editing.
        return UserRepositoryImpl(userApi, userSiteSource, cachedUserStore)
    }
}
