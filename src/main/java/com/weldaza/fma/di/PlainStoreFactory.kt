/*
 * Koin factory function that creates a purchase history remote service.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.remote.service.PurchaseHistoryServiceImpl as PurchaseHistoryRemoteService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Neither the scope nor the parameters are used.
 */
val PlainStoreFactory: (Scope, DefinitionParameters) -> PurchaseHistoryRemoteService = { _, _ ->
    PurchaseHistoryRemoteService()
}
