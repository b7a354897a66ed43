/*
 * Shows a month calendar inside an AlertDialog. The constructor presets the shown date, and a date
 * the user picks goes to the listener, if one is set, before the dialog dismisses itself.
 */
package com.weldaza.fma.views.widgets.calendarview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A dialog with a month calendar; picking a day reports it and closes the dialog.
 */
public class CalendarDatePickerDialog extends AlertDialog {
    private final CalendarView calendarView;

    public interface OnDateSetListener {
        void onDateSelected(CalendarView view, int year, int monthOfYear, int dayOfMonth);
    }

    public CalendarDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        calendarView = new CalendarView(context);
        // This runs after calendarView is built, because updateDate writes the date into it.
        updateDate(year, monthOfYear, dayOfMonth);
        calendarView.setOnDateChangeListener((view, y, m, d) -> {
            if (listener != null) {
                listener.onDateSelected(calendarView, y, m, d);
            }
            // The dialog dismisses even when no listener was given, so every pick closes it.
            dismiss();
        });
        setView(calendarView);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, as in Calendar. The time of day is left at the current time,
        // and only the date part matters to the view.
        calendar.set(year, monthOfYear, dayOfMonth);
        // The view jumps to the date without animation and centers it.
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
    }
}
