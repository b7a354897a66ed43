package com.weldaza.fma.views.fragments.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldaza.foylife.R;
import com.galrelor.domain.User;

import java.util.List;

/**
 * A {@link android.widget.SpinnerAdapter} that uses a fixed {@link View} for the selected item, with optional
 * username below the main title. A simple list of items is provided to populate the spinner view.
 */
public class TitledSpinnerAdapter extends ArrayAdapter<Integer> {
    private LayoutInflater inflater;
    private View titleView;

    @SuppressLint("InflateParams")
    public TitledSpinnerAdapter(Context context, User user, String title,
            List<Integer> items) {
        super(context, R.layout.studio_navigation, items);
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDropDownViewResource(R.layout.studio_navigation);
        titleView = inflater.inflate(R.layout.title_view, null);
        TextView titleText = ((TextView)titleView.findViewById(R.id.title));
        titleText.setText(title);

        TextView usernameText = (TextView)titleView.findViewById(R.id.subtitle);
        if(user == null || user.getUsername() == null) {
            usernameText.setVisibility(View.GONE);
        } else {
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(user.getUsername());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return titleView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        View view = (convertView == null)
                ? inflater.inflate(R.layout.studio_navigation, parent, false)
                : convertView;
        ((TextView)view).setText(getItem(position));
        return view;
    }

    @Override
    public long getItemId(int position) {
        // the item value itself serves as its id
        return getItem(position);
    }
}
