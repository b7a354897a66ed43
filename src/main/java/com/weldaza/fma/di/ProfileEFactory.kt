/*
 * Koin definition that produces the CancelWaitlist interactor and gives it one dependency,
 * resolved from the scope by inferred type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.domain.interactor.CancelWaitlist as CancelWaitlistInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileEFactory: Scope.(DefinitionParameters) -> CancelWaitlistInteractor = {
    CancelWaitlistInteractor(get())
}
