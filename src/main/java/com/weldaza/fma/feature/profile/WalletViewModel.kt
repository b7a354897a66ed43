/*
 * Loads the wallet's payment method items and removes a card by its id, posting any failure to
 * error.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.interactor.GetProfilePaymentMethodItems
import com.weldaza.fma.feature.profile.interactor.SessionValidator
import com.weldaza.fma.feature.profile.params.GetProfilePaymentMethodItemsRequestParam
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class WalletViewModel(
    private val getProfilePaymentMethodItems: GetProfilePaymentMethodItems,
    private val removeCard: SessionValidator
) : ViewModel() {

    val items = MutableLiveData<List<ProfilePaymentMethodItemState>>()
    val error = MutableLiveData<Throwable>()

    fun loadItems(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // forceRefresh goes to the items interactor inside its request param, and each list it
            // emits is posted to items.
            getProfilePaymentMethodItems(GetProfilePaymentMethodItemsRequestParam(forceRefresh))
                .catch { error.value = it }
                .collect { items.value = it }
        }
    }

    /** The wallet's items follow the payment method cache, which the removal updates. */
    fun removePaymentMethod(paymentMethod: PaymentMethod2) {
        viewModelScope.launch {
            // removeCard gets only the payment method's id. If it throws, the failure is caught
            // and posted to error instead of escaping the coroutine.
            runCatching { removeCard(paymentMethod.id) }.onFailure { error.value = it }
        }
    }
}
