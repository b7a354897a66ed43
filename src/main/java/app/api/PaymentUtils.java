/*
 * Static helpers for point-of-sale checkout. They rank and filter a customer's payment methods,
 * check how a cart total is split across methods held in a PosConsumptionMap, and send that split
 * to the server through PaymentApi. Exchange approval comes from the current user and the stored
 * locations, and it feeds the status checks used for sorting and filtering. getPaymentStatus
 * combines the balance helpers into one numeric code, while submitPayments and
 * fetchPaymentConfiguration chain asynchronous requests and use atomic counters to call back once
 * when the last one finishes. Codes from getCardTypeCode select the icons in getCardIcon.
 */
package app.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.CurrencyFormatter;
import com.weldaza.fma.util.PosConsumptionMap;
import com.weldaza.foylife.R;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galrelor.android.api.sales.model.MBApiErrorResponse;
import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem;
import com.galrelor.android.api.sales.model.pos.cart.CartItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.domain.Location;
import com.galrelor.domain.User;
import com.galrelor.domain.dataModels.GiftCard;
import com.galrelor.domain.pos.util.CartItemUtil;

import payment.sdk.android.core.util.card.AmountUtils;

import app.session.SessionManager;
import app.api.request.DataCache;
import app.api.sales.client.pos.PaymentApi;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentUtils {

    /**
     * Reads exchange approval once, when the comparator is built, so later changes to the user or
     * locations do not affect a comparator that already exists.
     */
    public static Comparator<PaymentMethod> getComparator(PaymentConfiguration config) {
        return createComparator(isExchangeEnabled(), config);
    }

    public static boolean isExchangeEnabled() {
        // requireInstance is used rather than a nullable lookup because the preference store needs
        // an application context.
        Application app = Application.requireInstance();
        return isExchangeApproved(SessionManager.getCurrentUser(), PreferenceStore.getInstance(app));
    }

    /**
     * Returns the first entry, in map iteration order, that isMethodUsable rejects. A null amount
     * counts as unusable, so an entry with no amount is returned too. An empty or null map gives
     * null.
     */
    public static PaymentMethod findUnfundedMethod(Map<PaymentMethod, BigDecimal> methods) {
        if (methods != null) {
            for (Map.Entry<PaymentMethod, BigDecimal> entry : methods.entrySet()) {
                PaymentMethod method = entry.getKey();
                BigDecimal amount = entry.getValue();
                if (!isMethodUsable(method, amount)) {
                    return method;
                }
            }
        }
        return null;
    }

    public static boolean hasBalanceDue(Cart cart) {
        // Builds a fresh consumption map from the cart each time and returns its isFullyAllocated
        // result.
        return new PosConsumptionMap(cart).isFullyAllocated();
    }

    @StringRes
    public static int getProrateMessageResId(Cart cart) {
        // Only the contract package found by getContractPackage matters, and that package is known
        // to have a non-null contract template, so the next line can dereference it.
        CartPackage contractPackage = getContractPackage(cart);
        if (contractPackage != null) {
            ContractItemMetadataTemplate contract = contractPackage.getCatalogPackage().getContractTemplate();
            if (contract.getProrateDate() != null) {
                if (contract.isProratePayNow()) {
                    // The four prorate messages come from two questions: whether the prorated
                    // amount is paid now, and whether the cart also holds items that are not
                    // auto-pay. For example, pay-now with a one-time product in the cart gives
                    // prorate_message_one_time_due_today.
                    if (hasNonAutoPayItems(cart)) {
                        return R.string.prorate_message_one_time_due_today;
                    } else {
                        return R.string.prorate_message_due_today;
                    }
                } else {
                    if (hasNonAutoPayItems(cart)) {
                        return R.string.prorate_message_one_time_due_later;
                    } else {
                        return R.string.prorate_message_due_later;
                    }
                }
            }
        }

        // Carts with no contract package, or with a contract that has no prorate date, get the
        // plain total message.
        return R.string.total_dialog_message;
    }

    public static int getPaymentStatusCode(Cart cart) {
        CartPackage contractPackage = getContractPackage(cart);
        // Returns the same codes as getPaymentStatus, using a consumption map built from the
        // cart's current state.
        return getPaymentStatus(new PosConsumptionMap(cart), contractPackage, cart);
    }

    public static CartPackage getContractPackage(Cart cart) {
        CartPackage contractPackage = null;
        if (cart != null && cart.getPackages() != null) {
            // No break here, so when several packages carry a contract template, the last one in
            // cart order wins.
            for (CartPackage cartPackage : cart.getPackages()) {
                if (cartPackage.getCatalogPackage().getContractTemplate() != null) {
                    contractPackage = cartPackage;
                }
            }
        }
        return contractPackage;
    }

    // 0 = usable, 2 = expired card, 3 = card not accepted
    @VisibleForTesting
    protected static int getMethodStatus(boolean exchangeEnabled, PaymentConfiguration config, PaymentMethod method) {
        // The expiry check runs before the acceptance check, so an expired card that is also not
        // accepted reports 2, not 3. Non-card methods always report 0.
        if (method.isCreditCard() && method.isExpired()) {
            return 2;
        }

        if (method.isCreditCard() && !config.isCardAccepted(exchangeEnabled, method)) {
            return 3;
        }

        return 0;
    }

    public static int getMethodStatus(PaymentConfiguration config, PaymentMethod method) {
        return getMethodStatus(isExchangeEnabled(), config, method);
    }

    // Orders by status: usable first, then expired, then other, then cards that are not accepted
    private static Comparator<PaymentMethod> createComparator(final boolean exchangeEnabled, final PaymentConfiguration config) {
        // The resulting rank is 0, then 2, then 1, then 3. For example, comparing an expired card
        // (2) with one that is not accepted (3) returns -1 from case 2, so the expired card sorts
        // first. Equal statuses compare as 0, which keeps their relative order in a stable sort.
        return (method1, method2) -> {
            int status1 = getMethodStatus(exchangeEnabled, config, method1);
            int status2 = getMethodStatus(exchangeEnabled, config, method2);
            switch (status1) {
                case 0:
                    return status2 != 0 ? -1 : 0;
                case 1:
                    if (status2 == 0 || status2 == 2) return 1;
                    return status2 == 3 ? -1 : 0;
                case 2:
                    if (status2 == 0) return 1;
                    return status2 == 2 ? 0 : -1;
                default:
                    // Any status not handled above is treated like 3: it ties with 3 and sorts
                    // after everything else.
                    return status2 == 3 ? 0 : 1;
            }
        };
    }

    /**
     * Works as a toggle. If the consumption map has no gift card yet, it is reset to the caller's
     * gift cards, ordered smallest balance first. If it already holds any gift card, every gift
     * card is removed from it.
     */
    public static void allocateGiftCards(List<PaymentMethod> methods, PosConsumptionMap list) {
        List<PaymentMethod> giftCards = getGiftCards(methods);
        Collections.sort(giftCards, PaymentMethodOrder.LOWEST_BALANCE);
        if (getGiftCards(list.getAmounts().keySet()).isEmpty()) {
            list.resetAmounts(giftCards);
        } else {
            list.removeByType("GiftCard");
        }
    }

    public static CartDiscountItem getPromotionCodeItem(Cart cart) {
        if (cart != null && cart.getDiscounts() != null) {
            for (CartDiscountItem discountItem : cart.getDiscounts()) {
                // Matching is case-insensitive, and only the first promotion-code discount is
                // returned. A discount whose catalog item or type is null is not guarded.
                if (discountItem.getCatalogDiscountItem().getDiscountType().equalsIgnoreCase("PromotionCode")) {
                    return discountItem;
                }
            }
        }
        return null;
    }

    public static boolean isExchangeApproved(User user, PreferenceStore prefs) {
        // A null preference store is handled the same way as having no stored locations.
        List<Location> locations = prefs == null ? null : prefs.getMboLocations();
        if (user != null && user.isExchangeUser() && locations != null) {
            // Null locations are skipped, and the first non-null location alone decides the
            // result. Later locations are never consulted.
            for (Location loc : locations) {
                if (loc == null) {
                    continue;
                }
                return loc.isExchangeApproved();
            }
        }
        return false;
    }

    public static NumberFormat getStudioCurrencyFormat() {
        // The locale and the region-currency flag come from the current credentials' location
        // settings, so the format follows the studio, not the device.
        LocationMBOSettings mboSettings = Application.requireInstance().getCredentialsManager().getLocationSettings();
        return CurrencyFormatter.getCurrencyFormat(mboSettings.getStudioLocale(), mboSettings.getUseRegionCurrency());
    }

    public static int getPaymentStatus(PosConsumptionMap list, CartPackage contractPackage, Cart cart) {
        // The checks run in a fixed order and the first match wins. For example, total 100 split
        // as 60 on a card with no balance limit skips codes 4, 6 and 3, is not over-allocated, is
        // under-allocated (100 > 60) and returns 1, even if a method would also fail the usability
        // check for code 5.
        BigDecimal total = list.getTotal();
        if (list.getAmounts().keySet().isEmpty() && total.compareTo(BigDecimal.ZERO) > 0) {
            // no payment methods while an amount is due
            return 4;
        } else if (contractPackage != null && contractPackage.getContractPaymentMethod() == null && hasAutoPayItems(cart)) {
            // contract without a payment method
            return 6;
        } else if (findInsufficientBalanceMethod(list.getAmounts()) != null) {
            // a method's balance is below its allocated amount
            return 3;
        } else if (total.compareTo(sumBalances(list.getAmounts())) < 0) {
            // allocated more than the total
            return 2;
        } else if (total.compareTo(sumBalances(list.getAmounts())) > 0) {
            // allocated less than the total
            return 1;
        } else if (findUnfundedMethod(list.getAmounts()) != null) {
            // an allocated method cannot be used for its amount
            return 5;
        }
        return 0;

    }

    /**
     * Adds the allocated amounts, not the methods' own balances. A null value in the map is not
     * guarded.
     */
    public static BigDecimal sumBalances(Map<PaymentMethod, BigDecimal> allocations) {
        BigDecimal sum = BigDecimal.ZERO;
        if (allocations != null) {
            for (Map.Entry<PaymentMethod, BigDecimal> entry : allocations.entrySet()) {
                sum = sum.add(entry.getValue());
            }
        }
        return sum;
    }

    public static PaymentMethod findInsufficientBalanceMethod(Map<PaymentMethod, BigDecimal> allocations) {
        if (allocations != null) {
            for (Map.Entry<PaymentMethod, BigDecimal> entry : allocations.entrySet()) {
                // A null balance is treated as unlimited and never flagged. For example, balance
                // 20 with 25 allocated returns that method.
                BigDecimal balance = entry.getKey().getBalance();
                if (balance != null && balance.compareTo(entry.getValue()) < 0) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public static List<PaymentMethod> filterMethodsByType(Collection<PaymentMethod> methods, String type) {
        // Passing a null configuration skips the status check, so expired or unaccepted methods of
        // the type are kept.
        return filterMethods(null, methods, type, null, isExchangeEnabled());
    }

    public static List<PaymentMethod> getGiftCards(Collection<PaymentMethod> methods) {
        return filterMethodsByType(methods, "GiftCard");
    }

    public static boolean isNotConsumerPurchased(PaymentMethod method) {
        // Only the exact text "False" (any case) counts. A missing template value returns false.
        String value = method.getValueFromGiftCardTemplate("PurchasedInConsumerMode");
        return value != null && value.equalsIgnoreCase("False");
    }

    public static boolean isMethodUsable(PaymentMethod method, BigDecimal amount) {
        if (method != null && amount != null) {
            if (method.isRewards()) {
                // A rewards method needs at least its minimum consumption amount. For example,
                // minimum 10 with 5 allocated is unusable, while 10 is usable.
                return method.getMinimumConsumptionAmount().compareTo(amount) <= 0;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAutoPayItems(Cart cart) {
        if (cart == null) {
            return false;
        } else {
            return containsAutoPayItem(cart.getItems());
        }
    }

    public static void allocateAccountBalance(List<PaymentMethod> methods, PosConsumptionMap list) {
        // The account method comes from the caller's full list, but its presence is checked
        // against the current allocation. That makes this a toggle: allocate the whole account
        // when it is absent, otherwise remove it.
        PaymentMethod accountMethod = findAccountMethod(methods);
        boolean accountAvailable = findAccountMethod(list.getAmounts().keySet()) != null;
        if (accountMethod != null) {
            if (!accountAvailable) {
                list.allocateFull(accountMethod);
            } else {
                list.removeMethod(accountMethod);
            }
        }
    }

    public static BigDecimal getRemainingAmount(PosConsumptionMap list) {
        // Subtracts only allocations whose type is not CreditCard. For example, total 50 with a
        // gift card at 20 and a card at 30 leaves 30 for the card to cover.
        return list.getTotal().subtract(sumBalancesByType(list.getAmounts(), "CreditCard", true));
    }

    public static List<PaymentMethod> filterMethods(PaymentConfiguration config,
                                                    Collection<PaymentMethod> methods,
                                                    String type,
                                                    String selectedId) {
        return filterMethods(config, methods, type, selectedId, isExchangeEnabled());
    }

    @VisibleForTesting
    public static List<PaymentMethod> filterMethods(PaymentConfiguration config,
                                                    Collection<PaymentMethod> methods,
                                                    String type,
                                                    String selectedId,
                                                    boolean exchangeEnabled) {
        List<PaymentMethod> filteredMethods = new ArrayList<>();
        if (methods != null) {
            PaymentMethod selectedMethod = null;
            for (PaymentMethod method : methods) {
                // A null type matches nothing, so it yields an empty list. Type comparison ignores
                // case.
                if (method != null && type != null && method.getType().equalsIgnoreCase(type)) {
                    // With a configuration present, only methods whose status is 0 (usable) are
                    // kept.
                    if (config == null || getMethodStatus(exchangeEnabled, config, method) == 0) {
                        filteredMethods.add(method);
                        if (selectedId != null && method.getUniqueIdentifier().equalsIgnoreCase(selectedId)) {
                            selectedMethod = method;
                        }
                    }
                }
            }

            // The selected method is moved to the front so that callers taking the first element,
            // such as findCreditCard, get the selected method when it passed the filters.
            if (selectedMethod != null) {
                filteredMethods.remove(selectedMethod);
                filteredMethods.add(0, selectedMethod);
            }
        }
        return filteredMethods;
    }

    public static PaymentMethod findCreditCard(PaymentConfiguration config,
                                               Collection<PaymentMethod> methods,
                                               String selectedId) {
        List<PaymentMethod> creditCards = filterMethods(config, methods, "CreditCard", selectedId);
        if (!creditCards.isEmpty()) {
            // If the selected card was filtered out, the first remaining usable card is returned.
            return creditCards.get(0);
        }
        return null;
    }

    public static PaymentMethod findAccountMethod(Collection<PaymentMethod> methods) {
        if (methods != null) {
            for (PaymentMethod method : methods) {
                // Returns the first account-type method in iteration order.
                if (method != null && method.isAccount()) {
                    return method;
                }
            }
        }
        return null;
    }

    public static BigDecimal sumBalancesByType(Collection<PaymentMethod> methods, String type) {
        // With exclude false, sums the balances of methods of the given type.
        return sumBalancesByType(methods, type, false);
    }

    public static BigDecimal sumBalancesByType(Collection<PaymentMethod> methods,
                                               String type,
                                               boolean exclude) {
        BigDecimal sum = BigDecimal.ZERO;
        if (methods != null) {
            for (PaymentMethod method : methods) {
                // The XOR turns one loop into two modes. With exclude false, only methods of the
                // type are summed. With exclude true, every other method is summed, including null
                // entries, which the inner check then skips.
                if (exclude ^ (method != null && method.getType().equalsIgnoreCase(type))) {
                    if (method != null && method.getBalance() != null) {
                        sum = sum.add(method.getBalance());
                    }
                }
            }
        }

        return sum;
    }

    public static BigDecimal sumCartBalancesByType(Cart cart, String type, boolean exclude) {
        // Sums allocated amounts from a consumption map built from the cart, not the methods'
        // balances.
        return sumBalancesByType(new PosConsumptionMap(cart).getAmounts(), type, exclude);
    }

    public static BigDecimal sumBalancesByType(Map<PaymentMethod, BigDecimal> methods,
                         String type,
                         boolean exclude) {
        BigDecimal sum = BigDecimal.ZERO;
        if (methods != null) {
            for (Map.Entry<PaymentMethod, BigDecimal> entry : methods.entrySet()) {
                PaymentMethod method = entry.getKey();
                BigDecimal amount = entry.getValue();
                // A null type skips nothing, so all amounts are summed. Otherwise an entry is
                // skipped when its type match equals exclude: with exclude true, matching types
                // drop out, and with exclude false, non-matching ones do. For example, a gift card
                // at 20 and a card at 30 with "CreditCard" and exclude true sum to 20.
                if (!(type == null) && exclude == method.getType().equalsIgnoreCase(type)) {
                    continue;
                }
                if (amount != null) {
                    sum = sum.add(amount);
                }
            }
        }
        return sum;
    }

    @StringRes
    public static int getErrorMessageResId(Exception error) {
        // Returns 0 when no promo-code message applies: a non-server error, a response with no
        // body, a body that fails to parse, or an unrecognised code.
        if (error != null) {
            if (error instanceof ServerError) {
                ServerError serverError = (ServerError) error;
                if (serverError.networkResponse != null && serverError.networkResponse.data != null) {
                    Type type = new TypeToken<List<MBApiErrorResponse>>() {}.getType();
                    List<MBApiErrorResponse> errors;
                    try {
                        // The body bytes are decoded with the platform default charset, and the
                        // result is parsed as a list of API error objects.
                        errors = JsonParser.fromJson(new String(serverError.networkResponse.data), type);
                    } catch (JsonParseException e) {
                        errors = null;
                    }
                    if (errors != null) {
                        // Only the first error in the list decides the message.
                        MBApiErrorResponse errorResponse = errors.get(0);
                        if (errorResponse != null) {
                            String code = errorResponse.getCode();
                            switch (code) {
                                case "CartInvalidDiscounts":
                                    return R.string.shoppingcart_promo_code_no_matched;
                                case "NotFound":
                                    return R.string.shoppingcart_promo_code_not_found;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    private static PaymentMethod findMatchingMethod(Map<PaymentMethod, BigDecimal> methods, CartPaymentItem cartPayment) {
        for (PaymentMethod method : methods.keySet()) {
            // The same three identity rules appear in submitPayments: gift cards match by external
            // id, any two account methods match, and tokenised methods match by equal token.
            PaymentMethod cartMethod = cartPayment.getPaymentMethod();
            if ((cartMethod.isGiftCard() && method.isGiftCard() && cartMethod.getExternalId().equals(method.getExternalId()))
                    || (cartMethod.isAccount() && method.isAccount())
                    || (cartMethod.getToken() != null && method.getToken() != null && cartMethod.getToken().equals(method.getToken()))) {
                // Stops at the first identity match. A matching method whose allocation is zero
                // returns null, which makes the caller delete that cart payment instead of
                // updating it.
                if (methods.get(method).compareTo(BigDecimal.ZERO) != 0) {
                    return method;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    public static void submitPayments(Cart cart,
                                      Map<PaymentMethod, BigDecimal> methods,
                                      int siteId,
                                      TaskCallback<Boolean> callback) {
        // When the cart has no server-side payments yet, each allocated method is added and then
        // given its amount through setPaymentAmount. Otherwise existing payments are updated or
        // deleted and new ones are added.
        if (cart == null || cart.getPayments() == null || cart.getPayments().length == 0) {
            AtomicInteger remaining = new AtomicInteger(methods.size());
            AtomicBoolean success = new AtomicBoolean(true);
            // An empty allocation completes at once with true, because no request would ever fire
            // the callback.
            if (remaining.get() == 0) {
                if (callback != null) {
                    callback.onTaskComplete(true);
                }
            } else {
                for (PaymentMethod method : methods.keySet()) {
                    setPaymentAmount(siteId, method, methods.get(method),
                            cartPayment -> {
                                // Each success counts down, and the request that reaches zero
                                // reports whether every request succeeded.
                                if (remaining.decrementAndGet() == 0 && callback != null) {
                                    callback.onTaskComplete(success.get());
                                }
                            }, error -> {
                                // A failure clears the success flag before counting down, so the
                                // final callback reports false even if it comes from a later
                                // success.
                                success.set(false);
                                if (remaining.decrementAndGet() == 0 && callback != null) {
                                    callback.onTaskComplete(success.get());
                                }
                            });
                }
            }

        } else {
            // The counter starts at zero and grows as requests are issued. The done flag is set
            // only after every request has been queued.
            AtomicInteger remaining = new AtomicInteger(0);
            AtomicBoolean success = new AtomicBoolean(true);
            AtomicBoolean done = new AtomicBoolean(false);
            Response.Listener listener = response -> {
                if (done.get() && remaining.decrementAndGet() == 0 && callback != null) {
                    callback.onTaskComplete(success.get());
                }
            };
            Response.ErrorListener errorListener = error -> {
                success.set(false);
                if (remaining.decrementAndGet() == 0 && callback != null) {
                    callback.onTaskComplete(success.get());
                }
            };
            // Each payment already on the cart is either updated to its newly allocated amount or,
            // when nothing matches or the match is allocated zero, deleted.
            for (CartPaymentItem cartPayment : cart.getPayments()) {
                PaymentMethod method = findMatchingMethod(methods, cartPayment);
                if (method != null) {
                    cartPayment.getConsumption().setAmount(methods.get(method));
                    remaining.getAndIncrement();
                    PaymentApi.updatePayment(siteId, cartPayment, listener, errorListener);
                } else {
                    remaining.getAndIncrement();
                    PaymentApi.deletePayment(siteId, cartPayment.getId(), listener, errorListener);
                }
            }

            // Methods with a non-zero allocation that match no existing cart payment are added,
            // using the same matching rules as findMatchingMethod.
            for (PaymentMethod newMethod : methods.keySet()) {
                if (methods.get(newMethod) != null && methods.get(newMethod).compareTo(BigDecimal.ZERO) != 0) {
                    boolean match = false;
                    for (CartPaymentItem cartPayment : cart.getPayments()) {
                        PaymentMethod cartMethod = cartPayment.getPaymentMethod();
                        if ((cartMethod.isGiftCard() && newMethod.isGiftCard() && cartMethod.getExternalId().equals(newMethod.getExternalId()))
                                || (cartMethod.isAccount() && newMethod.isAccount())
                                || (cartMethod.getToken() != null && newMethod.getToken() != null && cartMethod.getToken().equals(newMethod.getToken()))) {
                            match = true;
                        }
                    }

                    if (!match) {
                        remaining.getAndIncrement();
                        PaymentApi.addPayment(siteId, newMethod,
                                cartPayment -> {
                                    // A newly added payment must then be updated with its amount.
                                    // That update reports through the shared listener, so the add
                                    // step counts as one outstanding request.
                                    cartPayment.getConsumption().setAmount(methods.get(newMethod));
                                    PaymentApi.updatePayment(siteId, cartPayment, listener, errorListener);
                                }, errorListener);
                    }
                }
            }

            done.set(true);
        }
    }

    public static int getCardTypeCode(PaymentMethod method) {
        if (method != null) {
            // Exchange cards always map to 5, the code getCardIcon draws with the exchange card
            // image. Other methods get the index AmountUtils gives for their card type, and a null
            // method gives 0, which draws no icon.
            if (method.isExchangeCard()) {
                return 5;
            } else {
                return AmountUtils.getCardTypeIndex(method.getCardType(true));
            }
        }
        return 0;
    }

    public static Drawable getCardIcon(int type, Context context) {
        return getCardIcon(type, context, false, false);
    }

    public static Drawable getCardIcon(int type, Context context, boolean disabled, boolean large) {
        // The disabled variant wins over large. For example, type 3 with both flags set returns
        // the disabled Mastercard icon.
        switch (type) {
            case 1:
                //Visa
                if (disabled) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_visa_disabled);
                } else if (large) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_visa_lg);
                }
                return AppCompatResources.getDrawable(context, R.drawable.cc_visa_sm);
            case 2:
                //AMEX
                if (disabled) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_amex_disabled);
                } else if (large) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_amex_lg);
                }
                return AppCompatResources.getDrawable(context, R.drawable.cc_amex_sm);
            case 3:
                //Mastercard
                if (disabled) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_mc_disabled);
                } else if (large) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_mc_lg);
                }
                return AppCompatResources.getDrawable(context, R.drawable.cc_mc_sm);
            case 4:
                //Discover
                if (disabled) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_disc_disabled);
                } else if (large) {
                    return AppCompatResources.getDrawable(context, R.drawable.cc_disc_lg);
                }
                return AppCompatResources.getDrawable(context, R.drawable.cc_disc_sm);
            case 5:
                if (disabled) {
                    return AppCompatResources.getDrawable(context, R.drawable.ic_mb_card_disabled);
                } else if (large) {
                    return AppCompatResources.getDrawable(context, R.drawable.ic_mb_card_large);
                }
                return AppCompatResources.getDrawable(context, R.drawable.ic_mb_card_small);
            case 0:
            default:
                // Code 0 and any unknown code give null, so callers must handle a missing icon.
                return null;
        }
    }

    public static String getPaymentErrorMessage(Context context, PosConsumptionMap list) {
        List<String> methodTypes = new ArrayList<>();
        // Gift cards are listed before account credit, so with both present the two-type message
        // receives them in that order.
        if (!PaymentUtils.getGiftCards(list.getAmounts().keySet()).isEmpty()) {
            methodTypes.add(context.getString(R.string.gift_card_label).toLowerCase());
        }
        if (PaymentUtils.findAccountMethod(list.getAmounts().keySet()) != null) {
            methodTypes.add(context.getString(R.string.account_credit_label).toLowerCase());
        }
        // If a gift card or account credit is allocated, the message names those one or two method
        // types. Otherwise it states the remaining amount, formatted in studio currency.
        return !methodTypes.isEmpty() ? (methodTypes.size() == 1 ? context.getResources().getString(R.string.pay_multiple_error_message_one, methodTypes.get(0)) : context.getResources().getString(R.string.pay_multiple_error_message_two, methodTypes.get(0), methodTypes.get(1)))
                : context.getString(R.string.still_owe_error, PaymentUtils.getStudioCurrencyFormat().format(PaymentUtils.getRemainingAmount(list)));
    }

    public static ApiRequest fetchPaymentConfiguration(final int locationId, final Response.Listener<PaymentConfiguration> listener, Response.ErrorListener errorListener) {
        // The steps run in order: fetch the methods, then the configuration, then one lookup for
        // each cached gift card. The listener fires once, after every cached card has been
        // handled.
        return PaymentApi.fetchPaymentMethods(locationId, methods ->
                PaymentApi.getPaymentConfiguration(locationId, config -> {
                    config.setPaymentMethods(new ArrayList<>(Arrays.asList(methods)));
                    // Requires a signed-in user, since the cached gift cards are keyed by location
                    // and user id.
                    List<GiftCard> giftCards = DataCache.getInstance().getGiftCards(locationId, SessionManager.getCurrentUser().getId());
                    // The counter starts at the number of cached cards. Every card must count down
                    // exactly once, whether it was looked up, skipped or removed.
                    final AtomicInteger remaining = new AtomicInteger(giftCards == null ? 0 : giftCards.size());
                    if (remaining.get() > 0) {
                        List<PaymentMethod> cardMethods = new ArrayList<>();
                        TaskCallback<Void> callback = result -> {
                            if (remaining.decrementAndGet() <= 0) {
                                // Looked-up gift-card methods are added in one batch only when the
                                // last cached card has been handled.
                                config.addPaymentMethods(cardMethods);
                                listener.onResponse(config);
                            }
                        };

                        if (giftCards != null) {
                            for (final GiftCard card : giftCards) {
                                // Cards already present among the fetched methods are not looked
                                // up again, but they still count down.
                                if (!isGiftCardAdded(card, config.getPaymentMethods())) {
                                    PaymentApi.getGiftCardMethod(card.getNumber(), locationId, cardMethod -> {
                                        // Cards flagged as not bought in consumer mode are dropped
                                        // from the cache and never offered.
                                        if (isNotConsumerPurchased(cardMethod)) {
                                            DataCache.getInstance().removeGiftCard(card);
                                            callback.onTaskComplete(null);
                                        } else {
                                            // Only cards with a positive balance are kept. Their
                                            // cached name and balance are refreshed from the
                                            // server value, and empty cards are removed from the
                                            // cache.
                                            if (cardMethod.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                                                card.setName(getStudioCurrencyFormat().format(cardMethod.getBalance()) + " " + Application.requireInstance().getString(R.string.gift_card));
                                                card.setBalance(AmountUtils.toAmount(cardMethod.getBalance()));
                                                DataCache.getInstance().saveGiftCard(card);
                                                cardMethods.add(cardMethod);
                                            } else {
                                                DataCache.getInstance().removeGiftCard(card);
                                            }
                                            callback.onTaskComplete(null);
                                        }
                                    }, errorListener);
                                } else {
                                    callback.onTaskComplete(null);
                                }
                            }
                        }
                    } else {
                        listener.onResponse(config);
                    }
                }, errorListener), errorListener);
    }

    /**
     * One of the payment-method requests of a configuration has finished: its method (if any) is kept, and the
     * configuration goes to the listener with the kept methods once the last request is done.
     */
    @SuppressWarnings("unchecked")
    public static void handlePaymentResult(AtomicInteger counter, PaymentConfiguration config, List items,
                                           Response.Listener listener, Object result) {
        // Results that are not a PaymentMethod still count down, so a failed or empty lookup does
        // not block the final response.
        if (result instanceof PaymentMethod) {
            items.add(result);
        }
        if (counter.decrementAndGet() <= 0) {
            config.addPaymentMethods(items);
            listener.onResponse(config);
        }
    }

    public static ApiRequest setPaymentAmount(int locationId,
                                              final PaymentMethod method,
                                              final BigDecimal amount,
                                              Response.Listener<CartPaymentItem> listener,
                                              Response.ErrorListener errorListener) {
        // Adding and setting the amount are two requests. The amount goes through
        // AmountUtils.roundAmount with scale 2 before the update, and only the update's outcome
        // reaches the listener.
        return PaymentApi.addPayment(locationId, method, cartPayment -> {
            cartPayment.getConsumption().setAmount(AmountUtils.roundAmount(amount, 2));
            PaymentApi.updatePayment(locationId, cartPayment, listener, errorListener);
        }, errorListener);
    }

    @VisibleForTesting
    public static boolean isGiftCardAdded(GiftCard giftCard, List<PaymentMethod> paymentMethods) {
        for (PaymentMethod method : paymentMethods) {
            // Gift-card methods are matched to the card by external id equal to the card number,
            // ignoring case.
            if (method.isGiftCard() && method.getExternalId().equalsIgnoreCase(giftCard.getNumber())) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSubscriberCard(List<PaymentMethod> methods) {
        if (methods != null) {
            for (PaymentMethod method : methods) {
                // True as soon as any method is a subscriber card according to CartItemUtil.
                if (CartItemUtil.isSubscriberCard(method)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasNonAutoPayItems(Cart cart) {
        // Starts true, so a null or empty cart reports no non-auto-pay items. One non-auto-pay
        // item flips the result for good.
        boolean onlyAutoPayItems = true;
        if (cart != null && cart.getItems() != null) {
            for (CartItem item : cart.getItems()) {
                onlyAutoPayItems &= item.getItem().isAutoPayItem();
            }
        }

        return !onlyAutoPayItems;
    }

    public static boolean containsAutoPayItem(CartItem[] items) {
        boolean autoPayItem = false;
        if (items != null) {
            for (CartItem cartItem : items) {
                // No early exit: every item is checked, and one auto-pay item makes the result
                // true. Null or empty input gives false.
                autoPayItem |= cartItem.getItem().isAutoPayItem();
            }
        }


        return autoPayItem;
    }

    public static boolean containsAutoPayItem(CatalogItem[] items) {
        boolean autoPayItem = false;
        if (items != null) {
            for (CatalogItem item : items) {
                // Same rule as the cart-item overload, applied directly to catalog items.
                autoPayItem |= item.isAutoPayItem();
            }
        }

        return autoPayItem;
    }


    public enum PaymentMethodOrder implements Comparator<PaymentMethod> {

        LOWEST_BALANCE {
            @Override
            public int compare(PaymentMethod method1, PaymentMethod method2) {
                // Sorts by balance ascending, with methods that have no balance after all that do.
                // Two null balances tie.
                if (method1.getBalance() != null && method2.getBalance() != null) {
                    return method1.getBalance().compareTo(method2.getBalance());
                } else if (method1.getBalance() != null && method2.getBalance() == null) {
                    return -1;
                } else if (method1.getBalance() == null && method2.getBalance() != null) {
                    return 1;
                }
                return 0;
            }
        },

        PRIORITY {
            @Override
            public int compare(PaymentMethod method1, PaymentMethod method2) {
                // Lower priority numbers sort first: unknown types (-1), gift cards (0), account,
                // exchange or rewards (1), then credit cards (2). Ties fall back to lowest
                // balance. For example, a gift card and a credit card give 0 - 2 = -2, so the gift
                // card comes first.
                int priority = getPriority(method1) - getPriority(method2);
                if (priority == 0) {
                    priority = LOWEST_BALANCE.compare(method1, method2);
                }
                return priority;
            }

            public int getPriority(PaymentMethod method) {
                if (method != null) {
                    if (method.isCreditCard()) {
                        return 2;
                    } else if (method.isGiftCard()) {
                        return 0;
                    } else if (method.isAccount() || method.isExchangeCard() || method.isRewards()){
                        return 1;
                    }
                }
                // Null methods and types that match none of the checks rank -1, which places them
                // ahead of gift cards.
                return -1;
            }
        }
    }
}
