/*
 * Builds the SharedPreferences that Koin hands out, passing the Android context registered with
 * Koin to providePreferences.
 */
package com.weldaza.fma.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedPreferencesDefinition : (Scope, DefinitionParameters) -> SharedPreferences {
    /**
     * The definition parameters are ignored, so an androidContext must be set up when Koin starts.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        providePreferences(context = scope.androidContext())
}
