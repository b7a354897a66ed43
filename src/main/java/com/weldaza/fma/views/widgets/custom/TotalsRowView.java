/*
 * Rebuilds the checkout totals as label and amount rows on each call to setTotals. The subtotal
 * comes first, then optional discount, tax, account balance and gift card rows, with deductions
 * shown with a leading minus. The amount due today comes last, in bold. Amounts use the studio
 * currency format from PaymentUtils. The today label is kept so that setInfoIcon can add an icon
 * token to it. The chosen icon state is stored and applied again after each rebuild, so
 * setInfoIcon may be called before or after setTotals.
 */
package com.weldaza.fma.views.widgets.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.api.PaymentUtils;

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.joanzapata.iconify.widget.IconTextView;
import com.weldaza.foylife.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * The totals of the checkout: subtotal, discount, tax, account credit and gift card used, and the
 * total due today.
 */
public class TotalsRowView extends LinearLayout {
    private TextView todaysTotalLabel;
    /**
     * This is stored so that the icon choice survives setTotals replacing all rows.
     */
    private boolean showInfoIcon;

    public TotalsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTotals(BigDecimal amountDue, BigDecimal subtotal, BigDecimal tax, BigDecimal discount,
                          BigDecimal accountBalance, BigDecimal giftCardBalance, PaymentConfiguration configuration) {
        // Clears the previous rows so that repeated calls don't stack totals.
        removeAllViews();
        NumberFormat format = PaymentUtils.getStudioCurrencyFormat();
        addRow(R.string.b3_totals_subtotal, format.format(subtotal));
        if (isPositive(discount)) {
            addRow(R.string.b3_totals_discount, "-" + format.format(discount));
        }
        // Tax is hidden when prices already include tax. A missing configuration counts as
        // tax-exclusive, and a zero tax amount is still shown.
        if (tax != null && (configuration == null || !configuration.isTaxInclusivePricing())) {
            addRow(R.string.b3_totals_tax, format.format(tax));
        }
        if (isPositive(accountBalance)) {
            addRow(R.string.profile_wallet_account_balance_section_header_label, "-" + format.format(accountBalance));
        }
        if (isPositive(giftCardBalance)) {
            addRow(R.string.gift_card_label, "-" + format.format(giftCardBalance));
        }
        todaysTotalLabel = addRow(R.string.b3_totals_today, format.format(amountDue));
        todaysTotalLabel.setTypeface(Typeface.DEFAULT_BOLD);
        setInfoIcon(showInfoIcon);
    }

    public void setInfoIcon(boolean show) {
        showInfoIcon = show;
        if (todaysTotalLabel != null) {
            String label = getContext().getString(R.string.b3_totals_today);
            // The {fa-info-circle} token shows as an icon because addRow creates labels as Iconify
            // IconTextViews.
            todaysTotalLabel.setText(show ? label + " {fa-info-circle}" : label);
        }
    }

    public TextView getTodaysTotalLabel() {
        return todaysTotalLabel;
    }

    /**
     * Null, zero and negative amounts all count as absent, so their rows are skipped.
     */
    private static boolean isPositive(BigDecimal amount) {
        return amount != null && amount.signum() > 0;
    }

    private TextView addRow(@StringRes int labelRes, String value) {
        LinearLayout row = new LinearLayout(getContext());
        TextView label = new IconTextView(getContext());
        label.setText(labelRes);
        // Zero width with weight 1 makes the label take all spare width, which pushes the amount
        // to the end of the row.
        row.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView amount = new TextView(getContext());
        amount.setText(value);
        row.addView(amount);
        addView(row);
        return label;
    }
}
