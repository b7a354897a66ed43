/*
 * Helpers over the point-of-sale models for catalog lists, cart contents, package pricing and
 * payment methods. Each returns a neutral value, an empty list or false, when given null input.
 */
package com.galrelor.domain.pos.util;

import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartItemUtil {

    public static List<CatalogItemOrPackageContainer> getListFromCatalogFeedResponse(CatalogFeedResponse response) {
        List<CatalogItemOrPackageContainer> list = new ArrayList<>();
        if (response != null && response.getItems() != null) {
            // Copies into a new ArrayList so the caller can add or remove entries without touching
            // the response's array.
            list.addAll(Arrays.asList(response.getItems()));
        }
        return list;
    }

    /** Whether, besides the contract's autopay items, the cart holds items paid once. */
    public static boolean hasOneTimeItems(Cart cart, CartPackage cartPackage) {
        // A null package returns false even when the cart has items; the package is not read
        // otherwise.
        if (cart == null || cartPackage == null || cart.getItems() == null) {
            return false;
        }
        for (CartItem item : cart.getItems()) {
            // Entries with no inner item are skipped rather than counted.
            if (item.getItem() != null && !item.getItem().isAutoPayItem()) {
                return true;
            }
        }
        return false;
    }

    /** A package sold below the sum of its regular prices. */
    public static boolean isDeal(CatalogPackage catalogPackage) {
        if (catalogPackage == null || catalogPackage.getPricing() == null) {
            return false;
        }
        CatalogPackage.Pricing pricing = catalogPackage.getPricing();
        // Example: a price of 100 with a discount price of 80 is a deal; equal prices are not, and
        // a missing price gives false.
        return pricing.getPrice() != null && pricing.getDiscountPrice() != null
                && pricing.getDiscountPrice().compareTo(pricing.getPrice()) < 0;
    }

    public static boolean isSubscriberCard(PaymentMethod method) {
        // Calling equals on the literal keeps a missing SourceType value from throwing.
        return method != null && method.isCreditCard()
                && "Subscriber".equals(method.getValueFromSecurePaymentTemplate("SourceType"));
    }
}
