package com.weldaza.fma.di

import com.weldaza.fma.service.remote.PurchaseHistoryRemoteService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val PlainStoreFactory: (Scope, DefinitionParameters) -> PurchaseHistoryRemoteService = { _, _ ->
    PurchaseHistoryRemoteService()
}
