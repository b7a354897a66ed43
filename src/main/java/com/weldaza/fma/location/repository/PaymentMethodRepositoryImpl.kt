/*
 * Supplies payment method lists from a local DAO cache or a remote service, converting both into
 * PaymentMethod2 domain objects. observePages picks a path from the Source: follow the cache
 * alone, clear and refill the cache from the network and then follow it, fetch once from the
 * network, or follow the cache and load from the network when it is empty. Network loads drop
 * Unknown entries, make sure an Account entry exists, sort the list and usually write it into the
 * cache. hasPage finds a cached entry, checks its billing id remotely and deletes it locally when
 * the check returns true.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.mapping.toDomain
import com.weldaza.fma.core.data.cache.observeCache
import com.weldaza.fma.core.data.remote.PaymentMethodService
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.data.remote.service.mapper.toRemote
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import com.weldaza.fma.domain.repository.PageRepository
import com.weldaza.fma.core.domain.service.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.math.BigDecimal

class PaymentMethodRepositoryImpl(
    private val remotePaymentMethodService: PaymentMethodService,
    private val cachedPaymentMethodService: PaymentMethodDao
) : PageRepository {

    override fun observePages(
        findPaymentMethodsParam: FindPaymentMethodsParam,
        source: Source?
    ): Flow<List<PaymentMethod2>> {
        return when (source) {
            is Source.CacheSource -> getPaymentMethodsListCache(findPaymentMethodsParam)

            is Source.NetworkSource -> flow {
                // Clearing first means the insert below replaces earlier rows instead of adding to
                // them, and the cache flow that follows reads the refreshed rows.
                cachedPaymentMethodService.clearAll()
                getPaymentMethodsListNetwork(findPaymentMethodsParam)
                emitAll(getPaymentMethodsListCache(findPaymentMethodsParam))
            }

            is Source.RemoteSource -> {
                flow {
                    // Emits the network list once; with skipCache true the result is returned
                    // without being written to the cache.
                    emit(getPaymentMethodsListNetwork(findPaymentMethodsParam, source.skipCache))
                }
            }

            // Serve the cache and load from the network whenever the cache is empty
            null -> getPaymentMethodsListCache(findPaymentMethodsParam)
                .distinctUntilChanged()
                .onEach { paymentMethods ->
                    if (paymentMethods.isEmpty()) {
                        // A network load always yields at least one Account entry, so once it is
                        // cached the next emission is normally non-empty and this load does not
                        // repeat.
                        getPaymentMethodsListNetwork(findPaymentMethodsParam)
                    }
                }
        }
    }


    override suspend fun hasPage(
        uniqueId: String,
        siteId: Int
    ): Boolean {
        val paymentMethods = cachedPaymentMethodService.observePaymentMethods(siteId).first()
        // Throws NoSuchElementException if no cached entry for this site has the given uniqueId.
        val paymentMethod = paymentMethods.first { it.uniqueId == uniqueId }
        val hasPaymentMethod = remotePaymentMethodService.checkPaymentMethod(paymentMethod.billingId)
        if (hasPaymentMethod) {
            // The cached entry is removed only when the remote check returns true.
            cachedPaymentMethodService.deleteByUniqueId(uniqueId)
        }
        return hasPaymentMethod
    }

    private fun getPaymentMethodsListCache(findPaymentMethodsParam: FindPaymentMethodsParam): Flow<List<PaymentMethod2>> {
        // The cache query uses the site id and sort order taken from the request.
        val cacheDaoParam = findPaymentMethodsParam.toCache()
        return cachedPaymentMethodService.observePaymentMethods(cacheDaoParam.siteId, cacheDaoParam.sortOrder)
            .observeCache()
            .map { paymentMethods -> paymentMethods.map { it.toDomain() } }
    }

    private suspend fun getPaymentMethodsListNetwork(
        findPaymentMethodsParam: FindPaymentMethodsParam,
        skipCache: Boolean = false
    ): List<PaymentMethod2> {
        val netParam = findPaymentMethodsParam.toRemote()
        // A null response becomes an empty list, so the result then holds only the added Account
        // entry.
        val paymentMethods = remotePaymentMethodService.getPaymentMethods(netParam.siteId).orEmpty()
            .map { it.toDomain() }
            .filter { it !is PaymentMethod2.Unknown }
            .toMutableList()

        // Without an account entry from the server, add one carrying the current balance
        val hasAccount = paymentMethods.any { it is PaymentMethod2.Account }
        if (!hasAccount) {
            // A null balance is stored as BigDecimal.ZERO.
            val balance = remotePaymentMethodService.getBalance()
            paymentMethods.add(
                PaymentMethod2.Account(balance = balance ?: BigDecimal.ZERO, studioId = netParam.siteId)
            )
        }
        // The list is sorted in place, so the cache and the caller get the same order.
        paymentMethods.sortWith(AccountComparator())
        if (!skipCache) {
            cachedPaymentMethodService.insertAll(paymentMethods)
        }
        return paymentMethods
    }

}
