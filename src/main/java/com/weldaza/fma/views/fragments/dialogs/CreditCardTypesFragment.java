package com.weldaza.fma.views.fragments.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.views.ViewUtils;
import com.galrelor.android.views.dialog.MaterialDialogFragment;

import app.api.PaymentUtils;
import payment.sdk.android.core.util.card.AmountUtils;

import java.util.Arrays;

/**
 * A Dialog to display all of the credit card types accepted on a given payment configuration
 *
 * The layout is dynamically generated.  First, a Linear Layout is created to contain rows of
 * credit card images.  Up to three credit card images are placed on every row.  If the exchange
 * features are enabled, an exchange logo is added to the list.  If there are more
 * than three credit card types total, another row is added, repeating the process until all of the
 * credit card types have been processed.
 */
public final class CreditCardTypesFragment extends MaterialDialogFragment<CreditCardTypesFragment> {
    protected static final String PAYMENT_CONFIGURATION_KEY = MaterialDialogFragment.TAG + ".ARG_PAYMENT_CONFIGURATION";
    private PaymentConfiguration paymentConfiguration;

    /**
     * A factory helper method for creating the dialog
     *
     * @param paymentConfiguration the payments configuration to inspect for supported credit card types
     * @return a new CreditCardTypesFragment dialog
     */
    public static CreditCardTypesFragment newInstance(PaymentConfiguration paymentConfiguration) {
        final CreditCardTypesFragment fragment = new CreditCardTypesFragment();
        final Bundle extras = new Bundle();
        extras.putString(PAYMENT_CONFIGURATION_KEY, JsonParser.toJson(paymentConfiguration));
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Restores the payment configurater from the bundle
     *
     * @param bundle the bundle to read the state from
     */
    private void restoreConfiguration(Bundle bundle) {
        String paymentConfigAsJson = bundle.getString(PAYMENT_CONFIGURATION_KEY, null);
        paymentConfiguration = JsonParser.fromJson(paymentConfigAsJson, PaymentConfiguration.class);
    }

    /**
     * Renders rows of supported credit card logos in a linear layout.  Each row will contain up to
     * three representations of the supported payments types.
     *
     * @return the layout groups containing the card type images
     */
    private ViewGroup bindButtonListeners() {
        final int margin = ViewUtils.dpToPx(getContext(), 4);
        final LinearLayout rootLayout;

        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Collect the credit card types. If exchange is enabled, add it to the list for rendering
        // as another payment source.
        String[] creditCardTypes = paymentConfiguration.getCreditCardRules().getCreditCardTypesAccepted();

        if (PaymentUtils.isExchangeEnabled()) {
            creditCardTypes = Arrays.copyOf(creditCardTypes, creditCardTypes.length + 1);
            creditCardTypes[creditCardTypes.length - 1] = "Exchange";
        }

        // Determine how many rows need to be built based on how many cards there are.
        final int numRows = (creditCardTypes.length + 2) / 3;

        // Build a sub group of items - 3 icons per group
        for (int rowIndex = 0; rowIndex < numRows; rowIndex++) {
            final LinearLayout row = new LinearLayout(getContext());
            final LinearLayout.LayoutParams layoutParams;

            // Render the row
            row.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, margin);
            row.setLayoutParams(layoutParams);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            // Add 3 items to the row per round
            for (int itemIndex = 0; itemIndex < 3; itemIndex++) {
                final int cardIndex = (rowIndex * 3) + itemIndex;
                final Drawable drawable;
                final ImageView image;
                final LinearLayout.LayoutParams imageParams;

                // If we have no more credit cards to process, break out of the loop.
                if (cardIndex >= creditCardTypes.length) {
                    break;
                }

                // Fetch the drawable corresponding to the current item
                drawable = PaymentUtils.getCardIcon(AmountUtils.getCardTypeIndex(creditCardTypes[cardIndex]), getContext(), false, true);

                // Now that it's been processed, stash it in an image view
                image = new ImageView(getContext());
                imageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParams.setMargins(margin, 0, margin, 0);
                image.setLayoutParams(imageParams);
                image.setImageDrawable(drawable);

                // Add it to the row
                row.addView(image);
            }

            // Add the row to the root layout
            rootLayout.addView(row);
        }

        return rootLayout;
    }

    /**
     * Standard fragment lifecycle override
     *
     * @param savedInstanceState the state to recover from or {@code null}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;

        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }

        if (bundle != null) {
            restoreConfiguration(bundle);
        }
    }

    /**
     * Standard fragment lifecycle override
     *
     * @param inflater           the layout inflater
     * @param container          the root layout, if any
     * @param savedInstanceState the saved instance state, if any
     * @return the rendered view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.setCustomView(bindButtonListeners());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Standard fragment lifecycle override for saving state
     *
     * @param outState any data to save between app restarts
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PAYMENT_CONFIGURATION_KEY, JsonParser.toJson(paymentConfiguration));
    }
}
