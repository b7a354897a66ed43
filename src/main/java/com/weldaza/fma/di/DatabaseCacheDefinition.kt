/*
 * Koin definition that fetches GenderOptionsDao from the BmaDatabase held in the scope rather than
 * constructing it; the passed parameters go unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.GenderOptionsDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DatabaseCacheDefinition : (Scope, DefinitionParameters) -> GenderOptionsDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GenderOptionsDao =
        scope.get<BmaDatabase>().getGenderOptionsDao()
}
