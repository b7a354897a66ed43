package com.weldaza.fma.views.fragments.viewholders;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldaza.fma.model.GymSettings;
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
        StringBuilder text = new StringBuilder(cls.getName());
        if (!cls.isClassTimeTBD() && cls.getStartDate() != null && cls.getEndDate() != null) {
            text.append('\n').append(DateUtils.formatDateRange(header.getContext(), cls.getStartDate().getTime(),
                    cls.getEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
        }
        if (cls.getStaff() != null) {
            text.append('\n').append(header.getContext().getString(R.string.visit_with, cls.getStaff().getName()));
        }
        header.setText(text);
    }

    public void bindClassSettings(ClassTypeObject cls, GymSettings settings) {
        places.setText(cls.isFull() && !cls.onTheWaitlist() ? places.getContext().getString(R.string.class_signup_button_full) : "");
    }
}
