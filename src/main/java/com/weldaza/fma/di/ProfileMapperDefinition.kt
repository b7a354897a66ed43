/*
 * Koin definition that builds GetPurchaseHistory, resolving getUserId and
 * purchaseHistoryRepository from the scope by parameter type; lookup parameters are not used.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetPurchaseHistory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileMapperDefinition : (Scope, DefinitionParameters) -> GetPurchaseHistory {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPurchaseHistory =
        GetPurchaseHistory(
            getUserId = scope.get(),
            purchaseHistoryRepository = scope.get()
        )
}
