/*
 * Koin definition that constructs CancelAppointmentInteractor with one dependency, resolved by its
 * expected parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.CancelAppointmentInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileAFactory: Scope.(DefinitionParameters) -> CancelAppointmentInteractor = {
    CancelAppointmentInteractor(get())
}
