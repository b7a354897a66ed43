/*
 * Shows received push messages as list rows with a long-form date, location, message text and, for
 * messages under a week old, a relative "time ago" label. getView inflates a row and caches its
 * views in a tag holder only when no recycled view is given, then bindItem fills the holder. The
 * date format and a 10dp row spacing converted to pixels are computed once in the constructor.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.model.GCMMessage;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Array Adapter for creating push notification message item views
 */
public class GcmMessageAdapter extends ArrayAdapter<GCMMessage> {

    private Context context;

    private DateFormat dateFormat;
    private int paddingPx;

    public GcmMessageAdapter(Context context, List<GCMMessage> objects) {
        super(context, R.layout.gcm_message_row, objects);
        this.context = context;
        dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        // 10dp converted for the screen density, e.g. 20px at density 2.0, used as the top spacing
        // between rows.
        paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
    }

    private void initViewHolder(View row) {
        GcmViewHolder rowViewHolder = new GcmViewHolder();
        rowViewHolder.dateText = (TextView) row.findViewById(R.id.notification_date);
        rowViewHolder.sinceText = (TextView) row.findViewById(R.id.notification_since);
        rowViewHolder.locationText = (TextView) row.findViewById(R.id.notification_location);
        rowViewHolder.messageText = (TextView) row.findViewById(R.id.notification_message);
        row.setTag(rowViewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gcm_message_row, parent, false);
            initViewHolder(convertView);
        }

        bindItem(position, convertView, parent);

        return convertView;
    }

    protected void bindItem(int position, View row, ViewGroup parent) {
        GCMMessage item = getItem(position);
        Resources resources = context.getResources();

        GcmViewHolder rowViewHolder = (GcmViewHolder) row.getTag();

        // The message's age in milliseconds against the current clock; a creation date in the
        // future gives a negative age, which takes the under-a-day branch.
        long diffTime = Calendar.getInstance().getTimeInMillis() - item.getDateCreated().getTime();
        // Messages a week or older hide the label. Under a day the label uses the highlight "time
        // ago" color, and from one day up to a week it uses the row text color list, so a
        // three-day-old message shows the label in the normal row color.
        if (diffTime >= DateUtils.WEEK_IN_MILLIS) {
            rowViewHolder.sinceText.setVisibility(View.GONE);
        } else {
            rowViewHolder.sinceText.setVisibility(View.VISIBLE);
            if (diffTime < DateUtils.DAY_IN_MILLIS) {
                rowViewHolder.sinceText.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.notificationLabelTimeAgo));
            } else {
                rowViewHolder.sinceText.setTextColor(ContextCompat.getColorStateList
                        (getContext(), R.color.class_row_text));
            }

            // The relative text is abbreviated and has a resolution of at least one minute.
            rowViewHolder.sinceText.setText(DateUtils.getRelativeTimeSpanString(item
                    .getDateCreated().getTime(), Calendar.getInstance().getTimeInMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        }

        rowViewHolder.dateText.setText(dateFormat.format(item.getDateCreated()));
        rowViewHolder.locationText.setText(item.getLocation());
        rowViewHolder.messageText.setText(item.getText());

        // The top padding is set on every bind so a recycled row keeps correct spacing. Only the
        // first row has no top gap.
        row.setPadding(0, position == 0 ? 0 : paddingPx, 0, 0);
    }

    /**
     * Row child views cached as the row's tag.
     */
    private class GcmViewHolder {
        TextView dateText;
        TextView sinceText;
        TextView locationText;
        TextView messageText;
    }
}
