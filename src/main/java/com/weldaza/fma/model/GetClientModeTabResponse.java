/*
 * Holds a response's MBOTab list and supplies two static helpers for it: a comparator that orders
 * tabs by sort order, and a check that a tab carries the data its type needs.
 */
package com.weldaza.fma.model;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;

public class GetClientModeTabResponse extends BaseMindBodyResponse {
    private List<MBOTab> mboTabs;

    public static Comparator<MBOTab> getComparatorByTabOrder() {
        return new Comparator<MBOTab>() {
            @Override
            public int compare(MBOTab lhs, MBOTab rhs) {
                // Integer.compare avoids the overflow that subtracting extreme sort orders could
                // cause; equal orders give 0, so a stable sort keeps their incoming order.
                return Integer.compare(lhs.getSortOrder(), rhs.getSortOrder());
            }
        };
    }

    /**
     * A schedule tab needs the programs it lists, a link tab its address.
     */
    public static boolean hasValidData(MBOTab tab) {
        // Reservation, enrollment and appointment tabs all fall through to the programIDs check;
        // TextUtils.isEmpty treats null and "" alike as missing.
        if (tab.getTabType() == MBOTab.MBOTabType.link) {
            return !TextUtils.isEmpty(tab.getData());
        }
        return !TextUtils.isEmpty(tab.getProgramIDs());
    }

    public List<MBOTab> getMboTabs() {
        return mboTabs;
    }

    public void setMboTabs(List<MBOTab> mboTabs) {
        this.mboTabs = mboTabs;
    }
}
