/*
 * Koin definition that builds an AppointmentServiceImpl from one dependency, resolved by the
 * constructor's parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.AppointmentServiceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ComponentAFactory: Scope.(DefinitionParameters) -> AppointmentServiceImpl = {
    AppointmentServiceImpl(get())
}
