/*
 * Shows ScheduleItem entries in a sectioned list. Each section header is the upper-cased weekday
 * and date of an item's start, and each row shows its start–end time and, when allowed, the staff
 * name. The base SectionArrayAdapter calls the overridden hooks to choose the row layout, build
 * the holder and bind each row. gymSettings is read on every bind to decide whether instructor
 * names may appear.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.Staff;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ScheduleAdapter extends SectionArrayAdapter<ScheduleItem> {

    /**
     * Short time style in the device's default locale, shared by every row's start and end times.
     */
    private final DateFormat timeFormat
            = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

    private GymSettings gymSettings;

    public ScheduleAdapter(Context context, List<ScheduleItem> items, GymSettings gymSettings) {
        super(context,
                R.layout.collapsible_header_row,
                android.R.id.text1,
                items, new HeaderFormatter<ScheduleItem>() {
                    // Header pattern in the default locale; an item starting Monday March 4 gives
                    // "Monday / March 04", which the format method upper-cases to "MONDAY / MARCH
                    // 04".
                    private DateFormat dateFormat = new SimpleDateFormat("EEEE / MMMM dd");

                    @Override
                    public String format(ScheduleItem item) {
                        // An item with no start time gets an empty header string instead of
                        // failing on null.
                        return (item.getStartDateTime() != null) ? dateFormat.format(item.getStartDateTime()).toUpperCase() : "";
                    }
                });
        this.gymSettings = gymSettings;
    }

    @Override
    protected CharSequence getEmptyText() {
        // Looked up from string resources on each call rather than cached.
        return getContext().getResources().getString(R.string.no_slots_available);
    }

    @Override
    protected ScheduleViewHolder createItemViewHolder(int pos, View itemView) {
        return new ScheduleViewHolder(itemView);
    }

    @Override
    protected int getItemLayout(int pos) {
        return R.layout.appointment_bookable_items_row;
    }

    @Override
    protected void bindViewHolder(int pos, RecyclerView.ViewHolder holder, int viewType) {
        final ScheduleItem scheduleItem = getItem(pos);
        final ScheduleViewHolder scheduleHolder = (ScheduleViewHolder)holder;
        // A missing start or end becomes an empty string, so the range can read " - 10:00" rather
        // than failing.
        final String startTime = (scheduleItem.getStartDateTime() != null) ? timeFormat.format(scheduleItem.getStartDateTime()) : "";
        final String endTime = (scheduleItem.getEndDateTime() != null) ? timeFormat.format(scheduleItem.getEndDateTime()) : "";
        final Staff staff = scheduleItem.getStaff();

        // staff can be null
        if (staff != null && staff.getName() != null && !"".equals(staff.getName().trim()) && gymSettings.isInstructorNameAvailable()) {
            // The name shows only when staff exists, its name is non-blank after trimming, and the
            // gym settings allow instructor names. The name is parsed as HTML, so markup and
            // entities in it render rather than appear literally.
            scheduleHolder.timeRangeText.setVisibility(View.VISIBLE);
            scheduleHolder.timeRangeText.setText(String.format("%s - %s", startTime, endTime));
            scheduleHolder.instructorText.setVisibility(View.VISIBLE);
            scheduleHolder.instructorText.setText(Html.fromHtml(staff.getName()));
        } else {
            scheduleHolder.timeRangeText.setVisibility(View.VISIBLE);
            scheduleHolder.timeRangeText.setText(String.format("%s - %s", startTime, endTime));
            // INVISIBLE rather than GONE keeps the name's space, so rows with and without
            // instructors keep the same layout.
            scheduleHolder.instructorText.setVisibility(View.INVISIBLE);
        }
    }

    private class ScheduleViewHolder extends CollapsibleViewHolder {
        TextView timeRangeText;
        TextView instructorText;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            // The time range goes in text1 and the instructor name in text2 of the row layout.
            timeRangeText = (TextView)itemView.findViewById(android.R.id.text1);
            instructorText = (TextView)itemView.findViewById(android.R.id.text2);
        }
    }
}
