/*
 * Koin definition that fetches the CacheStore DAO through getPurchaseHistoryDao() on the
 * BmaDatabase held in the scope, and reads no parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao as CacheStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CacheTableDefinition : (Scope, DefinitionParameters) -> CacheStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CacheStore =
        scope.get<BmaDatabase>().getPurchaseHistoryDao()
}
