/*
 * Shows a dialog with up to three NumberPickers (day, month, year) for choosing a date within a
 * year range counted from the current year. onCreateDialog restores or seeds currentDate, orders
 * the pickers by the locale's date format, applies the bounds and wires the OK button to the
 * listener. Each wheel change goes through onValueChange, which does the arithmetic on a Calendar
 * copy, clamps it with setDate and re-syncs every picker with updatePickerRanges. currentDate,
 * minDate and maxDate are the state all of these share.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.util.DialogHelper;
import com.weldaza.foylife.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import ui.dialog.DialogBuilder;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

@Instrumented
public class DatePickerFragment extends DialogFragment implements
        NumberPicker.OnValueChangeListener, TraceFieldInterface {
    /**
     * Bit flags for the fields argument, combined with OR. DAY_FIELD | MONTH_FIELD | YEAR_FIELD =
     * 7 shows all three pickers, and MONTH_FIELD | YEAR_FIELD = 6 hides the day picker.
     */
    public static int DAY_FIELD = 1;
    public static int MONTH_FIELD = 2;
    public static int YEAR_FIELD = 4;

    private DatePickerDialog.OnDateSetListener listener;
    private ViewGroup spinnersLayout;
    private NumberPicker monthPicker, dayPicker, yearPicker;
    /**
     * Default-locale abbreviated month names, indexed like Calendar.MONTH (0 = January).
     * updatePickerRanges slices them into the month picker's labels.
     */
    private String[] shortMonths = new DateFormatSymbols().getShortMonths();

    private Calendar maxDate;
    private Calendar minDate;
    private Calendar currentDate;
    private Trace trace;

    /**
     * Only the dialog configuration travels in the arguments. defaultDate must be non-null, since
     * its millis are read here.
     */
    public static DatePickerFragment newInstance(int titleResId, int yearsBefore, int yearsAhead,
                                                 Calendar defaultDate, DatePickerDialog.OnDateSetListener listener, int fields) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        fragment.listener = listener;
        bundle.putInt("title", titleResId);
        bundle.putInt("fields", fields);
        bundle.putInt("minusYears", yearsBefore);
        bundle.putInt("plusYears", yearsAhead);
        bundle.putLong("defaultDate", defaultDate.getTimeInMillis());
        fragment.setArguments(bundle);

        return fragment;
    }

    private void updatePickerVisibility(int visibleFields) {
        dayPicker.setVisibility((visibleFields & DAY_FIELD) == DAY_FIELD ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility((visibleFields & MONTH_FIELD) == MONTH_FIELD ? View.VISIBLE : View.GONE);
        yearPicker.setVisibility((visibleFields & YEAR_FIELD) == YEAR_FIELD ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-adds the three pickers to the container in the order the device locale writes dates, such
     * as day-month-year or month-day-year. Any order character other than date, month or year
     * throws IllegalArgumentException.
     */
    private void arrangePickers() {
        spinnersLayout.removeAllViews();
        char[] order = android.text.format.DateFormat.getDateFormatOrder(getActivity());
        for (char field : order) {
            switch (field) {
                case DateFormat.DATE:
                    spinnersLayout.addView(dayPicker);
                    break;
                case DateFormat.MONTH:
                    spinnersLayout.addView(monthPicker);
                    break;
                case DateFormat.YEAR:
                    spinnersLayout.addView(yearPicker);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    private void updatePickerRanges() {
        // equals holds only when currentDate has exactly the bound's millis, which is what the
        // clamping in setDate, setMinDate and setMaxDate produces. In that case the day and month
        // wheels start at the current day and month.
        if (currentDate.equals(minDate)) {
            dayPicker.setMinValue(currentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);

            // Displayed values are cleared before the bounds move, so the old label array never
            // has to cover the new range. They are refilled after the branch.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(currentDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (currentDate.equals(maxDate)) {
            dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(currentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);

            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentDate.getActualMinimum(Calendar.MONTH));
            monthPicker.setMaxValue(currentDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else {
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(true);

            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setWrapSelectorWheel(true);
        }
        // The labels are the slice of month names for the current range. For example, min 3 and
        // max 11 give shortMonths[3..11], nine labels.
        String[] displayedValues = Arrays.copyOfRange(shortMonths, monthPicker.getMinValue(),
                monthPicker.getMaxValue() + 1);
        monthPicker.setDisplayedValues(displayedValues);

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(currentDate.get(Calendar.YEAR));

        monthPicker.setValue(currentDate.get(Calendar.MONTH));
        dayPicker.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public void setMaxDate(long timeInMillis) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);

        // The bound is replaced, and a later currentDate pulled back to it, only when the new
        // value's year differs from the current bound's year or its day of year matches. Otherwise
        // nothing changes.
        if (c.get(Calendar.YEAR) != maxDate.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) == maxDate.get(Calendar.DAY_OF_YEAR)) {
            maxDate.setTimeInMillis(timeInMillis);
            if (currentDate.after(maxDate))
                currentDate.setTimeInMillis(maxDate.getTimeInMillis());
            updatePickerRanges();
        }
    }

    public void setMinDate(long timeInMillis) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);

        // Same rule as setMaxDate, mirrored: a new lower bound pushes an earlier currentDate
        // forward to it.
        if (c.get(Calendar.YEAR) != minDate.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) == minDate.get(Calendar.DAY_OF_YEAR)) {
            minDate.setTimeInMillis(timeInMillis);
            if (currentDate.before(minDate))
                currentDate.setTimeInMillis(minDate.getTimeInMillis());
            updatePickerRanges();
        }
    }

    public int getDayOfMonth() {
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return currentDate.get(Calendar.MONTH);
    }

    public int getYear() {
        return currentDate.get(Calendar.YEAR);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final DialogBuilder builder = DialogHelper.createBuilder((Context) getActivity());

        LayoutInflater inflater = (LayoutInflater) builder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.expiration_date_picker, (ViewGroup) getView(), false);

        Bundle args = getArguments();
        // Without arguments the dialog shows all three fields, allows only the current year, and
        // has no default date.
        long defaultDate = 0;
        int minusYears = 0;
        int plusYears = 0;
        int visibleFields = DAY_FIELD | MONTH_FIELD | YEAR_FIELD;

        if (args != null) {
            builder.setTitleRes(args.getInt("title"));
            visibleFields = args.getInt("fields");

            minusYears = args.getInt("minusYears");
            plusYears = args.getInt("plusYears");
            defaultDate = args.getLong("defaultDate");
        }

        currentDate = Calendar.getInstance();
        // Wide provisional bounds (years 1900 and 2100) keep setDate from clamping a restored or
        // default date before the real range is applied further down.
        minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 1900);
        maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, 2100);

        // Saved state takes priority over the default. A default of 0 counts as none and leaves
        // currentDate at now.
        if (savedInstanceState != null) {
            setDate(savedInstanceState.getInt("SAVED_INSTANCE_YEAR"), savedInstanceState.getInt("SAVED_INSTANCE_MONTH"), savedInstanceState.getInt("SAVED_INSTANCE_DAY"));
        } else if (defaultDate != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(defaultDate);
            setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }

        // The pickers must be found before setMinDate and setMaxDate below, because both call
        // updatePickerRanges, which reads them.
        spinnersLayout = root.findViewById(R.id.spinners);
        monthPicker = root.findViewById(R.id.month);
        dayPicker = root.findViewById(R.id.day);
        yearPicker = root.findViewById(R.id.year);
        arrangePickers();

        //Credit cards don't have days on them, but the pickers require them
        if ((visibleFields & DAY_FIELD) == 0) {
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
        }
        updatePickerVisibility(visibleFields);

        dayPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        yearPicker.setOnValueChangedListener(this);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // The lower bound is January 1 of the current year minus minusYears, and the upper bound
        // is December 31 of the current year plus plusYears; both keep the current time of day.
        // For example, minusYears 0 and plusYears 10 allow this year through ten years ahead.
        Calendar minCal = Calendar.getInstance();
        minCal.set(Calendar.YEAR, currentYear - minusYears);
        minCal.set(Calendar.DAY_OF_MONTH, 1);
        minCal.set(Calendar.MONTH, 0);

        setMinDate(minCal.getTimeInMillis());

        Calendar maxCal = Calendar.getInstance();
        maxCal.set(Calendar.YEAR, currentYear + plusYears);
        maxCal.set(Calendar.DAY_OF_MONTH, 31);
        maxCal.set(Calendar.MONTH, 11);

        setMaxDate(maxCal.getTimeInMillis());

        // The chosen date is reported with a null picker view and a zero-based month.
        builder.setNeutralButton(android.R.string.ok, (dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                if (listener != null) {
                    listener.onDateSet(null, getYear(), getMonth(), getDayOfMonth());
                }
            }
        });
        builder.setView(root);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SAVED_INSTANCE_YEAR", getYear());
        outState.putInt("SAVED_INSTANCE_MONTH", getMonth());
        outState.putInt("SAVED_INSTANCE_DAY", getDayOfMonth());
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentDate.getTimeInMillis());
        if (numberPicker == dayPicker) {
            int maxVal = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // A jump from the last day to 1 is read as the wheel wrapping forward, so it adds one
            // day and rolls into the next month (Jan 31 becomes Feb 1). Going from 1 to the last
            // day steps back one day. Any other move adds the difference, e.g. 10 to 13 adds 3.
            if (oldVal == maxVal && newVal == 1) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } else if (oldVal == 1 && newVal == maxVal) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
        } else if (numberPicker == monthPicker) {
            // Month wraps change the year: December to January adds one month. Calendar.add keeps
            // the day inside the new month, so Jan 31 plus one month lands on February's last day.
            if (oldVal == 11 && newVal == 0) {
                cal.add(Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                cal.add(Calendar.MONTH, -1);
            } else {
                cal.add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (numberPicker == yearPicker) {
            cal.set(Calendar.YEAR, newVal);
        } else {
            throw new IllegalArgumentException();
        }
        setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Ranges are rebuilt after every change because the month length, and whether the date
        // sits on a bound, may have changed.
        updatePickerRanges();
    }

    /**
     * Calendar.set keeps currentDate's time of day and is lenient, so an out-of-range day rolls
     * into the next month. The result is then clamped by copying minDate's or maxDate's millis.
     */
    private void setDate(int year, int month, int day) {
        currentDate.set(year, month, day);
        if (currentDate.before(minDate)) {
            currentDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (currentDate.after(maxDate)) {
            currentDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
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
