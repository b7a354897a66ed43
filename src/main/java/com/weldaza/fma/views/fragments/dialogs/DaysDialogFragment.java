/*
 * Shows the given day names as a multi-choice list, seeded from a boolean array at the same
 * indices. On OK it stores the new choice back into the arguments and hands it to the listener, a
 * plain field set by newInstance or setListener.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Picks the days of the week a recurring reservation is made on.
 */
public class DaysDialogFragment extends DialogFragment {

    public interface OnDaysSelectedListener {
        void onDaysSelected(String[] daysOfWeek, boolean[] selectedDays);
    }

    private OnDaysSelectedListener listener;

    public static DaysDialogFragment newInstance(int titleRes, String[] daysOfWeek, boolean[] selectedDays, OnDaysSelectedListener listener) {
        DaysDialogFragment fragment = new DaysDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putStringArray("days", daysOfWeek);
        args.putBooleanArray("selected", selectedDays);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(OnDaysSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] days = getArguments().getStringArray("days");
        // This is a copy, so ticking items edits only this array and Cancel leaves the stored
        // choice unchanged; selected[i] belongs to days[i].
        final boolean[] selected = getArguments().getBooleanArray("selected").clone();

        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getInt("title"))
                .setMultiChoiceItems(days, selected, (dialog, which, isChecked) -> selected[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stored back so the next dialog built from these arguments starts from the
                    // confirmed days. The listener gets its own copy, so changing it cannot touch
                    // the dialog's array.
                    getArguments().putBooleanArray("selected", selected.clone());
                    if (listener != null) {
                        listener.onDaysSelected(days, selected.clone());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
