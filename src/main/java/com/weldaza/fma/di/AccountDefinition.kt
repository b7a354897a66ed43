/*
 * Hands Koin the shared PreferenceStore from PreferenceStore.getInstance.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.PreferenceStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountDefinition : (Scope, DefinitionParameters) -> PreferenceStore {
    /**
     * Needs androidContext set when Koin starts; the definition parameters are unused.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        PreferenceStore.getInstance(scope.androidContext())
}
