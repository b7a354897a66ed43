/*
 * Maps each wallet list item to a section header so that SectionArrayAdapter can group the list.
 * The account goes under account balance and purchases go under purchase history. Connect and
 * subscriber credit cards, gift cards, unknown methods, actions and the empty state all use the
 * payment-methods header.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R

internal class WalletSectionTitleProvider(private val context: Context) :
    SectionArrayAdapter.Sectionizer<ProfilePaymentMethodItemState> {

    override fun getSectionText(item: ProfilePaymentMethodItemState): String =
        context.getString(
            when (item) {
                is ProfilePaymentMethodItemState.PaymentMethodState -> {
                    // This when has no else branch, so it covers every PaymentMethod2 case; a new
                    // subtype stops compilation until it is given a header.
                    when (item.paymentMethodEntity) {
                        is PaymentMethod2.ConnectCreditCard -> {
                            R.string.profile_wallet_payment_methods_section_header_label
                        }

                        is PaymentMethod2.Account -> {
                            R.string.profile_wallet_account_balance_section_header_label
                        }

                        is PaymentMethod2.SubscriberCreditCard,
                        is PaymentMethod2.GiftCard,
                        is PaymentMethod2.Unknown -> {
                            R.string.profile_wallet_payment_methods_section_header_label
                        }
                    }
                }

                is ProfilePaymentMethodItemState.Purchase -> {
                    // Purchases are the only items that produce the purchase-history header.
                    R.string.profile_wallet_purchase_history_section_header_label
                }

                is ProfilePaymentMethodItemState.Action,
                is ProfilePaymentMethodItemState.EmptyState -> {
                    // Actions and the empty state share the payment-methods header, so they group
                    // with the payment methods and do not form a section of their own.
                    R.string.profile_wallet_payment_methods_section_header_label
                }
            }
        )
}
