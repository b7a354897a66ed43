/*
 * Koin definition that takes PaymentMethodDao from the BmaDatabase found in the scope rather than
 * constructing it; the DefinitionParameters are not read.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileCacheDefinition : (Scope, DefinitionParameters) -> PaymentMethodDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentMethodDao =
        scope.get<BmaDatabase>().getPaymentMethodDao()
}
