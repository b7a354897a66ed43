/*
 * Supplies service comparators through each constant's getComparator. Every order first groups by
 * type group, then applies its own key; price orders fall back to the alphabetical comparator on
 * equal prices.
 */
package com.weldaza.fma.model.enums;

import com.weldaza.fma.model.Service;

import java.util.Comparator;

public enum GetServicesSortOrder {
    ALPHABETICALLY() {
        @Override
        public Comparator<Service> getComparator() {
            return (lhs, rhs) -> {
                int result = TYPE_GROUP_ASC.getComparator().compare(lhs, rhs);
                // On equal type groups the lowercased names decide, so "apple" sorts before
                // "Banana".
                if (result == 0)
                    result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                return result;
            };
        }
    },
    PRICE_ASC() {
        @Override
        public Comparator<Service> getComparator() {
            return (lhs, rhs) -> {
                int result = TYPE_GROUP_ASC.getComparator().compare(lhs, rhs);
                if (result == 0) {
                    // Equal prices fall through to ALPHABETICALLY, which repeats the type group
                    // check and then compares names.
                    result = lhs.getOnlinePrice().compareTo(rhs.getOnlinePrice());
                    if (result == 0)
                        result = ALPHABETICALLY.getComparator().compare(lhs, rhs);
                }
                return result;
            };
        }
    },
    PRICE_DESC() {
        @Override
        public Comparator<Service> getComparator() {
            return (lhs, rhs) -> {
                int result = TYPE_GROUP_ASC.getComparator().compare(lhs, rhs);
                if (result == 0) {
                    // Swapped operands put the highest price first; the name tie-break keeps lhs,
                    // rhs order and so stays ascending.
                    result = rhs.getOnlinePrice().compareTo(lhs.getOnlinePrice());
                    if (result == 0)
                        result = ALPHABETICALLY.getComparator().compare(lhs, rhs);
                }
                return result;
            };
        }
    },
    TYPE_GROUP_ASC() {
        @Override
        public Comparator<Service> getComparator() {
            return (lhs, rhs) -> {
                // If either type group is null the pair counts as equal here, leaving the calling
                // order's next key to decide.
                if (lhs.getTypeGroup() != null && rhs.getTypeGroup() != null) {
                    return lhs.getTypeGroup().compareTo(rhs.getTypeGroup());
                }
                return 0;
            };
        }
    };

    public abstract Comparator<Service> getComparator();
}
