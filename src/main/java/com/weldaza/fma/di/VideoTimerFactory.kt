/*
 * Returns a new QuantizeDelayInterval that uses neither the scope nor the parameters;
 * VideoPlayerFactory passes it to the position flow.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.interactor.QuantizeDelayInterval
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoTimerFactory : Function2<Scope, DefinitionParameters, QuantizeDelayInterval> {
    override fun invoke(scope: Scope, params: DefinitionParameters): QuantizeDelayInterval =
        QuantizeDelayInterval()
}
