/*
 * Koin factory function that builds a CancelBookingRouter.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.CancelBookingRouter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * All three constructor arguments are resolved from the scope by type.
 */
val ProfileCoordinatorFactory2: (Scope, DefinitionParameters) -> CancelBookingRouter = { it, _ ->
    CancelBookingRouter(
        it.get(),
        it.get(),
        it.get()
    )
}
