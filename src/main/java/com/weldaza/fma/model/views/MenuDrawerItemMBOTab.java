/*
 * Drawer item built from an MBOTab. It overrides the icon, id, description, title and type getters
 * so all of them are computed from the wrapped tab instead of the inherited fields. Link tabs
 * become headers with no icon; every other tab type is reported as a primary entry.
 */
package com.weldaza.fma.model.views;

import android.text.Html;

import com.weldaza.fma.model.MBOTab;
import com.weldaza.foylife.R;

/**
 * An item for the drawer to have information about MBO tabs.
 */
public class MenuDrawerItemMBOTab extends MenuDrawerItem {
    private MBOTab scheduleTabInfo;

    @Override
    public int getIconResource() {
        // With no tab stored, 0 is returned as the icon resource.
        if (scheduleTabInfo == null) {
            return 0;
        }
        // Only appointment, enrollment and link are matched here. Reservation and any other type
        // fall to default and get the classes drawable.
        switch (scheduleTabInfo.getTabType()) {
            case appointment: return R.drawable.ic_appts;
            case enrollment: return R.drawable.ic_workshop;
            case link: return 0;
            default: return R.drawable.ic_classes;
        }
    }

    @Override
    public int getMenuID() {
        // The tab id is a reference type. Returns -1 when the tab or its id is missing; for
        // example, an id of 12 yields 12.
        return scheduleTabInfo != null && scheduleTabInfo.getTabID() != null ?
                scheduleTabInfo.getTabID() : -1;
    }

    @Override
    public String getMenuItemDescription() {
        // Unlike getIconResource, reservation has its own case here.
        switch (scheduleTabInfo.getTabType()) {
            case appointment: return "Appointments Booking";
            case enrollment: return "Enrollments Booking";
            case reservation: return "Classes Booking";
            case link: return "Link";
            default: return "Unknown";
        }
    }

    public MBOTab getScheduleTabInfo() {
        return scheduleTabInfo;
    }

    @Override
    public String getTitle() {
        // The name is parsed as HTML and reduced to plain text, so "A &amp; B" becomes "A & B".
        // Returns an empty string when the tab or its name is missing.
        return scheduleTabInfo != null && scheduleTabInfo.getName() != null ?
                Html.fromHtml(scheduleTabInfo.getName()).toString() : "";
    }

    @Override
    public MenuDrawerItemType getType() {
        return scheduleTabInfo.getTabType() == MBOTab.MBOTabType.link ? MenuDrawerItemType.header : MenuDrawerItemType.primary;
    }

    public void setScheduleTabInfo(MBOTab scheduleTabInfo) {
        this.scheduleTabInfo = scheduleTabInfo;
    }
}
