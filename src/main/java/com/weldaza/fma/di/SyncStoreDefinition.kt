/*
 * Creates PreferencesTokenStorage through provideTokenStorage, combining the Android context
 * registered in Koin with a gson dependency resolved from the scope.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.storage.PreferencesTokenStorage
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncStoreDefinition : (Scope, DefinitionParameters) -> PreferencesTokenStorage {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        provideTokenStorage(context = scope.androidContext(), gson = scope.get())
}
