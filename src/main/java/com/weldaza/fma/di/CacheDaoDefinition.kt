/*
 * Koin definition that fetches the ProfileFileCache DAO from the BmaDatabase held in the scope
 * instead of building one, and reads no parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.PassesDao as ProfileFileCache
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CacheDaoDefinition : (Scope, DefinitionParameters) -> ProfileFileCache {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileFileCache =
        scope.get<BmaDatabase>().getPassesDao()
}
