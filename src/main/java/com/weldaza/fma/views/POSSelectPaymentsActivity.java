/*
 * Lists the member's payment cards for a checkout and hands back the cart state with the chosen
 * card covering what is left to pay. The cart state travels as a bundle: newIntent saves it,
 * onCreate rebuilds it, and on a selection the updated state is saved into the result under the
 * same extra key for the caller to read.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.weldaza.fma.util.PosCartState;
import com.weldaza.fma.views.fragments.adapters.PosPaymentCardAdapter;

import app.api.PaymentUtils;

/**
 * Picks the card on file that pays what the balances of a checkout leave due.
 */
public class POSSelectPaymentsActivity extends FMAActionBarActivity implements PosPaymentCardAdapter.CardSelectionListener {
    public static final String EXTRA_CART_STATE = "POSSelectPaymentsActivity.EXTRA_CART_STATE";

    private PosCartState cartState;

    public static Intent newIntent(Context context, PosCartState cartState) {
        return new Intent(context, POSSelectPaymentsActivity.class).putExtra(EXTRA_CART_STATE, cartState.saveState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart is rebuilt from the bundle newIntent stored, so this screen expects to be
        // started through newIntent.
        cartState = new PosCartState(getIntent().getBundleExtra(EXTRA_CART_STATE));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the amount still due after the cart's current allocations, worked out
        // once when the screen opens.
        list.setAdapter(new PosPaymentCardAdapter(cartState, PaymentUtils.getRemainingAmount(cartState.getConsumptionMap()), this));
        setContentView(list);
    }

    @Override
    public void onCardSelected(boolean wasChecked, PaymentMethod method) {
        // Only checking a card ends the screen; unchecking leaves it open with no result set.
        if (wasChecked) {
            // Reallocating changes the cart's consumption map in place, which is why the state
            // saved right after carries the choice.
            cartState.getConsumptionMap().reallocate(method);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CART_STATE, cartState.saveState()));
            finish();
        }
    }
}
