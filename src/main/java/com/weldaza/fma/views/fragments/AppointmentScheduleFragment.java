/*
 * Shows the user's upcoming appointment visits by reusing the inherited class-schedule flow with
 * its loading steps cut short. Class loading goes straight to the post-load step, and the waitlist
 * step displays the inherited visits at once. filterVisits drops visits that are not appointments,
 * are past or were late-cancelled. A tap turns the Visit into a ScheduleItem and opens the
 * appointment detail screen with both.
 */
package com.weldaza.fma.views.fragments;

import com.weldaza.fma.filter.VisitFilter;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;

import java.util.Iterator;
import java.util.List;

public class AppointmentScheduleFragment extends MyClassesFragment {

    @Override
    protected void loadWaitlists() {
        // No waitlist is fetched: the visits already held are shown, then the refresh and progress
        // indicators are cleared.
        showVisits(visits);
        setRefreshing(false);
        getDialogHelper().hideProgress();
    }


    @Override
    protected void loadClassesIfNeeded() {
        onClassesLoaded();
    }

    @Override
    public void onItemClick(Object info) {
        Visit scheduleItems = (Visit) info;
        // The detail screen takes a ScheduleItem, so one is assembled from the visit's name,
        // times, staff and location.
        ScheduleItem item = new ScheduleItem();

        SessionType type = new SessionType();
        type.setName(scheduleItems.getName());

        item.setStartDateTime(scheduleItems.getStartDateTime());
        item.setEndDateTime(scheduleItems.getEndDateTime());
        item.setSessionType(type);
        item.setStaff(scheduleItems.getStaff());
        item.setLocation(scheduleItems.getLocation());
        ((MainNavigationActivity) getActivity()).showFragment(Navigator.createAppointmentDetailFragmentWithVisit(item, scheduleItems));
    }

    @Override
    protected void filterVisits(List<Visit> allVisits) {
        Iterator<Visit> visitIterator = allVisits.iterator();
        // Removing through the iterator edits the list in place without a
        // ConcurrentModificationException, which needs allVisits to be mutable.
        while (visitIterator.hasNext()) {
            Visit visit = visitIterator.next();
            if (!VisitFilter.hasAppointment(visit) || VisitFilter.isPast(visit) || VisitFilter.isLateCancelled(visit)) {
                visitIterator.remove();
            }
        }
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.appointment_main_schedule_empty;
    }
}
