/*
 * Tracks how a cart total is split across payment methods, keeping one amount per method in
 * insertion order. Balance-limited methods are filled in priority order and any remainder lands on
 * one credit card acting as reserve; setAmount, removeMethod, removeByType and resetAmounts all
 * end by recomputing the whole split through reallocate and computeAllocation. The split can be
 * seeded from a cart's payments, and saved to and restored from a Bundle with the total kept as a
 * string.
 */
package com.weldaza.fma.util;

import android.os.Bundle;

import app.api.PaymentUtils;
import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PosConsumptionMap {

  public static final String TAG = "z";
  private static final String AMOUNTS_MAP_KEY = TAG + ".SAVED_INSTANCE_STATE_AMOUNTS_MAP";
  private static final String TOTAL_KEY = TAG + ".SAVED_INSTANCE_STATE_TOTAL";

  private LinkedHashMap<PaymentMethod, BigDecimal> consumptionMap = new LinkedHashMap<>();
  private BigDecimal total;

  public PosConsumptionMap(BigDecimal total) {
    this.total = total;
  }

  public PosConsumptionMap(Cart cart) {
    this(BigDecimal.ZERO);
    if (cart != null && cart.getTotals() != null) {
      total = cart.getTotals().getTotal();
      if (cart.getPayments() != null) {
        for (CartPaymentItem cartPaymentItem : cart.getPayments()) {
          if (cartPaymentItem != null && cartPaymentItem.getConsumption() != null) {
            consumptionMap.put(cartPaymentItem.getPaymentMethod(), cartPaymentItem.getConsumption().getAmount());
          }
        }
      }
    }
  }

  /**
   * Asks for the method's whole balance, or the whole total when it has none; setAmount then caps
   * the amount and recomputes.
   */
  public void allocateFull(PaymentMethod paymentMethod) {
    BigDecimal balance = paymentMethod.getBalance();
    setAmount(paymentMethod, balance == null ? total : balance);
  }

  public PosConsumptionMap(Bundle posConsumptionMapBundle) {
    this(BigDecimal.ZERO);
    if (posConsumptionMapBundle != null) {
      // The stored map is read as a HashMap and copied into a LinkedHashMap; a missing map gives
      // an empty one and a missing total keeps zero.
      HashMap<PaymentMethod, BigDecimal> tempMap = (HashMap<PaymentMethod, BigDecimal>) posConsumptionMapBundle.getSerializable(AMOUNTS_MAP_KEY);
      tempMap = tempMap == null ? new HashMap<PaymentMethod, BigDecimal>() : tempMap;
      consumptionMap = new LinkedHashMap<>(tempMap);
      String totalString = posConsumptionMapBundle.getString(TOTAL_KEY);
      total = totalString != null ? new BigDecimal(totalString) : total;
    }
  }

  public void putAmount(PaymentMethod paymentMethod, BigDecimal amount) {
    consumptionMap.put(paymentMethod, amount);
  }

  public void removeByType(String type) {
    Iterator<Map.Entry<PaymentMethod, BigDecimal>> iterator = consumptionMap.entrySet().iterator();
    while (iterator.hasNext()) {
      PaymentMethod paymentMethod = iterator.next().getKey();
      // Matches types ignoring case, so every method in the map needs a non-null type.
      if (paymentMethod.getType().equalsIgnoreCase(type)) {
        iterator.remove();
      }
    }
    rebalance();
  }

  public Map<PaymentMethod, BigDecimal> getAmounts() {
    return new LinkedHashMap<>(consumptionMap);
  }

  public BigDecimal getTotal() {
    return total;
  }

  public boolean isFullyAllocated() {
    BigDecimal amountAllocated = PaymentUtils.sumBalancesByType(consumptionMap, null, false);
    List<PaymentMethod> creditMethods = getCreditCardMethods();
    // compareTo ignores scale, so 10.0 against 10.00 counts as equal; a shortfall also counts as
    // fully allocated when no credit card method is present to take the remainder.
    return amountAllocated.compareTo(total) == 0 || (amountAllocated.compareTo(total) < 0 && creditMethods.isEmpty());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || PosConsumptionMap.class != o.getClass()) return false;

    PosConsumptionMap that = (PosConsumptionMap) o;

    if (consumptionMap != null ? !consumptionMap.equals(that.consumptionMap) : that.consumptionMap != null)
      return false;
    // BigDecimal.equals compares scale too, so totals 10.0 and 10.00 make two maps unequal even
    // though isFullyAllocated treats them as the same amount.
    return !(total != null ? !total.equals(that.total) : that.total != null);

  }

  @Override
  public int hashCode() {
    int result = consumptionMap != null ? consumptionMap.hashCode() : 0;
    result = 31 * result + (total != null ? total.hashCode() : 0);
    return result;
  }

  private LinkedHashMap<PaymentMethod, BigDecimal> removeBalanceEntries(LinkedHashMap<PaymentMethod, BigDecimal> postAllocationMap) {
    Iterator<Map.Entry<PaymentMethod, BigDecimal>> iterator = postAllocationMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<PaymentMethod, BigDecimal> entry = iterator.next();
      if (entry.getKey().getBalance() != null) {
        iterator.remove();
      }
    }
    return postAllocationMap;
  }

  public List<PaymentMethod> getCreditCardMethods() {
    return filterCreditCards(consumptionMap.keySet());
  }

  private List<PaymentMethod> filterCreditCards(Collection<PaymentMethod> methods) {
    return PaymentUtils.filterMethodsByType(methods, "CreditCard");
  }

  /**
   * The amount is capped at the balance, but computeAllocation rebuilds every amount from balances
   * and the total without reading stored amounts, so this mainly puts the method in the map and
   * makes it the one paid first.
   */
  public void setAmount(PaymentMethod paymentMethod, BigDecimal amount) {
    BigDecimal balance = paymentMethod.getBalance();
    if (balance != null) {
      BigDecimal current = amount;
      amount = current.min(balance);
    }
    putAmount(paymentMethod, amount);
    reallocate(paymentMethod);
  }

  public void reallocate(PaymentMethod payFirst) {
    consumptionMap = computeAllocation(consumptionMap, payFirst);
  }

  public BigDecimal getAmount(PaymentMethod paymentMethod) {
    return consumptionMap.get(paymentMethod);
  }

  public void removeMethod(PaymentMethod paymentMethod) {
    consumptionMap.remove(paymentMethod);
    rebalance();
  }

  /**
   * Zero entries only add the methods as keys; rebalance then recomputes their real amounts.
   */
  public void resetAmounts(Collection<PaymentMethod> paymentMethods) {
    if (paymentMethods != null) {
      for (PaymentMethod paymentMethod : paymentMethods) {
        putAmount(paymentMethod, BigDecimal.ZERO);
      }
      rebalance();
    }
  }

  public void rebalance() {
    reallocate(null);
  }

  /**
   * Spreads the total over the balance-based methods by priority (payFirst first unless it is a
   * credit card) and puts the remainder on the reserve credit card.
   */
  private LinkedHashMap<PaymentMethod, BigDecimal> computeAllocation(LinkedHashMap<PaymentMethod, BigDecimal> allocationMap, PaymentMethod payFirst) {
    LinkedHashMap<PaymentMethod, BigDecimal> computedMap = new LinkedHashMap<>();

    // A payFirst counts as a credit card only if it is not an exchange card; only then does it
    // take the reserve role instead of the first listed credit card.
    boolean isCreditCard = payFirst != null && payFirst.isCreditCard() && !payFirst.isExchangeCard();
    List<PaymentMethod> reserveMethods = getCreditCardMethods();
    PaymentMethod reserveMethod = reserveMethods.isEmpty() ? null : reserveMethods.get(0);
    reserveMethod = payFirst != null && isCreditCard ? payFirst : reserveMethod;
    List<PaymentMethod> bucketMethods = new ArrayList<>(allocationMap.keySet());

    // All credit card methods leave the buckets and only the reserve is added back below, so any
    // other credit card drops out of the result.
    bucketMethods.removeAll(reserveMethods);
    Collections.sort(bucketMethods, PaymentUtils.PaymentMethodOrder.PRIORITY);

    if (payFirst != null && !isCreditCard) {
      bucketMethods.remove(payFirst);
      bucketMethods.add(0, payFirst);
    }

    // Each bucket takes min(balance, remaining) and the loop stops once nothing remains, so later
    // buckets vanish from the map; every bucket method needs a non-null balance. Example: total
    // 100 with balances 30 then 40 gives 30, 40 and 30 on the reserve; total 50 gives 30, 20 and
    // 0.
    BigDecimal runningTotal = total;
    for (Iterator<PaymentMethod> ite = bucketMethods.iterator();
         ite.hasNext() && runningTotal.compareTo(BigDecimal.ZERO) > 0; ) {
      PaymentMethod paymentMethod = ite.next();

      BigDecimal allocation = paymentMethod.getBalance().min(runningTotal);
      runningTotal = runningTotal.subtract(allocation);
      computedMap.put(paymentMethod, allocation);
    }

    // The reserve gets the remainder even when it is zero; with no reserve a shortfall stays
    // unallocated.
    if (reserveMethod != null) {
      computedMap.put(reserveMethod, runningTotal);
    }

    // When a credit card paid first leaves no credit card in the result, balance-carrying entries
    // are dropped, the reserve is put at zero and the split is redone with no payFirst, which
    // cannot reach this branch again.
    if (payFirst != null && isCreditCard && filterCreditCards(computedMap.keySet()).isEmpty()) {
      removeBalanceEntries(computedMap);
      computedMap.put(reserveMethod, BigDecimal.ZERO);
      computedMap = computeAllocation(computedMap, null);
    }

    return computedMap;
  }

  @Override
  public String toString() {
    return "POSConsumptionMap{" +
        "consumptionMap=" + consumptionMap +
        ", total=" + total +
        '}';
  }

  public boolean isEmpty() {
    return consumptionMap.isEmpty();
  }

  public Set<PaymentMethod> getPaymentMethods() {
    return consumptionMap.keySet();
  }

  /**
   * The total is stored as its string, which new BigDecimal(String) in the Bundle constructor
   * reads back with the same scale.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (consumptionMap != null) {
      bundle.putSerializable(AMOUNTS_MAP_KEY, consumptionMap);
    }
    if (total != null) {
      bundle.putString(TOTAL_KEY, total.toString());
    }
    return bundle;
  }
}
