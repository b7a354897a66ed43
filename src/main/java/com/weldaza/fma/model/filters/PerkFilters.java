/*
 * Static predicates over perk titles, matched case-insensitively by uppercasing the title before a
 * substring search.
 */
package com.weldaza.fma.model.filters;

import com.weldaza.fma.model.Perk;

public class PerkFilters {

    private static final String[] FILTERS = {"INTRO POINTS", "POINT ADJUSTMENT"};
    private static final CharSequence REFER_A_FRIEND = "REFER A FRIEND";

    public PerkFilters() {
        super();
    }

    public static boolean filterByTitleReferAFriend(Perk v) {
        // Needs both the phrase in the title and isEarn true.
        return v.getTitle().toUpperCase().contains(REFER_A_FRIEND) && v.isEarn();
    }

    public static boolean filterValues(Perk v) {
        // Stops at the first phrase found, so "Intro points bonus" matches; a title with neither
        // phrase yields false.
        boolean match = false;
        for (String f : FILTERS) {
            match = v.getTitle().toUpperCase().contains(f);
            if (match) {
                break;
            }
        }
        return match;
    }

}
