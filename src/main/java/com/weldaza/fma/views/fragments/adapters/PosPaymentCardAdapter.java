/*
 * Lists the cart's credit-card payment methods as radio rows and records the chosen card and its
 * charge amount in the cart's consumption map. setPaymentSource copies the map, configuration and
 * filtered, sorted card list from the cart state, and the constructor calls it before any binding.
 * Each bind asks the map for the card's amount, and a non-null amount marks the row checked. A
 * radio change goes to the adapter's internal CardCheckedListener, which writes or removes the
 * card in the map, rebinds the affected rows, then tells the caller's CardSelectionListener. Only
 * status 0 cards can be tapped, and status 3 shows a not-accepted message instead of an amount.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.PaymentUtils;
import com.weldaza.fma.util.PosCartState;
import com.weldaza.fma.util.PosConsumptionMap;
import com.weldaza.foylife.R;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class PosPaymentCardAdapter extends RecyclerView.Adapter<PosPaymentCardAdapter.CardViewHolder> {
    private List<PaymentMethod> paymentMethods;
    private PosConsumptionMap settings;
    private PaymentConfiguration paymentConfiguration;
    private CardViewHolder.CardCheckedListener selectionListener;
    private PaymentMethod selectedMethod;
    private BigDecimal amount;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition;

    public interface CardSelectionListener {
        void onCardSelected(boolean wasChecked, PaymentMethod method);
    }

    public PosPaymentCardAdapter(PosCartState posCartState, BigDecimal amount, CardSelectionListener selectionListener) {
        this.amount = amount;
        // Set before setPaymentSource, which replaces it with a card's index when the consumption
        // map already holds a credit card.
        this.selectedPosition = -1;

        setPaymentSource(posCartState);
        // Holders report through this bridge, never straight to the caller's listener, so the map
        // and row refreshes always come first.
        this.selectionListener = (method, position, selected) -> {
            if(selected) {
                selectedMethod = method;

                // A null amount is stored as zero, so the card still counts as checked when its
                // row rebinds.
                settings.setAmount(selectedMethod, this.amount == null ? BigDecimal.ZERO : this.amount);

                // The earlier row is rebound so that it re-reads its state from the consumption
                // map.
                if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            } else {
                selectedMethod = null;
                // Unselecting removes the card from the map, and bindCard treats a null amount
                // from the map as unchecked.
                settings.removeMethod(method);

                notifyItemChanged(position);
                selectedPosition = -1;
            }
            // The caller hears about the change only after the map and row updates.
            selectionListener.onCardSelected(selected, method);
        };
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.view_select_cc_row, parent, false);

        return new CardViewHolder(contactView);
    }

    public void setPaymentSource(PosCartState posCartState) {
        this.settings = posCartState.getConsumptionMap();
        this.paymentConfiguration = posCartState.getPaymentConfiguration();
        // Only "CreditCard" methods are kept, then sorted in place with the comparator built from
        // the payment configuration.
        this.paymentMethods = PaymentUtils.filterMethodsByType(posCartState.getPaymentMethods(), "CreditCard");
        Collections.sort(paymentMethods, PaymentUtils.getComparator(posCartState.getPaymentConfiguration()));
        List<PaymentMethod> selectedCards = PaymentUtils.filterMethodsByType(posCartState.getConsumptionMap().getPaymentMethods(), "CreditCard");
        if (!selectedCards.isEmpty()) {
            // The first credit card already in the consumption map becomes the selection, and
            // indexOf yields -1 if that card is missing from the filtered list; with none in the
            // map, the previous selection fields stay.
            selectedPosition = paymentMethods.indexOf(selectedCards.get(0));
            selectedMethod = selectedCards.get(0);
        }
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
        // The new amount is written to the map only on the next selection, because binding reads
        // the map and not this field.
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        PaymentMethod card = paymentMethods.get(position);
        BigDecimal amount = settings.getAmount(card);
        int methodStatus = PaymentUtils.getMethodStatus(paymentConfiguration, card);
        holder.bindCard(card, amount, methodStatus, selectionListener);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView cardLabel;
        TextView amountText;
        private final View expiredLabel;

        /**
         * Shared by all holders and reassigned each time a holder is created.
         */
        static NumberFormat currencyFormat = PaymentUtils.getStudioCurrencyFormat();

        /**
         * Interface that can be used to report that a card was selected or unselected
         */
        public interface CardCheckedListener {
            void onCardChecked(PaymentMethod card, int position, boolean checked);
        }

        public CardViewHolder(View itemView) {
            super(itemView);

            currencyFormat = PaymentUtils.getStudioCurrencyFormat();
            radioButton = itemView.findViewById(R.id.radiobutton);
            cardLabel = itemView.findViewById(R.id.text_credit_card);
            amountText = itemView.findViewById(R.id.text_card_amount);
            expiredLabel = itemView.findViewById(R.id.text_expired);
        }

        private void bindCard(PaymentMethod method, BigDecimal amount, int methodStatus, CardCheckedListener listener) {
            // Any status other than 0 disables the row and its radio button.
            boolean enabled = methodStatus == 0;

            setSelectable(enabled);

            // A card is checked exactly when the consumption map holds an amount for it.
            boolean checked = amount != null;
            bindCheckState(checked, methodStatus, method, amount, listener);
            bindCardLabel(method, enabled);

            expiredLabel.setVisibility(method.isExpired() ? View.VISIBLE : View.GONE);
        }

        // If enabled, tapping the row toggles the radio button, which fires
        // the checked-change listener set in bindCheckState.
        private void setSelectable(boolean enabled) {
            radioButton.setEnabled(enabled);
            itemView.setEnabled(enabled);
            // If enabled, tapping the row toggles the radio button, which fires the checked-change
            // listener set in bindCheckState.
            itemView.setOnClickListener(enabled ? v -> radioButton.toggle() : null);
        }

        private void bindCheckState(final boolean bCheckBoxChecked, int methodStatus, final PaymentMethod method, final BigDecimal amount, final CardCheckedListener listener) {
            // The old listener is detached before setChecked, so restoring a recycled holder's
            // state does not report a change for the card it showed before.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(bCheckBoxChecked);

            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateAmountText(isChecked, methodStatus, amount);
                if (listener != null) {
                    // The position is read at click time, because the holder may have been rebound
                    // since this listener was set.
                    int position = getAdapterPosition();
                    listener.onCardChecked(method, position, isChecked);
                }
            });
            updateAmountText(bCheckBoxChecked, methodStatus, amount);
        }

        private void updateAmountText(boolean bCheckBoxChecked, int methodStatus, BigDecimal amount) {
            Context context = amountText.getContext();
            int message = 0;

            switch (methodStatus) {
                case 3:
                    message = R.string.pos_card_not_accepted;
                    break;
                default:
                    break;
            }
            Resources resources = context.getResources();
            // The message uses the smaller subtext size, while an amount or blank text uses the
            // header size.
            int textSize = resources.getDimensionPixelSize(message != 0 ? R.dimen.subtext_font_size : R.dimen.header_font_size);
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (message != 0) {
                amountText.setText(context.getString(message));
            } else if (amount != null) {
                amountText.setText(currencyFormat.format(amount));
            } else {
                amountText.setText("");
            }
            // Status 3 keeps the message visible even when the card is unchecked, while an
            // ordinary unchecked row hides its amount.
            amountText.setVisibility(bCheckBoxChecked || message != 0 ? View.VISIBLE : View.GONE);
        }

        private void bindCardLabel(PaymentMethod method, boolean enabled) {
            int cardType = PaymentUtils.getCardTypeCode(method);
            Drawable cardIcon = PaymentUtils.getCardIcon(cardType, cardLabel.getContext(), !enabled, false);

            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(cardLabel, cardIcon, null, null, null);

            // The label puts the card's last four digits into the formatted string resource, with
            // the card-type icon placed at the start.
            String text = cardLabel.getContext().getString(R.string.pos_card_format, method.getCardLastFour());
            cardLabel.setText(text);
        }
    }
}
