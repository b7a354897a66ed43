/*
 * Koin definition that builds PaymentMethodRepositoryImpl from two dependencies, each resolved
 * from the scope by its constructor parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.location.repository.PaymentMethodRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val RepositoryDFactory: Scope.(DefinitionParameters) -> PaymentMethodRepositoryImpl = {
    PaymentMethodRepositoryImpl(get(), get())
}
