/*
 * Koin definition that fetches UserSiteDao from the BmaDatabase held in the scope instead of
 * building one; the DefinitionParameters are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.UserSiteDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CacheProviderDefinition : (Scope, DefinitionParameters) -> UserSiteDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserSiteDao =
        scope.get<BmaDatabase>().getUserSiteDao()
}
