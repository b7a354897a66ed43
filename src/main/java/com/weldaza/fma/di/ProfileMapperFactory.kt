package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetVisitsCount
import com.weldaza.fma.feature.profile.interactor.GetVisitsCountState as GetVisitsCountFlow
import com.weldaza.fma.location.interactor.GetLocationsFlow
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds GetVisitsCountState, used here under the alias GetVisitsCountFlow, by combining the
 * locations-flow interactor with the GetVisitsCount interactor, both taken from the Koin scope.
 */
object ProfileMapperFactory : (Scope, DefinitionParameters) -> GetVisitsCountFlow {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GetVisitsCountFlow {
        val locationsInteractor = scope.get<GetLocationsFlow>()
        val userVisitsCountRepository = scope.get<GetVisitsCount>()
        // The locations source goes first and the count source second, matching the constructor's
        // order.
        return GetVisitsCountFlow(locationsInteractor, userVisitsCountRepository)
    }
}
