/*
 * Supplies sort orders for catalog entries that each wrap either an item or a package, with every
 * constant building its own Comparator. Each comparator first settles null entries through
 * checkNull and only inspects contents when both sides are non-null. The price orders break ties
 * by the alphabetical order, and getComparator(fallback) lets any order defer its ties to a
 * caller-supplied comparator.
 */
package com.weldaza.fma.model.enums;

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.domain.pos.util.CartItemUtil;

import java.math.BigDecimal;
import java.util.Comparator;

public enum CatalogFeedItemPackageSortOrder {
    ALPHABETICALLY() {
        @Override
        public Comparator<CatalogItemOrPackageContainer> getComparator() {
            return (lhs, rhs) -> {
                int ret = checkNull(lhs, rhs);
                // Returns early when both sides are null (0) or exactly one is null (the sign from
                // checkNull), so the branch below only runs with two non-null containers.
                if ((lhs == null && ret == 0) || ret != 0) {
                    return ret;
                } else {
                    // A package's name wins over the item's name when the container holds a
                    // package; lowercasing makes "apple" sort before "Banana".
                    String name1 = (lhs.getPackage() != null) ? lhs.getPackage().getName() : lhs.getItem().getName();
                    String name2 = (rhs.getPackage() != null) ? rhs.getPackage().getName() : rhs.getItem().getName();
                    return name1.toLowerCase().compareTo(name2.toLowerCase());
                }
            };
        }
    },
    PRICE_ASC() {
        @Override
        public Comparator<CatalogItemOrPackageContainer> getComparator() {
            return (lhs, rhs) -> {
                int ret = checkNull(lhs, rhs);
                if ((lhs == null && ret == 0) || ret != 0) {
                    return ret;
                } else {
                    // Items are priced by sale price and packages by getSortPrice, so both kinds
                    // share one price scale.
                    BigDecimal lhsPrice = lhs.getItem() != null ? lhs.getItem().getSalePrice() : getSortPrice(lhs.getPackage());
                    BigDecimal rhsPrice = rhs.getItem() != null ? rhs.getItem().getSalePrice() : getSortPrice(rhs.getPackage());
                    // A missing price counts as zero, so an entry without a price sorts before one
                    // priced 5.00.
                    int result = ((lhsPrice == null) ? BigDecimal.ZERO : lhsPrice).compareTo((rhsPrice == null) ? BigDecimal.ZERO : rhsPrice);
                    if (result == 0)
                        result = CatalogFeedItemPackageSortOrder.ALPHABETICALLY.getComparator().compare(lhs, rhs);
                    return result;
                }
            };
        }
    },
    PRICE_DESC() {
        @Override
        public Comparator<CatalogItemOrPackageContainer> getComparator() {
            return (lhs, rhs) -> {
                int ret = checkNull(lhs, rhs);
                if ((lhs == null && ret == 0) || ret != 0) {
                    return ret;
                } else {
                    BigDecimal lhsPrice = lhs.getItem() != null ? lhs.getItem().getSalePrice() : getSortPrice(lhs.getPackage());
                    BigDecimal rhsPrice = rhs.getItem() != null ? rhs.getItem().getSalePrice() : getSortPrice(rhs.getPackage());
                    // The operands are swapped relative to PRICE_ASC to give descending prices,
                    // while ties still fall back to ascending names.
                    int result = ((rhsPrice == null) ? BigDecimal.ZERO : rhsPrice).compareTo((lhsPrice == null) ? BigDecimal.ZERO : lhsPrice);
                    if (result == 0)
                        result = CatalogFeedItemPackageSortOrder.ALPHABETICALLY.getComparator().compare(lhs, rhs);
                    return result;
                }
            };
        }
    },
    DEALS_FIRST() {
        @Override
        public Comparator<CatalogItemOrPackageContainer> getComparator() {
            return (lhs, rhs) -> {
                int ret = checkNull(lhs, rhs);
                if ((lhs == null && ret == 0) || ret != 0) {
                    return ret;
                } else {
                    boolean lhsIsDeal = lhs.getItem() != null ? lhs.getItem().isDeal() : CartItemUtil.isDeal(lhs.getPackage());
                    boolean rhsIsDeal = rhs.getItem() != null ? rhs.getItem().isDeal() : CartItemUtil.isDeal(rhs.getPackage());
                    // Deals come before non-deals; two deals or two non-deals compare equal with
                    // no name tie-break, which getComparator(fallback) can supply.
                    if (lhsIsDeal && !rhsIsDeal)
                        return -1;
                    if (!lhsIsDeal && rhsIsDeal)
                        return 1;
                    return 0;
                }
            };
        }
    };

    // Autopay price if contract, discount price otherwise
    private static BigDecimal getSortPrice(CatalogPackage catalogPackage) {
        return catalogPackage.isContract()
                ? catalogPackage.getPricing().getAutopayPrice()
                : catalogPackage.getPricing().getDiscountPrice();
    }

    public abstract Comparator<CatalogItemOrPackageContainer> getComparator();

    /**
     * Builds a new comparator that uses this order's result and calls the fallback only when that
     * result is 0.
     */
    public Comparator<CatalogItemOrPackageContainer> getComparator(Comparator<CatalogItemOrPackageContainer> fallbackComparator) {
        return (lhs, rhs) -> {
            int ret = this.getComparator().compare(lhs, rhs);
            if (ret == 0) {
                return fallbackComparator.compare(lhs, rhs);
            } else {
                return ret;
            }
        };
    }

    /**
     * Gives 0 when both are null or both are non-null; otherwise the null side sorts last, giving
     * 1 for a null lhs and -1 for a null rhs.
     */
    private static int checkNull(CatalogItemOrPackageContainer lhs, CatalogItemOrPackageContainer rhs) {
        if ((lhs == null && rhs == null) || (lhs != null && rhs != null))
            return 0;
        return lhs == null ? 1 : -1;
    }
}
