package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.cache.mapper.toCache
import com.weldaza.fma.core.data.cache.mapper.toDomain
import com.weldaza.fma.core.data.cache.observeCache
import com.weldaza.fma.core.data.remote.PaymentMethodService
import com.weldaza.fma.core.data.remote.mapper.toDomain
import com.weldaza.fma.core.data.remote.mapper.toNetwork
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import com.weldaza.fma.core.domain.service.PaymentMethodRepository
import com.weldaza.fma.core.domain.service.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class PaymentMethodRepositoryImpl(
    private val remotePaymentMethodService: PaymentMethodService,
    private val cachedPaymentMethodService: PaymentMethodDao
) : PaymentMethodRepository {

    override fun getPaymentMethods(
        findPaymentMethodsParam: FindPaymentMethodsParam,
        source: Source?
    ): Flow<List<PaymentMethod2>> {
        return when (source) {
            is Source.CacheSource -> getPaymentMethodsListCache(findPaymentMethodsParam)

            is Source.NetworkSource -> flow {
                cachedPaymentMethodService.clearAll()
                getPaymentMethodsListNetwork(findPaymentMethodsParam)
                emitAll(getPaymentMethodsListCache(findPaymentMethodsParam))
            }

            is Source.RemoteSource -> {
                flow {
                    emit(getPaymentMethodsListNetwork(findPaymentMethodsParam, source.skipCache))
                }
            }

            // Serve the cache and load from the network whenever the cache is empty
            null -> getPaymentMethodsListCache(findPaymentMethodsParam)
                .distinctUntilChanged()
                .onEach { paymentMethods ->
                    if (paymentMethods.isEmpty()) {
                        getPaymentMethodsListNetwork(findPaymentMethodsParam)
                    }
                }
        }
    }


    override suspend fun deletePaymentMethod(
        uniqueId: String,
        siteId: Int
    ): Boolean {
        val paymentMethods = cachedPaymentMethodService.observePaymentMethods(siteId).first()
        val paymentMethod = paymentMethods.first { it.uniqueId == uniqueId }
        val hasPaymentMethod = remotePaymentMethodService.checkPaymentMethod(paymentMethod.id)
        if (hasPaymentMethod) {
            cachedPaymentMethodService.deleteByUniqueId(uniqueId)
        }
        return hasPaymentMethod
    }

    private fun getPaymentMethodsListCache(findPaymentMethodsParam: FindPaymentMethodsParam): Flow<List<PaymentMethod2>> {
        val cacheDaoParam = findPaymentMethodsParam.toCache()
        return cachedPaymentMethodService.observePaymentMethods(cacheDaoParam.siteId, cacheDaoParam.sortOrder)
            .observeCache()
            .map { paymentMethods -> paymentMethods.map { it.toDomain() } }
    }

    private suspend fun getPaymentMethodsListNetwork(
        findPaymentMethodsParam: FindPaymentMethodsParam,
        skipCache: Boolean = false
    ): List<PaymentMethod2> {
        val netParam = findPaymentMethodsParam.toNetwork()
        val paymentMethods = remotePaymentMethodService.getPaymentMethods(siteId = netParam.siteId)
            .map { it.toDomain() }
            .filter { it !is PaymentMethod2.Unknown }
            .toMutableList()

        // Without an account entry from the server, add one carrying the current balance
        val hasAccount = paymentMethods.any { it is PaymentMethod2.Account }
        if (!hasAccount) {
            val balance = remotePaymentMethodService.getBalance()
            paymentMethods.add(
                PaymentMethod2.Account(accountBalance = balance)
            )
        }
        paymentMethods.sortWith(AccountComparator())
        if (!skipCache) {
            cachedPaymentMethodService.insertAll(paymentMethods)
        }
        return paymentMethods
    }

}
