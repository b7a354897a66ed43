/*
 * Turns callback-based Volley requests into suspend functions for the account balance, the payment
 * methods of a site and a call on one payment method by id. Each method suspends, starts its
 * request and resumes from whichever listener fires: a success value is returned and an error is
 * thrown to the caller.
 */
package com.weldaza.fma.core.data.remote.service

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.PaymentMethodService
import com.weldaza.fma.network.soap.requests.AccountBalanceRequest
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import app.api.request.UserApi as UserService
import app.api.PaymentUtils
import java.math.BigDecimal
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Remote service for payment method operations.
 */
class PaymentMethodServiceImpl(private val userService: UserService) : PaymentMethodService {

    /**
     * BigDecimal.valueOf goes through the double's decimal string, so a balance of 12.5 yields
     * 12.5 and a missing one yields 0.0; the success path never resumes with null.
     */
    override suspend fun getBalance(): BigDecimal? {
        return suspendCancellableCoroutine { continuation ->
            AccountBalanceRequest(
                Response.ErrorListener {
                    continuation.resumeWithException(it)
                },
                Response.Listener {
                    // A missing response, client or balance counts as a zero balance
                    continuation.resume(BigDecimal.valueOf(it?.client?.accountBalance ?: 0.0))
                }
            ).execute()
        }
    }

    /**
     * Billing info items are requested only after the configuration for siteId arrives; either
     * failure resumes with that error, so a failed first request skips the second.
     */
    override suspend fun getPaymentMethods(siteId: Int): List<PaymentMethod>? {
        return suspendCancellableCoroutine { continuation ->
            PaymentUtils.fetchPaymentConfiguration(
                siteId,
                Response.Listener { paymentConfiguration ->
                    userService.getBillingInfoItems(
                        Response.Listener { billingInfoArray ->
                            paymentConfiguration.assignBillingInfoItemIds(billingInfoArray)
                            // Runs after assignBillingInfoItemIds, so the returned methods reflect
                            // whatever that call changed on the configuration.
                            continuation.resume(paymentConfiguration.paymentMethods)
                        },
                        Response.ErrorListener { error ->
                            continuation.resumeWithException(error)
                        }
                    )
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    /**
     * Resumes with true when removePaymentMethod succeeds; a failure throws, so false is never
     * returned.
     */
    override suspend fun checkPaymentMethod(id: Long): Boolean {
        return suspendCancellableCoroutine { continuation ->
            userService.removePaymentMethod(
                id,
                Response.Listener {
                    continuation.resume(true)
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }
}
