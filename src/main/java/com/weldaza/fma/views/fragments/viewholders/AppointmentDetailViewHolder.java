package com.weldaza.fma.views.fragments.viewholders;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Date;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.foylife.R;
import com.galrelor.domain.ClassTypeObject;

/** The header of a booking screen: what is booked, when, with whom, and whether it is full. */
public class AppointmentDetailViewHolder {
    private final TextView header;
    private final TextView places;

    public AppointmentDetailViewHolder(Fragment fragment, View root) {
        ViewGroup container = root.findViewById(R.id.classDetailBackground);
        header = new TextView(fragment.requireContext());
        places = new TextView(fragment.requireContext());
        container.addView(header);
        container.addView(places);
    }

    public void setButtonsEnabled(boolean enabled) {
        header.setEnabled(enabled);
    }

    public void bindClassInfo(ClassTypeObject cls, GymSettings settings, boolean showSubsRed) {
        bindHeader(cls.getName(), cls.isClassTimeTBD() ? null : cls.getStartDate(), cls.getEndDate(),
                cls.getStaff() != null ? cls.getStaff().getName() : null);
    }

    public void bind(ClassSchedule schedule, GymSettings settings) {
        bindHeader(schedule.getClassDescription() != null ? schedule.getClassDescription().getName() : "",
                schedule.getStartDate(), schedule.getEndDate(), schedule.getStaff() != null ? schedule.getStaff().getName() : null);
    }

    public void bind(ScheduleItem item, GymSettings settings, Date start, Date end) {
        bindHeader(item.getSessionType() != null ? item.getSessionType().getName() : "", start, end,
                item.getStaff() != null ? item.getStaff().getName() : null);
    }

    private void bindHeader(String name, Date start, Date end, String staffName) {
        StringBuilder text = new StringBuilder(name);
        if (start != null && end != null) {
            text.append('\n').append(DateUtils.formatDateRange(header.getContext(), start.getTime(), end.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
        }
        if (staffName != null) {
            text.append('\n').append(header.getContext().getString(R.string.visit_with, staffName));
        }
        header.setText(text);
    }

    public void bindClassSettings(ClassTypeObject cls, GymSettings settings) {
        places.setText(cls.isFull() && !cls.onTheWaitlist() ? places.getContext().getString(R.string.class_signup_button_full) : "");
    }
}
