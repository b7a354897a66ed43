/*
 * Supplies perk comparators through each constant's getComparator: by title, or by points
 * ascending or descending with title as the tie-break.
 */
package com.weldaza.fma.model.enums;

import com.weldaza.fma.model.Perk;

import java.util.Comparator;

public enum PerkSortOrder {
    TITLE() {
        @Override
        public Comparator<Perk> getComparator() {
            return (lhs, rhs) -> lhs.getTitle().compareTo(rhs.getTitle());
        }
    },
    POINT_ASC() {
        @Override
        public Comparator<Perk> getComparator() {
            return (lhs, rhs) -> {
                // Points are boxed only to use compareTo; equal points, such as 100 and 100, fall
                // through to the title comparator.
                int result = Integer.valueOf(lhs.getPoints()).compareTo(Integer.valueOf(rhs.getPoints()));
                if (result == 0)
                    result = PerkSortOrder.TITLE.getComparator().compare(lhs, rhs);
                return result;
            };
        }
    },
    POINT_DESC() {
        @Override
        public Comparator<Perk> getComparator() {
            return (lhs, rhs) -> {
                // Swapped operands put the most points first; title ties still ascend.
                int result = Integer.valueOf(rhs.getPoints()).compareTo(Integer.valueOf(lhs.getPoints()));
                if (result == 0)
                    result = PerkSortOrder.TITLE.getComparator().compare(lhs, rhs);
                return result;
            };
        }
    };

    public abstract Comparator<Perk> getComparator();
}
