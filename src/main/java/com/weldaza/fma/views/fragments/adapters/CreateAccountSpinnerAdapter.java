/*
 * Spinner adapter for account-creation options that keeps ArrayAdapter's row inflation and only
 * recolors the text. Enabled rows use the menu primary text color, and disabled rows use that
 * color passed through withAlpha with 0.7F.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.views.widgets.CreateAccountFieldSpinner;
import com.weldaza.foylife.R;

import java.util.List;

public class CreateAccountSpinnerAdapter extends ArrayAdapter<CreateAccountFieldSpinner.SpinnerItem> {

    public CreateAccountSpinnerAdapter(Context context, int resource, List<CreateAccountFieldSpinner.SpinnerItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates the layout resource given to the constructor and puts the item's
        // string into text1.
        View view = super.getView(position, convertView, parent);
        // The color list is applied only to newly inflated views; a recycled convertView already
        // carries it. ColorStateList uses the first state set that matches, so enabled views take
        // the first color and all others match the negated (not enabled) entry.
        if (convertView == null) {
            // build an enabled/disabled text color list from the menu text color
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            int primaryTextDataPicker = ContextCompat.getColor(getContext(), R.color.menuPrimaryText);
            int disabledTextDataPicker = ColorUtils2.withAlpha(primaryTextDataPicker, 0.7F);
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled}
            };

            int[] colors = new int[]{
                    primaryTextDataPicker,
                    disabledTextDataPicker
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
        }
        return view;
    }
}
