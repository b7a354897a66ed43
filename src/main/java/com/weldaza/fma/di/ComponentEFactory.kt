/*
 * Koin definition that creates PaymentMethodServiceImpl, passing it one dependency that the scope
 * resolves from the constructor parameter's type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.remote.service.PaymentMethodServiceImpl as PaymentMethodRemoteService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ComponentEFactory: Scope.(DefinitionParameters) -> PaymentMethodRemoteService = {
    PaymentMethodRemoteService(get())
}
