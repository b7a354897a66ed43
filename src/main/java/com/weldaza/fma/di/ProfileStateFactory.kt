/*
 * Koin definition that resolves Availability from the scope and passes it to a new
 * AuthenticationStateMapper; resolution fails if Availability has no registered definition.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.repository.Availability
import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileStateFactory: Scope.(DefinitionParameters) -> AuthenticationStateMapper = {
    val availability = get<Availability>()
    AuthenticationStateMapper(availability)
}
