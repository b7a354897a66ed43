/*
 * Shows the profile wallet as a sectioned list built on SectionArrayAdapter: purchases, payment
 * methods, account balances and empty or action placeholders, with section titles from
 * WalletSectionTitleProvider. getItemViewType turns each item's state into one of four private
 * view-type constants. getItemResource picks the row layout for that type, createItemViewHolder
 * picks the holder, and bindItemView converts the item with the schedule extension functions and
 * passes the result to the holder's bind. These three switches must agree on the same constants,
 * because bindItemView casts both the holder and the item by type. The add-card and removal
 * listeners are set after construction and held through weak references.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.presentation.AccountBalanceView
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.PaymentMethodView
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import com.weldaza.fma.feature.profile.presentation.PurchaseViewItem
import com.weldaza.fma.feature.profile.presentation.schedule.toAccountBalancePresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toCreditCardPresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toGiftCardPresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toPresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toProfileEmptyViewItem
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.fma.util.ColorUtils2
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R
import java.lang.ref.WeakReference

/**
 * Adapter for the wallet view.
 *
 * @param context the context used to resolve resources
 * @param items   a list of wallet items (e.g. payment methods, purchases)
 */
class ProfileWalletAdapter(
    context: Context,
    items: List<ProfilePaymentMethodItemState>
) : SectionArrayAdapter<ProfilePaymentMethodItemState>(
    context,
    R.layout.profile_schedule_header_row,
    android.R.id.text1,
    items,
    sectionizer(context)
) {

    /**
     * The listener for item removal.
     */
    internal var removeListener: WeakReference<((index: Int) -> Unit)>? = null

    /**
     * The listener for add card action.
     */
    internal var addCardListener: WeakReference<(() -> Unit)>? = null

    /**
     * Maps each row to a wallet view type from its state. For example, a PaymentMethodState whose
     * entity is PaymentMethod2.Account resolves to -789, and a GiftCard entity resolves to -790.
     * The inner when has no else branch, so a new PaymentMethod2 subtype will not compile until it
     * is given a type here.
     */
    override fun getItemViewType(position: Int): Int {
        val type = super.getItemViewType(position)
        // Only the section adapter's item type (-59) is resolved further into wallet view types
        return if (type == -59) {
            // The cast assumes every item type reported by the base adapter is backed by a
            // ProfilePaymentMethodItemState.
            when (val item = getItem(position) as ProfilePaymentMethodItemState) {
                is ProfilePaymentMethodItemState.Purchase -> VIEW_TYPE_PURCHASE
                is ProfilePaymentMethodItemState.PaymentMethodState ->
                    when (item.paymentMethodEntity) {
                        is PaymentMethod2.Account -> VIEW_TYPE_ACCOUNT_BALANCE
                        is PaymentMethod2.SubscriberCreditCard,
                        is PaymentMethod2.ConnectCreditCard,
                        is PaymentMethod2.GiftCard,
                        is PaymentMethod2.Unknown -> VIEW_TYPE_PAYMENT_METHOD
                    }
                is ProfilePaymentMethodItemState.EmptyState,
                is ProfilePaymentMethodItemState.Action -> VIEW_TYPE_ACTION_OR_EMPTY
            }
        } else {
            // Any other type the base adapter reports, such as a section header, is returned
            // unchanged so the base adapter can render it itself.
            type
        }
    }

    /**
     * Sets a listener that receives the index of a payment method to remove.
     */
    fun setRemoveListener(listener: ((index: Int) -> Unit)) {
        // Only a weak reference is kept, so the adapter does not keep the listener alive. The
        // caller must hold its own reference to the lambda for it to keep firing.
        removeListener = WeakReference(listener)
    }

    /**
     * Sets a listener that is invoked when the add card action is selected.
     */
    fun setAddCardListener(listener: () -> Unit) {
        // Held weakly like the removal listener. EmptyActionPaymentMethodViewHolder reads it at
        // click time, so a listener set later still takes effect on rows already bound.
        addCardListener = WeakReference(listener)
    }

    /**
     * Each type gets the holder class that bindItemView casts to for the same type. An unknown
     * type falls back to the payment method holder, which matches the fallback layout in
     * getItemResource.
     */
    override fun createItemViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_ACTION_OR_EMPTY -> EmptyActionPaymentMethodViewHolder(view)
        VIEW_TYPE_PURCHASE -> PurchaseViewHolder(view)
        VIEW_TYPE_PAYMENT_METHOD -> PaymentMethodViewHolder(view)
        VIEW_TYPE_ACCOUNT_BALANCE -> AccountBalanceViewHolder(view)
        else ->
            // Fallback
            PaymentMethodViewHolder(view)
    }

    /**
     * The holder and item casts in each branch depend on getItemViewType having produced this type
     * for this position. A mismatch between the two would throw ClassCastException. Types outside
     * the four wallet constants match no branch, so nothing is bound here for them.
     */
    override fun bindItemView(position: Int, holder: RecyclerView.ViewHolder?, viewType: Int) {
        when (viewType) {
            VIEW_TYPE_ACTION_OR_EMPTY -> {
                val viewHolder = holder as EmptyActionPaymentMethodViewHolder
                val item = getItem(position)
                // Only EmptyState and Action items map to this type. Both convert through
                // toProfileEmptyViewItem, and the else branch leaves the row untouched.
                when(item) {
                    is ProfilePaymentMethodItemState.EmptyState -> {
                        viewHolder.bind(item.toProfileEmptyViewItem(context))
                    }
                    is ProfilePaymentMethodItemState.Action -> {
                        viewHolder.bind(item.toProfileEmptyViewItem(context))
                    }
                    else -> Unit
                }
            }
            VIEW_TYPE_PURCHASE -> {
                val viewHolder = holder as PurchaseViewHolder
                val item = getItem(position) as ProfilePaymentMethodItemState.Purchase
                viewHolder.bind(item.toPresentation())
            }
            VIEW_TYPE_PAYMENT_METHOD -> {
                val viewHolder = holder as PaymentMethodViewHolder
                val state = getItem(position) as ProfilePaymentMethodItemState.PaymentMethodState
                val paymentMethod = state.paymentMethodEntity
                // Subscriber and Connect credit cards use the credit card presentation. GiftCard
                // and Unknown reach the else branch and use the gift card presentation. Account
                // never gets here, because it maps to the account balance type.
                when (paymentMethod) {
                    is PaymentMethod2.SubscriberCreditCard,
                    is PaymentMethod2.ConnectCreditCard -> {
                        val view = paymentMethod.toCreditCardPresentation(context)
                        viewHolder.bind(view)
                    }
                    else -> {
                        viewHolder.bind(
                            paymentMethod.toGiftCardPresentation(context)
                        )
                    }
                }
            }
            VIEW_TYPE_ACCOUNT_BALANCE -> {
                val viewHolder = holder as AccountBalanceViewHolder
                val item = getItem(position) as ProfilePaymentMethodItemState.PaymentMethodState
                // This cast holds because getItemViewType returns the account balance type only
                // for Account entities.
                val itemAccount = item.paymentMethodEntity as PaymentMethod2.Account
                viewHolder.bind(itemAccount.toAccountBalancePresentation(context))
            }
        }
    }

    /**
     * Each layout must contain the ViewIdentifiers views that the matching holder looks up, or
     * findViewById returns null when the row is bound.
     */
    override fun getItemResource(viewType: Int): Int = when(viewType) {
        VIEW_TYPE_ACTION_OR_EMPTY -> R.layout.fragment_profile_empty_action_row
        VIEW_TYPE_PAYMENT_METHOD -> R.layout.fragment_profile_wallet_payment_method_row
        VIEW_TYPE_ACCOUNT_BALANCE -> R.layout.fragment_profile_wallet_account_balance_row
        VIEW_TYPE_PURCHASE -> R.layout.fragment_profile_wallet_purchase
        else ->
            R.layout.fragment_profile_wallet_payment_method_row
    }

    /**
     * Returns an empty string as this adapter's text for an empty section.
     */
    override fun getEmptySectionText(): String {
        return ""
    }

    /**
     * The adapter property gives code that holds only this holder access to the enclosing adapter.
     */
    internal inner class PaymentMethodViewHolder(itemView: View) : SectionItemViewHolder(itemView) {
        val adapter get() = this@ProfileWalletAdapter

        /**
         * Every view is looked up again on each bind. Each optional field shows its view only when
         * the value is non-blank, because recycled rows can still carry visibility from an earlier
         * item.
         */
        fun bind(item: PaymentMethodView) = with(itemView) {
            val cardLastFourDigits = itemView.findViewById<TextView>(ViewIdentifiers.cardLastFourDigits)
            val graySegments = itemView.findViewById<View>(ViewIdentifiers.graySegments)
            val giftCardBalance = itemView.findViewById<TextView>(ViewIdentifiers.giftCardBalance)
            val trashCanImage = itemView.findViewById<View>(ViewIdentifiers.trashCanImage)
            val cardSecondaryInfo = itemView.findViewById<TextView>(ViewIdentifiers.cardSecondaryInfo)
            val cardExpirationInfo = itemView.findViewById<TextView>(ViewIdentifiers.cardExpirationInfo)
            val cardImageId = item.cardImageResource
            // A resource id of zero or below skips the image lookup, so the image view keeps
            // whatever drawable it already had.
            if (cardImageId > 0) {
                val icon = ContextCompat.getDrawable(itemView.context, cardImageId)
                itemView.findViewById<ImageView>(ViewIdentifiers.cardImage).setImageDrawable(icon)
            }

            itemView.findViewById<TextView>(ViewIdentifiers.cardType).text = item.cardDescription
            // The last four digits and the gray segment decoration are shown or hidden together.
            if (item.cardLastFour.isNotBlank()) {
                cardLastFourDigits.text = item.cardLastFour
                cardLastFourDigits.isVisible = true
                graySegments.isVisible = true
            } else {
                cardLastFourDigits.isVisible = false
                graySegments.isVisible = false
            }
            // A non-blank gift card balance hides the trash can. With a blank balance, the trash
            // can shows unless the item is a subscriber credit card. For example, a Connect card
            // with a blank balance shows it, and a subscriber card hides it.
            if (item.giftCardBalance.isNotBlank()) {
                giftCardBalance.text = item.giftCardBalance
                giftCardBalance.isVisible = true
                trashCanImage.isVisible = false
            } else {
                giftCardBalance.isVisible = false
                trashCanImage.isVisible = !item.isSubscriberCC
                // The handler is attached again on every bind, so it carries the item currently
                // shown in this row. It is attached even while isSubscriberCC keeps the icon
                // hidden.
                trashCanImage.onDebounceClickDo(ItemSelectHandler(this@PaymentMethodViewHolder, item))
            }

            cardSecondaryInfo.text = item.cardSecondaryInfo
            cardSecondaryInfo.isVisible = item.cardSecondaryInfo.isNotBlank()

            if (item.cardExpirationInfo.isNotBlank()) {
                cardExpirationInfo.text = item.cardExpirationInfo
                cardExpirationInfo.isVisible = true
            } else {
                cardExpirationInfo.isVisible = false
            }
            // The color is applied even when the expiration text is hidden: the theme's error
            // color if expired, otherwise the secondary text color.
            cardExpirationInfo.setTextColor(
                ColorUtils2.getThemeColor(itemView.context, if (item.isExpired) R.attr.errorTextColor else R.attr.secondaryTextColor)
            )

        }
    }

    private inner class PurchaseViewHolder(itemView: View) : SectionItemViewHolder(itemView) {
        fun bind(item: PurchaseViewItem) = with(itemView) {
            itemView.findViewById<TextView>(ViewIdentifiers.purchaseName).text = item.name
            // The raw purchase date is placed into the profile_wallet_item_purchased format
            // string, not shown on its own.
            itemView.findViewById<TextView>(ViewIdentifiers.purchaseDate).text = context.getString(R.string.profile_wallet_item_purchased, item.purchaseDate)
            itemView.findViewById<TextView>(ViewIdentifiers.purchasePrice).text = item.price
        }
    }

    private inner class AccountBalanceViewHolder(itemView: View) : SectionItemViewHolder(itemView) {

        fun bind(item: AccountBalanceView) = with(itemView) {
            itemView.findViewById<TextView>(ViewIdentifiers.locationName).text = item.locationName
            val balance = itemView.findViewById<TextView>(ViewIdentifiers.balance)
            balance.text = item.balance
            // balanceColor is passed straight to setTextColor, so it must already be a resolved
            // color int and not a resource id.
            balance.setTextColor(item.balanceColor)
        }
    }

    private inner class EmptyActionPaymentMethodViewHolder(
        itemView: View
    ) : SectionItemViewHolder(itemView) {

        fun bind(item: ProfileEmptyActionViewItem) = with(itemView) {
            val emptyHeading = itemView.findViewById<TextView>(ViewIdentifiers.emptyHeading)
            val emptySubheading = itemView.findViewById<TextView>(ViewIdentifiers.emptySubheading)
            val exploreButton = itemView.findViewById<TextView>(ViewIdentifiers.exploreButton)

            emptyHeading.text = item.title
            emptyHeading.isVisible = !item.title.isBlank()

            emptySubheading.text = item.message
            emptySubheading.isVisible = !item.message.isBlank()

            // The action button is only shown for EmptyViewActionState.Action
            if (item.actionState is EmptyViewActionState.Action) {
                exploreButton.isVisible = true
                exploreButton.text = item.actionState.label
                // The listener is resolved at click time. If none was set, or it has been
                // garbage-collected, the click does nothing.
                exploreButton.setOnClickListener {
                    addCardListener?.get()?.invoke()
                }
            } else {
                exploreButton.isVisible = false
            }
        }
    }

    /**
     * The constants are negative and distinct from the base adapter's -59 item type, so
     * getItemViewType's pass-through values never collide with them.
     */
    companion object {
        private const val VIEW_TYPE_PAYMENT_METHOD = -790
        private const val VIEW_TYPE_ACCOUNT_BALANCE = -789
        private const val VIEW_TYPE_PURCHASE = -791
        private const val VIEW_TYPE_ACTION_OR_EMPTY = -589

        /**
         * This lives in the companion because it is evaluated as a superclass constructor
         * argument, before any adapter instance exists.
         */
        fun sectionizer(context: Context): SectionArrayAdapter.Sectionizer<ProfilePaymentMethodItemState> =
            WalletSectionTitleProvider(context)
    }

}
