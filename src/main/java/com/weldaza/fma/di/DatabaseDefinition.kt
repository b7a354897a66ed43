/*
 * Koin definition that opens the BmaDatabase through provideDatabase with the Android context
 * registered in Koin.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseDefinition : (Scope, DefinitionParameters) -> BmaDatabase {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): BmaDatabase {
        // Requires androidContext to be set when Koin starts.
        val context = scope.androidContext()
        return provideDatabase(context = context)
    }
}
