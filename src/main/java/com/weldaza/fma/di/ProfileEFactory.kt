package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.CancelWaitlistInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileEFactory: Scope.(DefinitionParameters) -> CancelWaitlistInteractor = {
    CancelWaitlistInteractor(get())
}
