/*
 * Holds point-of-sale checkout state (payment methods, payment configuration, consumption map and
 * cart) and moves it in and out of an Android Bundle. saveState packs the fields into one Bundle,
 * which a caller nests under a key such as POS_CACHE_KEY; restore or restoreFrom reads that nested
 * Bundle back through the Bundle constructor. Payment methods travel separately from the
 * configuration and are reattached to it on restore.
 */
package com.weldaza.fma.util;

import android.os.Bundle;

import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PosCartState {
  public static final String TAG = "y";
  private static final String ALL_PAYMENT_METHODS_KEY = TAG + ".SAVED_INSTANCE_STATE_ALL_PAYMENT_METHODS";
  private static final String PAYMENT_CONFIGURATION_KEY = TAG + ".SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION";
  private static final String CONSUMPTION_MAP_KEY = TAG + ".SAVED_INSTANCE_STATE_CONSUMPTION_MAP";
  private static final String CART_KEY = TAG + ".SAVED_INSTANCE_STATE_CART";
  public static final String POS_CACHE_KEY = TAG + ".SAVED_INSTANCE_STATE_POS_CACHE";
  private ArrayList<PaymentMethod> paymentMethods;
  private PaymentConfiguration paymentConfiguration;
  private PosConsumptionMap consumptionMap;
  private Cart cart;

  public static PosCartState restore(Bundle savedInstanceState) {
    return restoreFrom(POS_CACHE_KEY, savedInstanceState);
  }

  public Cart getCart() {
    return cart;
  }

  public PosConsumptionMap getConsumptionMap() {
    return consumptionMap;
  }

  public PaymentConfiguration getPaymentConfiguration() {
    return paymentConfiguration;
  }

  /**
   * Payment methods go in as a Serializable list, the configuration and cart as JSON strings and
   * the consumption map as a nested Bundle, the last only when it is non-null.
   */
  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putSerializable(ALL_PAYMENT_METHODS_KEY, paymentMethods);
    bundle.putString(PAYMENT_CONFIGURATION_KEY, JsonParser.toJson(paymentConfiguration));
    if (consumptionMap != null) {
      bundle.putBundle(CONSUMPTION_MAP_KEY, consumptionMap.toBundle());
    }
    String cartJson = JsonParser.toJson(cart);
    bundle.putString(CART_KEY, cartJson);

    return bundle;
  }

  public PosCartState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Runs even when the key is absent: PosConsumptionMap treats a null Bundle as an empty map
      // with a zero total, so a restored state always has a consumption map.
      consumptionMap = new PosConsumptionMap(savedInstanceState.getBundle(CONSUMPTION_MAP_KEY));
      paymentConfiguration = JsonParser.fromJson(savedInstanceState.getString(PAYMENT_CONFIGURATION_KEY), PaymentConfiguration.class);
      List<PaymentMethod> serializedPaymentMethods = (List<PaymentMethod>) savedInstanceState.getSerializable(ALL_PAYMENT_METHODS_KEY);

      if (serializedPaymentMethods != null) {
        paymentMethods = new ArrayList<>(serializedPaymentMethods);
      }

      // The configuration's method list is replaced by the separately saved list, so the two start
      // out in step and addPaymentMethod keeps them that way.
      if (paymentMethods != null && paymentConfiguration != null) {
        paymentConfiguration.setPaymentMethods(paymentMethods);
      }
      cart = JsonParser.fromJson(savedInstanceState.getString(CART_KEY), Cart.class);
    }
  }

  public PosCartState() {
  }

  public static PosCartState restoreFrom(String key, Bundle savedInstanceState) {
    // A null savedInstanceState gives an empty state; a Bundle without the key makes getBundle
    // return null, so the constructor leaves every field null.
    PosCartState cartState = savedInstanceState != null ? new PosCartState(savedInstanceState.getBundle(key)) : null;
    if (cartState == null) {
      cartState = new PosCartState();
    }

    return cartState;
  }

  /**
   * Needs both the method list and the configuration to be set; a method already present by equals
   * is not added and false is returned, otherwise the list grows and is pushed back into the
   * configuration.
   */
  public boolean addPaymentMethod(PaymentMethod newPaymentMethod) {
    boolean created = false;
    if (!paymentMethods.contains(newPaymentMethod)) {
      created = paymentMethods.add(newPaymentMethod);
      paymentConfiguration.setPaymentMethods(paymentMethods);
    }
    return created;
  }

  public ArrayList<PaymentMethod> getPaymentMethods() {
    return paymentMethods;
  }

  public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
    this.paymentMethods = paymentMethods;
  }

  public void setPaymentConfiguration(PaymentConfiguration paymentConfiguration) {
    this.paymentConfiguration = paymentConfiguration;
  }

  public void setConsumptionMap(PosConsumptionMap consumptionMap) {
    this.consumptionMap = consumptionMap;
  }

  public void setCart(Cart cart) {
    this.cart = cart;
  }
}
