/*
 * A dropdown form field for account creation that keeps a list of code/name items and shows them
 * through a CreateAccountSpinnerAdapter, rebuilt each time the list changes. When the field's info
 * has a hint resource, the list is reset so the hint becomes row 0 and the real items follow it. A
 * user's pick is reported through onWidgetValueChanged as the item's code, or as null for the hint
 * row or an empty selection. Values set from code are found by a case-insensitive match, with row
 * 0 used when nothing matches.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.weldaza.fma.views.fragments.adapters.CreateAccountSpinnerAdapter;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent view to dropdowns for account creation.
 */
public class CreateAccountFieldSpinner extends CreateAccountFieldView<Spinner>
{
    /**
     * Shared with subclasses; when a hint is configured, index 0 holds the hint item.
     */
    protected List<SpinnerItem> items;

    // The spinner will call the onItemSelected when setupWidget sets the adapter
    // we need to ignore it the first time and only call when the user uses it to update
    private boolean initialDisplayFinished = false;

    public CreateAccountFieldSpinner(Context context)
    {
        super(context);
        this.items = new ArrayList<>();
    }

    public CreateAccountFieldSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.items = new ArrayList<>();
    }

    public CreateAccountFieldSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.items = new ArrayList<>();
    }

    @Override
    protected void doSetupWidget()
    {
        widget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                if (initialDisplayFinished) {
                    String value = null;
                    // With a hint, row 0 is the hint and reports null; without one, row 0 is a
                    // real item. Example: hint set, user picks row 2 → items[2]'s code is sent.
                    if(position > 0 || getInfo().getHint() == 0) {
                        final SpinnerItem item = (SpinnerItem) parentView.getItemAtPosition(position);
                        value = item.getCode();
                    }
                    onWidgetValueChanged(value);
                }
                else
                    initialDisplayFinished = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
                // An empty selection clears the field's value.
                onWidgetValueChanged(null);

            }

        });
    }

    public List<SpinnerItem> getItems()
    {
        return items;
    }

    public void setItems(List<SpinnerItem> items)
    {
        final Resources res = getResources();
        // Hint id 0 means no hint. In that case the list is not cleared, and the new items are
        // appended to whatever it already holds.
        if (getInfo().getHint() != 0)
            setWidgetHintNoUpdate(res.getString(getInfo().getHint()));

        this.items.addAll(items);
        updateSpinnerAdapter();
    }

    public void setStringItems(List<String> items)
    {
        final Resources res = getResources();
        if (getInfo().getHint() != 0)
            setWidgetHintNoUpdate(res.getString(getInfo().getHint()));

        // A null list leaves only the hint, if one was set.
        if (items != null)
        {
            for (String item : items)
            {
                SpinnerItem spinnerItem = new SpinnerItem();
                // Name and code are the same, so setWidgetValue matches on the shown text.
                spinnerItem.setName(item);
                spinnerItem.setCode(item);
                this.items.add(spinnerItem);
            }
        }
        updateSpinnerAdapter();
    }

    @Override
    protected void setWidgetHint(String hint)
    {
        setWidgetHintNoUpdate(hint);
        updateSpinnerAdapter();
    }

    protected void setWidgetHintNoUpdate(String hint)
    {
        // Clearing drops every earlier item, so the hint must be set before items are added.
        this.items.clear();

        SpinnerItem hintItem = new SpinnerItem();
        hintItem.setName(hint);
        // The hint's code is its text, so passing that text to setWidgetValue selects the hint
        // row.
        hintItem.setCode(hint);

        items.add(hintItem);
    }

    @Override
    public void setWidgetValue(String value)
    {
        // Null becomes an empty string. Example: value "ON" matches the code "on" at index 3 → row
        // 3; no match leaves row 0.
        final String searchValue = value != null ? value.toLowerCase() : "";
        int selectedItem = 0;
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getCode().toLowerCase().equals(searchValue))
            {
                selectedItem = i;
                break;
            }
        }

        widget.setSelection(selectedItem);
    }

    /**
     * A method to search for a value in both the code and the name values for the items
     * contained in the list.
     *
     * @param value to be searched.
     */
    public void setWidgetValueOrName(String value)
    {
        final String searchTerm = value != null ? value.toLowerCase() : "";
        int selectedItem = 0;
        for (int i = 0; i < items.size(); i++)
        {
            final SpinnerItem item = items.get(i);
            // For each item the code is checked before the name, and the first item matching
            // either one wins.
            if (item.getCode().toLowerCase().equals(searchTerm) ||
                    item.getName().toLowerCase().equals(searchTerm))
            {
                selectedItem = i;
                break;
            }
        }

        widget.setSelection(selectedItem);
    }

    protected void updateSpinnerAdapter()
    {
        // A new adapter is built on each call, so changes to the list show up in the spinner.
        final CreateAccountSpinnerAdapter adapter = new CreateAccountSpinnerAdapter(getContext(), R.layout.create_account_spinner_selected_row, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widget.setAdapter(adapter);
    }

    @Override
    protected Spinner createWidget()
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against this view but not attached, so the layout params come from this parent.
        final Spinner spinner = (Spinner) inflater.inflate(R.layout.create_account_spinner_row, this, false);
        return spinner;
    }

    /**
     * The code is the value sent to the form. The name is the text shown in the spinner, through
     * toString.
     */
    public static class SpinnerItem
    {
        private String code;
        private String name;

        public void setName(String name)
        {
            this.name = name;
        }

        public void setCode(String code)
        {
            this.code = code;
        }

        @Override
        public String toString()
        {
            // Used for the spinner adapter
            return name;
        }

        public String getName()
        {
            return name;
        }

        public String getCode()
        {
            return code;
        }
    }
}
