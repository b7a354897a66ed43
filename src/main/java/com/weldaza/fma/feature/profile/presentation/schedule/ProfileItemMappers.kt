/*
 * Maps profile payment states to display items: an empty wallet and a bare action become
 * empty-action items, and a purchase becomes a row with formatted date and price.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import android.content.Context
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import com.weldaza.fma.feature.profile.presentation.PurchaseViewItem
import com.weldaza.fma.feature.profile.toCurrencyString
import com.weldaza.foylife.R
import shared.common.core.util.time.DateFormatter
import java.text.DateFormat

/**
 * Transform the empty payment state into an empty view item.
 */
fun ProfilePaymentMethodItemState.EmptyState.toProfileEmptyViewItem(context: Context): ProfileEmptyActionViewItem {
    val title = context.getString(R.string.profile_wallet_empty_cards_title)
    val message = context.getString(R.string.profile_wallet_empty_cards_message)
    val buttonTitle = context.getString(R.string.add_a_card_button_text)
    return ProfileEmptyActionViewItem(
        title,
        message,
        EmptyViewActionState.Action(buttonTitle)
    )
}

/**
 * Title and message stay empty, and the button label is read from the actionText resource id.
 */
fun ProfilePaymentMethodItemState.Action.toProfileEmptyViewItem(context: Context): ProfileEmptyActionViewItem {
    return ProfileEmptyActionViewItem(
        "",
        "",
        EmptyViewActionState.Action(
            context.getString(actionText)
        )
    )
}

fun ProfilePaymentMethodItemState.Purchase.toPresentation(): PurchaseViewItem {
    // The date uses DateFormatter's SHORT style, and the price uses the same toCurrencyString as
    // wallet balances.
    val expiryDate = DateFormatter.getDateFormat(DateFormat.SHORT).format(date)
    val amountPaid = price.toCurrencyString()
    return PurchaseViewItem(
        name,
        expiryDate,
        amountPaid
    )
}
