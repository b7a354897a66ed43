package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetProfileScheduleVisits as ProfileScheduleVisitsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ProfileScheduleVisitsInteractor depends on:
 * * GymSettingsProvider
 * * ProfileQuery
 * * ProfileSession
 * * GetReviews
 */

val ProfileInteractorFactory2: (Scope, DefinitionParameters) -> ProfileScheduleVisitsInteractor = { it, _ ->
    ProfileScheduleVisitsInteractor(it.get(), it.get(), it.get(), it.get())
}
