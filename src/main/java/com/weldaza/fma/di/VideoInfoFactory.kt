/*
 * Creates a GetLastKnownVideoState whose single constructor argument is resolved from the scope by
 * the type that constructor declares; VideoPresenterFactory consumes the result.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.interactor.GetLastKnownVideoState
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoInfoFactory : Function2<Scope, DefinitionParameters, GetLastKnownVideoState> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetLastKnownVideoState {
        return GetLastKnownVideoState(scope.get())
    }
}
