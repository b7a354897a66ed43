package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.PaymentMethodCachePurger
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The PaymentMethodCachePurger operates on an instance of the PaymentMethodDao
 */

val ProfileStoreFactory: (Scope, DefinitionParameters) -> PaymentMethodCachePurger = { it, _ ->
    PaymentMethodCachePurger(it.get())
}
