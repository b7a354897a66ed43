/*
 * Fills three text views with the name and dates, the staff line and a full marker, adding them in
 * that order to the screen's classDetailBackground container. Each bind method turns its own model
 * (a class, a class schedule, or a schedule item with separate dates) into the same bindHeader
 * call. The calls differ only in whether the header shows date-times, or days plus a separate
 * hours line.
 */
package com.weldaza.fma.views.fragments.viewholders;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Date;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;
import com.galrelor.domain.ClassTypeObject;

/** The header of a booking screen: what is booked, when, with whom (a class's instructor opens their bio), and whether it is full. */
public class AppointmentDetailViewHolder {
    private final Fragment fragment;
    private final TextView header;
    private final TextView staff;
    private final TextView places;

    public AppointmentDetailViewHolder(Fragment fragment, View root) {
        this.fragment = fragment;
        // The three views are appended after whatever children the container already holds.
        ViewGroup container = root.findViewById(R.id.classDetailBackground);
        header = new TextView(fragment.requireContext());
        staff = new TextView(fragment.requireContext());
        places = new TextView(fragment.requireContext());
        container.addView(header);
        container.addView(staff);
        container.addView(places);
    }

    /**
     * Only the header view is toggled; the staff and places views keep their enabled state.
     */
    public void setButtonsEnabled(boolean enabled) {
        header.setEnabled(enabled);
    }

    public void bindClassInfo(ClassTypeObject cls, GymSettings settings, boolean showSubsRed) {
        // A class whose time is TBD passes a null start, which drops the date line altogether. A
        // class with no staff gets an empty staff line.
        bindHeader(cls.getName(), cls.isClassTimeTBD() ? null : cls.getStartDate(), cls.getEndDate(), null,
                cls.getStaff() != null ? cls.getStaff().getName() : null);
        if (cls.getStaff() != null) {
            // Tapping the staff line opens that person's info screen, which needs the host
            // activity to be a MainNavigationActivity.
            staff.setOnClickListener(v -> ((MainNavigationActivity) fragment.requireActivity()).navigateTo(Navigator.createStaffInfoFragment(cls.getStaff())));
        }
    }

    public void bind(ClassSchedule schedule, GymSettings settings) {
        // the schedule's dates hold only its days; its times hold the hours
        DateFormat time = DateFormats.getShortTimeFormat();
        // For example, 9:00 to 10:00 gives "9:00 AM - 10:00 AM" in the locale's short format. A
        // missing start shows the TBD text instead, and a missing end leaves "9:00 AM - ".
        String hours = (schedule.getStartTime() != null ? time.format(schedule.getStartTime()) : header.getContext().getString(R.string.enrollment_time_tbd))
                + " - " + (schedule.getEndTime() != null ? time.format(schedule.getEndTime()) : "");
        bindHeader(schedule.getClassDescription() != null ? schedule.getClassDescription().getName() : "",
                schedule.getStartDate(), schedule.getEndDate(), hours, schedule.getStaff() != null ? schedule.getStaff().getName() : null);
    }

    public void bind(ScheduleItem item, GymSettings settings, Date start, Date end) {
        bindHeader(item.getSessionType() != null ? item.getSessionType().getName() : "", start, end, null,
                item.getStaff() != null ? item.getStaff().getName() : null);
    }

    /** With {@code hours}, {@code start} and {@code end} are days, the last one whole (a range that ends at its midnight stops the day before). */
    private void bindHeader(String name, Date start, Date end, String hours, String staffName) {
        // The name always comes first, then a date line only when both start and end are set, then
        // the hours line when one is given.
        StringBuilder text = new StringBuilder(name);
        if (start != null && end != null) {
            // Without hours, the range shows weekday, date and time. With hours it shows days
            // only, and the added millisecond keeps the end day: a Monday-midnight to
            // Friday-midnight range reads Monday to Friday, not Monday to Thursday.
            text.append('\n').append(DateUtils.formatDateRange(header.getContext(), start.getTime(), hours == null ? end.getTime() : end.getTime() + 1,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | (hours == null ? DateUtils.FORMAT_SHOW_TIME : 0)));
        }
        if (hours != null) {
            text.append('\n').append(hours);
        }
        header.setText(text);
        staff.setText(staffName != null ? header.getContext().getString(R.string.visit_with, staffName) : "");
    }

    public void bindClassSettings(ClassTypeObject cls, GymSettings settings) {
        // A class that is not full clears the text, so a rebound holder does not keep an old
        // marker.
        places.setText(cls.isFull() ? places.getContext().getString(R.string.class_signup_button_full) : "");
    }
}
