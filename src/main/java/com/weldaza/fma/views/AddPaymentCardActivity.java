/*
 * Hosts the card form for a checkout and returns the new card as one of the site's sales-API
 * payment methods. newIntent serialises the payment configuration to JSON. The form calls
 * finishWithCard once the card is on file; that method finds the matching method and ends the
 * activity with it.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.util.JsonParser;
import com.weldaza.fma.Application;
import com.weldaza.fma.model.ClientCreditCard;

import app.api.sales.client.pos.PaymentApi;

/**
 * Puts a new card on file for a checkout (the card form of the profile).
 */
public class AddPaymentCardActivity extends FMAActionBarActivity {
    private static final String EXTRA_CONFIGURATION = "AddPaymentCardActivity.EXTRA_CONFIGURATION";
    private static final String EXTRA_FOR_CONTRACT = "AddPaymentCardActivity.EXTRA_FOR_CONTRACT";

    public static Intent newIntent(Context context, PaymentConfiguration configuration, boolean forContract) {
        return new Intent(context, AddPaymentCardActivity.class)
                .putExtra(EXTRA_CONFIGURATION, JsonParser.toJson(configuration))
                .putExtra(EXTRA_FOR_CONTRACT, forContract);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is named by class, and the intent's extras, including the two written by
        // newIntent, are passed on to it.
        hostFragment("com.weldaza.fma.views.fragments.UpdateCreditCardFragment", getIntent().getExtras(), savedInstanceState);
    }

    /** Hands the card the form put on file back to the checkout, as the studio's sales API lists it. */
    public void finishWithCard(ClientCreditCard card) {
        // The contact's site ID is parsed as an int. A non-numeric value throws
        // NumberFormatException before any request is made.
        int siteId = Integer.valueOf(Application.requireInstance().getCredentialsManager().getContact().getSiteid());
        PaymentApi.fetchPaymentMethods(siteId, methods -> {
            for (PaymentMethod method : methods) {
                // A card method matches when the saved card's last-four string ends with the
                // method's last four. If several match, the result set last stands.
                if (method.isCreditCard() && card.getLastFour().endsWith(method.getCardLastFour())) {
                    setResult(RESULT_OK, new Intent().putExtra("ADD_CARD_EXTRA", JsonParser.toJson(method)));
                }
            }
            // The activity finishes in both callbacks. With no match, or on error, no result is
            // set here, so the caller gets RESULT_CANCELED unless a result was set earlier.
            finish();
        }, error -> finish());
    }
}
