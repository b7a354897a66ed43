/*
 * Supplies voucher comparators through each constant's getComparator. Both expiry orders put
 * unused vouchers ahead of used ones, then sort by expiry date, and break ties by perk title.
 */
package com.weldaza.fma.model.enums;

import com.weldaza.fma.model.PKVVoucher;

import java.util.Comparator;

public enum PKVVoucherSortOrder {
    TITLE() {
        @Override
        public Comparator<PKVVoucher> getComparator() {
            // Plain String.compareTo, so case matters: "Zeta" sorts before "alpha".
            return (lhs, rhs) -> lhs.getPerkTitle().compareTo(rhs.getPerkTitle());
        }
    },
    EXP_DATE_ASC() {
        @Override
        public Comparator<PKVVoucher> getComparator() {
            return (lhs, rhs) -> {
                // A nonzero unused result decides alone, so in these orders a used voucher never
                // precedes an unused one whatever its expiry date.
                int result = PKVVoucherSortOrder.UNUSED_FIRST.getComparator().compare(lhs, rhs);
                if (result != 0)
                    return result;

                result = lhs.getExpireDate().compareTo(rhs.getExpireDate());
                if (result == 0)
                    result = PKVVoucherSortOrder.TITLE.getComparator().compare(lhs, rhs);
                return result;
            };
        }
    },
    EXP_DATE_DESC() {
        @Override
        public Comparator<PKVVoucher> getComparator() {
            return (lhs, rhs) -> {
                int result = PKVVoucherSortOrder.UNUSED_FIRST.getComparator().compare(lhs, rhs);
                if (result != 0)
                    return result;

                // Swapped operands put the latest expiry first; the title tie-break still ascends.
                result = rhs.getExpireDate().compareTo(lhs.getExpireDate());
                if (result == 0)
                    result = PKVVoucherSortOrder.TITLE.getComparator().compare(lhs, rhs);
                return result;
            };
        }
    },
    UNUSED_FIRST() {
        @Override
        public Comparator<PKVVoucher> getComparator() {
            return (lhs, rhs) -> {
                boolean lhsIsUnused = lhs.isUnused();
                boolean rhsIsUnused = rhs.isUnused();

                // Returns -1 only for an unused lhs against a used rhs, 1 for the reverse, and 0
                // when both share the same state.
                if (lhsIsUnused && !rhsIsUnused) {
                    return -1;
                } else if (!lhsIsUnused && rhsIsUnused) {
                    return 1;
                }

                return 0;
            };
        }
    };

    public abstract Comparator<PKVVoucher> getComparator();
}
