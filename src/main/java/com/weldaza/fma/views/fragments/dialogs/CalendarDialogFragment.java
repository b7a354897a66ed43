/*
 * Wraps a CalendarDatePickerDialog in a DialogFragment. newInstance puts the starting year, month
 * and day in the arguments bundle and keeps the callback in a field. onCreateDialog reads the
 * bundle back to build the picker. The fragment registers itself as the picker's listener, so each
 * chosen date passes through onDateSelected to the stored callback.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.views.widgets.calendarview.CalendarDatePickerDialog;
import com.weldaza.fma.views.widgets.calendarview.CalendarView;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class CalendarDialogFragment extends DialogFragment implements CalendarDatePickerDialog.OnDateSetListener, TraceFieldInterface {

    private CalendarDatePickerDialog.OnDateSetListener listener;
    private Trace trace;

    /**
     * The date goes in the arguments so onCreateDialog can read it back. The listener is only a
     * field, set on this instance.
     */
    public static CalendarDialogFragment newInstance(CalendarDatePickerDialog.OnDateSetListener listener,
                                                     int year, int monthOfYear, int dayOfMonth) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        Bundle bundle = new Bundle();

        fragment.setListener(listener);
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("dayOfMonth", dayOfMonth);
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        int year = args.getInt("year");
        int monthOfYear = args.getInt("monthOfYear");
        int dayOfMonth = args.getInt("dayOfMonth");

        // Passing this rather than the stored listener routes every selection through
        // onDateSelected below.
        return new CalendarDatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
    }

    public void setListener(CalendarDatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSelected(CalendarView view, int year, int monthOfYear, int dayOfMonth) {
        // With no listener set, the selection is dropped.
        if (listener != null) {
            listener.onDateSelected(view, year, monthOfYear, dayOfMonth);
        }
    }

    // Receives the trace handed in by the monitoring agent
    @Override
    public void _nr_setTrace(Trace trace) {
        this.trace = trace;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
