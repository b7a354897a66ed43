/*
 * Shows two side-by-side NumberPickers over string arrays from resources, one for the amount and
 * one for the unit, each preselected from the strings in the arguments. OK writes both chosen
 * strings back to the arguments and passes them to the listener; Cancel changes nothing.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldaza.foylife.R;

import java.util.Arrays;

/**
 * Picks how often a recurring reservation repeats: an amount and a unit (weeks or months).
 */
public class EveryDialogFragment extends DialogFragment {

    public interface OnEverySelectedListener {
        /**
         * The arguments come as type then amount, the reverse of the order newInstance takes.
         */
        void onEverySelected(String type, String amount);
    }

    private OnEverySelectedListener listener;

    public static EveryDialogFragment newInstance(int titleRes, String amount, String type, OnEverySelectedListener listener) {
        EveryDialogFragment fragment = new EveryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putString("amount", amount);
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(OnEverySelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] amounts = getResources().getStringArray(R.array.every_amount);
        final String[] types = getResources().getStringArray(R.array.every_types);
        final NumberPicker amountPicker = picker(amounts, getArguments().getString("amount"));
        final NumberPicker typePicker = picker(types, getArguments().getString("type"));

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives each picker half of the row.
        layout.addView(amountPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(typePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getInt("title"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A picker's value is an index into its array, and it is mapped back to the
                    // string here.
                    getArguments().putString("amount", amounts[amountPicker.getValue()]);
                    getArguments().putString("type", types[typePicker.getValue()]);
                    if (listener != null) {
                        listener.onEverySelected(types[typePicker.getValue()], amounts[amountPicker.getValue()]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * values must hold at least one item, because the maximum is its last index. A selected string
     * missing from the array makes indexOf return -1, which Math.max turns into the first item;
     * for example, values {"1","2","3"} with "5" selects "1".
     */
    private NumberPicker picker(String[] values, String selected) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
        return picker;
    }
}
