/*
 * Provides WapServiceImpl to Koin under its import alias.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.WapServiceImpl as VolleyWapServiceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MetricsDefinition : (Scope, DefinitionParameters) -> VolleyWapServiceImpl {
    /**
     * Each scope.get() takes its type from the matching constructor parameter.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        VolleyWapServiceImpl(scope.get(), scope.get())
}
