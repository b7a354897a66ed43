/*
 * Fills a row for each ReservationCellInfo with a title, a text and an arrow icon, reusing rows
 * through a holder stored in the view's tag. getView inflates a row only when none is recycled and
 * attaches the holder, then bindView copies the item's fields into it. Rows whose item hides the
 * arrow are also reported as disabled, so they do not respond to clicks.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldaza.fma.model.views.ReservationCellInfo;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class ReservationAdapter extends ArrayAdapter<ReservationCellInfo> {

    public ReservationAdapter(Context context, 
                              List<ReservationCellInfo> list) {
        
        // Layout id 0 is passed because getView inflates reservation_row itself and never uses
        // ArrayAdapter's default row.
        super(context, 0, list);
    }

    public void bindHolderViews(View view) {
        ReservationViewHolder holder = new ReservationViewHolder();
        holder.textView =  (TextView) view.findViewById(R.id.reservation_text);
        holder.titleView = (TextView) view.findViewById(R.id.reservation_title);
        holder.arrowView =  (IconTextView) view.findViewById(R.id.arrow_right);
        view.setTag(holder);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reservation_row, parent, false);
            bindHolderViews(convertView);
        }
        
        bindView(position, convertView, parent);
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // A null item counts as disabled, so the arrow flag decides both visibility and
        // clickability.
        ReservationCellInfo item = getItem(position);
        return item != null ? item.isShowArrow() : false;
    }
    
    public void bindView(int position, View convertView, ViewGroup parent) {
        ReservationCellInfo info = getItem(position);
        // Relies on the tag set by bindHolderViews, so the view must have come through getView.
        ReservationViewHolder holder = (ReservationViewHolder) convertView.getTag();
        holder.textView.setText(info.getText());
        holder.titleView.setText(info.getTitle());
        holder.arrowView.setVisibility(info.isShowArrow() ? 
                View.VISIBLE : View.GONE);
    }

    private class ReservationViewHolder {
        TextView titleView;
        TextView textView;
        IconTextView arrowView;
    }
}
