/*
 * Shows a NumberPicker wheel over a list of strings and reports the picked string and its index to
 * a ValueSelectedListener when OK is pressed. newInstance turns the list into an array and the
 * preselected string into an index, both stored in the arguments, and onCreateDialog builds the
 * wheel from them. The listener lives only in a field.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.util.DialogHelper;
import com.weldaza.foylife.R;

import com.weldaza.fma.util.dialog.AlertDialogBuilder;

import java.util.List;

public class StartTimePickerDialog extends DialogFragment {

    private ValueSelectedListener listener;
    private String[] items;
    private NumberPicker picker;

    public interface ValueSelectedListener {
        public void onValueSelected(NumberPicker picker, String value, int position);
    }

    public static StartTimePickerDialog newInstance(int title, List<String> items,
            String selectedItem, ValueSelectedListener listener) {
        StartTimePickerDialog timePicker = new StartTimePickerDialog();

        Bundle args = new Bundle();
        timePicker.listener = listener;

        args.putInt("title", title);
        String[] arrItems = items.toArray(new String[items.size()]);
        int selectedItemPosition = 0;
        if (selectedItem != null) {
            // indexOf returns -1 for an unknown item, which max turns into 0; selecting "c" from
            // [a, b] starts the wheel at position 0.
            selectedItemPosition = Math.max(0, items.indexOf(selectedItem));
        }
        args.putSerializable("items", arrItems);
        args.putInt("selectedItemPosition", selectedItemPosition);
        timePicker.setArguments(args);
        return timePicker;
    }

    public void setListener(ValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Needs onCreateDialog to have run, since it reads items and sets picker; a null or unmatched
     * item selects position 0.
     */
    public void setSelectedItem(String selectedItem) {
        int position = 0; // Default to first position
        if (selectedItem != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(selectedItem)) {
                    position = i;
                    break;
                }
            }
        }
        picker.setValue(position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            items = (String[]) args.getSerializable("items");
        }

        AlertDialogBuilder builder = DialogHelper.createAlertDialogBuilder(getActivity());

        android.view.LayoutInflater inflater = (LayoutInflater) builder.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.single_week_picker, (ViewGroup) getView(), false);

        picker = (NumberPicker) layout.findViewById(R.id.wheel);
        // The wheel's values are array indices from 0 to length - 1, with the strings displayed in
        // their place, so picker.getValue() indexes items directly.
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        int selectedItemPosition = args.getInt("selectedItemPosition");
        picker.setValue(selectedItemPosition);

        // The title argument is a string resource id.
        builder.setTitle(args.getInt("title"));
        // OK is wired as the neutral button, so the handler checks for BUTTON_NEUTRAL before
        // reading the wheel; with no listener set, nothing is reported.
        builder.setNeutralButton(android.R.string.ok, (dialog, which) -> {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
        if (listener != null) {
        int value = picker.getValue();
        listener.onValueSelected(picker, items[value], value);
        }
        }});

        builder.setView(layout);

        return builder.create();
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
