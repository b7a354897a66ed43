/*
 * Koin definition that builds SettingsClientsServiceImpl, imported under an alias, with one
 * dependency resolved from the scope.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.SettingsClientsServiceImpl as GenderOptionsClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ComponentHFactory: Scope.(DefinitionParameters) -> GenderOptionsClient = {
    GenderOptionsClient(get())
}
