/*
 * Koin definition that builds ClientBillingRepositoryImpl from two dependencies, each resolved
 * from the scope by its constructor parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.repository.ClientBillingRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val RepositoryFFactory: Scope.(DefinitionParameters) -> ClientBillingRepositoryImpl = {
    ClientBillingRepositoryImpl(get(), get())
}
