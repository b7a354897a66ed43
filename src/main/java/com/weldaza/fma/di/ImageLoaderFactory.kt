/*
 * Koin definition that builds a UserV3ServiceImpl from one scope-resolved dependency and ignores
 * the definition parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.UserV3ServiceImpl as UserPassesClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ImageLoaderFactory: Scope.(DefinitionParameters) -> UserPassesClient = {
    UserPassesClient(get())
}
