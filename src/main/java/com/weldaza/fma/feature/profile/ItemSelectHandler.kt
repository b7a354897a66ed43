/*
 * A click callback for a payment-method row that passes the holder's layout position, read at
 * click time, to the adapter's remove listener when one is present.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import com.weldaza.fma.feature.profile.presentation.PaymentMethodView

internal class ItemSelectHandler(
    private val holder: ProfileWalletAdapter.PaymentMethodViewHolder,
    private val item: PaymentMethodView
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.adapter.removeListener?.get()?.invoke(holder.layoutPosition)
    }
}
