/*
 * Koin definition that constructs CancelClassInteractor with one dependency, resolved by its
 * expected parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.CancelClassInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileBFactory: Scope.(DefinitionParameters) -> CancelClassInteractor = {
    CancelClassInteractor(get())
}
