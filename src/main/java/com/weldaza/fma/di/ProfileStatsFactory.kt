/*
 * Creates ProfileStats from the ProfileSyncer and the ProfileStateHolder resolved out of the Koin
 * scope, passing them in that order. The definition parameters are not consulted.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.ProfileStats
import com.weldaza.fma.feature.profile.interactor.ProfileStateHolder
import com.weldaza.fma.feature.profile.interactor.ProfileSyncer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileStatsFactory : (Scope, DefinitionParameters) -> ProfileStats {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileStats {
        val profileSyncer = scope.get<ProfileSyncer>()
        val stateHolder = scope.get<ProfileStateHolder>()
        return ProfileStats(profileSyncer, stateHolder)
    }
}
