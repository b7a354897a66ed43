/*
 * Presents NamedItem entries in a list where the user checks one item (single choice) or several
 * (multiple choice, with an extra all checkbox), then hands the checked items to a
 * SelectionCallback. newInstance packs the title, item list, preselected list and choice mode into
 * the arguments and keeps the callback in a field. onCreateDialog reads them, builds an adapter,
 * copies the preselection into the ListView's checked positions and wires OK to getSelectedItems.
 * Those checked positions are the shared state: row clicks, the all checkbox and its label write
 * them, and the OK handler reads them.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.views.layouts.CheckableRelativeLayout;
import com.weldaza.foylife.R;

import com.weldaza.fma.util.dialog.AlertDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaffFilterDialog<T extends StaffFilterDialog.NamedItem> extends DialogFragment {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_ITEMS = "key_items";
    private static final String KEY_SELECTED_ITEMS = "key_selected_items";
    private static final String KEY_CHOICE_MODE = "key_choice_mode";

    private ListView listView;
    private ArrayList<T> items;
    private ArrayList<T> selectedItems;
    private ArrayAdapter<T> adapter;
    private CheckBox allStaffCheckbox;
    private SelectionCallback<T> callback;
    private int choiceMode;

    private boolean horizontalStyle = false;

    @SuppressWarnings("unchecked")
    private ArrayList<T> getSelectedItems() {
        ArrayList<T> selectedItems = new ArrayList<T>();
        int itemCount = adapter.getCount();
        SparseBooleanArray itemPositions = listView.getCheckedItemPositions();
        for (int i = 0; i < itemCount; i++) {
            if (itemPositions.get(i, false)) {
                selectedItems.add(adapter.getItem(i));
            }
        }
        return selectedItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FMAAlertDialogTheme);

        AlertDialogBuilder builder = DialogHelper.createAlertDialogBuilder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            @SuppressWarnings("unchecked")
            List<T> listFromArgs = (List<T>) args.getSerializable(KEY_ITEMS);
            items = new ArrayList<T>();
            if (listFromArgs != null) {
                items.addAll(listFromArgs);
            }

            @SuppressWarnings("unchecked")
            List<T> selectedItemsArray = (List<T>) args.getSerializable(KEY_SELECTED_ITEMS);
            if (selectedItemsArray != null) {
                selectedItems = new ArrayList<T>(selectedItemsArray);
            }

            choiceMode = args.getInt(KEY_CHOICE_MODE);
            if (items == null) {
                throw new IllegalArgumentException("A list must be provided");
            }
            // With no preselection every item starts selected; in single-choice mode that means
            // the first item gets checked, since only selectedItems.get(0) is matched below.
            if (selectedItemsArray == null || selectedItemsArray.size() == 0) {
                selectedItems = new ArrayList<T>(items);
                Collections.copy(selectedItems, items);
            }
        }

        builder.setTitle(args.getString(KEY_TITLE));
        builder.setHorizontalStyle(horizontalStyle);

        // With at least one checked row, the checked items replace items, go to the callback, and
        // the dialog is dismissed. With nothing checked, it is dismissed only when the list itself
        // is empty. Otherwise a centred toast, worded by choice mode, asks for a selection and no
        // callback is made.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
        if (getSelectedItems().size() > 0) {
        items = getSelectedItems();
        if (callback != null) {
        callback.onSelected(items);
        }
        dismiss();
        } else if (items == null || items.isEmpty()) {
        dismiss();
        } else {
        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.please_select_item, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        } else {
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.please_select_item_single, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        }

        }
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) ->
                dismiss());

        android.view.LayoutInflater inflater = (LayoutInflater) builder.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.dialog_multiple_choice_list,
                (ViewGroup) getView(), false);

        allStaffCheckbox = (CheckBox) layout.findViewById(R.id.allStaffCheckbox);
        listView = (ListView) layout.findViewById(R.id.staffListView);

        TextView allStaffLabel = (TextView) layout.findViewById(R.id.allStaffLabel);
        View topDiv = layout.findViewById(R.id.topDiv);

        // Rows are inflated from a custom layout rather than the built-in one given to the
        // constructor, and each row is cast to CheckableRelativeLayout, so that layout's root must
        // be that class.
        adapter = new ArrayAdapter<T>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = convertView;
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.view_select_multiple_list_item, parent, false);
                }

                TextView staffNameLabel = (TextView) row.findViewById(R.id.staffNameLabel);
                // Names go through Html.fromHtml, so markup in a name is shown formatted rather
                // than as raw text.
                staffNameLabel.setText(Html.fromHtml(getItem(position).getName()));

                // Row clicks toggle the check state and keep the all checkbox in step. Unchecking
                // any row clears it, and checking the last unchecked row sets it, as with the
                // third check in a three-item list.
                row.setOnClickListener(v -> {
                if (((CheckableRelativeLayout) v).isChecked()) {
                listView.setItemChecked((Integer) v.getTag(), false);
                allStaffCheckbox.setChecked(false);
                } else {
                listView.setItemChecked((Integer) v.getTag(), true);
                if (listView.getCheckedItemCount() == adapter.getCount()) {
                allStaffCheckbox.setChecked(true);
                }
                }
                });

                // The tag is read at click time, so a recycled row reports the position it was
                // last bound to.
                row.setTag(position);
                // In single-choice mode the listener above is replaced. The row gets radio
                // styling, and a click checks its position, which the ListView's single-choice
                // mode uses to clear the previous check. selectedPosition is captured when the row
                // is bound.
                if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                    ((CheckableRelativeLayout) row).setRadio();
                    final int selectedPosition = listView.getSelectedItemPosition();
                    row.setOnClickListener(v -> {
                            if (((Integer) v.getTag()) != selectedPosition) {
                                listView.setItemChecked((Integer) v.getTag(), true);
                            }});
                }
                return row;
            }
        };

        listView.setAdapter(adapter);
        listView.setChoiceMode(choiceMode);


        // Single choice hides the all checkbox, its label and the divider, and checks whichever
        // item equals the first preselected item.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {

            allStaffCheckbox.setVisibility(View.GONE);
            allStaffLabel.setVisibility(View.GONE);
            topDiv.setVisibility(View.GONE);

            for (int i = 0; i < adapter.getCount(); i++) {
                if (items.get(i).equals(selectedItems.get(0))) {
                    listView.setItemChecked(i, true);
                }

            }

        } else {
            // Matching uses equals, so preselected entries need only be equal to list items, not
            // the same instances.
            for (int i = 0; i < adapter.getCount(); i++) {
                for (int j = 0; j < selectedItems.size(); j++) {
                    if (items.get(i).equals(selectedItems.get(j))) {
                        listView.setItemChecked(i, true);
                    }
                }
            }

            // Only the sizes are compared; with the default of every item preselected, the all
            // checkbox starts checked.
            if (selectedItems.size() == items.size()) {
                allStaffCheckbox.setChecked(true);
            }
        }

        // The checkbox has already toggled when onClick runs, so its new state is applied to every
        // row.
        allStaffCheckbox.setOnClickListener(v -> {
                boolean checked = ((CheckBox) v).isChecked();
                // Check all items
                if (checked) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, true);
                    }
                } else {
                    // Uncheck all items
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, false);
                    }
                }});

        // The label toggles the checkbox itself and then applies the same all-or-nothing state as
        // the checkbox handler.
        allStaffLabel.setOnClickListener(v -> {
                allStaffCheckbox.toggle();
                boolean checked = allStaffCheckbox.isChecked();
                // Check all items
                if (checked) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, true);
                    }
                } else {
                    // Uncheck all items
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, false);
                    }
                }});

        builder.setView(layout);

        return builder.create();
    }

    /**
     * The callback is kept only in a field, not in the arguments, so a fragment recreated from its
     * arguments has none. Both lists are cast to Serializable, so callers must pass serializable
     * lists such as ArrayList.
     */
    public static <T extends StaffFilterDialog.NamedItem> StaffFilterDialog<T> newInstance(
            String prompt, List<?> staffList, List<?> selectedStaff, int choiceMode, SelectionCallback<T> callback) {
        @SuppressWarnings("unchecked")
        StaffFilterDialog<T> dialog = new StaffFilterDialog<>();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, prompt);
        args.putSerializable(KEY_ITEMS, (Serializable) staffList);
        args.putSerializable(KEY_SELECTED_ITEMS, (Serializable) selectedStaff);
        args.putInt(KEY_CHOICE_MODE, choiceMode);

        dialog.setArguments(args);
        return dialog;
    }

    public interface NamedItem {
        public String getName();
    }

    public interface SelectionCallback<T> {
        public void onSelected(List<T> staff);
    }

    /**
     * Read in onCreateDialog, so it takes effect only when called before the dialog is created.
     */
    public void setHorizontalStyle(boolean horizontalStyle) {
        this.horizontalStyle = horizontalStyle;
    }

    /**
     * onStart and onStop only delegate to the superclass.
     */
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
