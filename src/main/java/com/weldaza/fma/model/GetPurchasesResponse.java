/*
 * Holds a response's sale items and supplies a comparator that orders them by their sale's
 * saleDateTime, oldest first.
 */
package com.weldaza.fma.model;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GetPurchasesResponse extends BaseMindBodyResponse {
    private List<SaleItem> saleItems;

    public static Comparator<SaleItem> getSaleItemComparatorByDate() {
        return new Comparator<SaleItem>() {
            @Override
            public int compare(SaleItem lhs, SaleItem rhs) {
                Date lhsDate = lhs.getSale() != null ? lhs.getSale().getSaleDateTime() : null;
                Date rhsDate = rhs.getSale() != null ? rhs.getSale().getSaleDateTime() : null;
                // An item with no sale or no sale date sorts after every dated item, and two
                // undated items compare equal; with lhs undated and rhs dated, the nested test
                // returns 1, so lhs goes later.
                if (lhsDate == null || rhsDate == null) {
                    return lhsDate == null ? (rhsDate == null ? 0 : 1) : -1;
                }
                return lhsDate.compareTo(rhsDate);
            }
        };
    }

    public List<SaleItem> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<SaleItem> saleItems) {
        this.saleItems = saleItems;
    }
}
