/*
 * Koin definition that takes BmaDatabase from the scope and returns its userDao(), ignoring the
 * definition parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.UserDao as CachedUserStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CacheDaoFactory: Scope.(DefinitionParameters) -> CachedUserStore = {
    get<BmaDatabase>().userDao()
}
