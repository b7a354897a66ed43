/*
 * Provides WapLocationDao by resolving BmaDatabase from the scope and asking it for the DAO, so a
 * BmaDatabase binding must be registered.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.WapLocationDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TokenDaoDefinition : (Scope, DefinitionParameters) -> WapLocationDao {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): WapLocationDao {
        val db: BmaDatabase = scope.get()
        return db.getWapLocationDao()
    }
}
