/*
 * Shows waitlist entries as rows grouped under upper-cased month-and-year headers, each with day,
 * start time, optional duration, location and the entry's position. The header formatter passed to
 * CollapsibleAdapter groups entries, and bindViewHolder fills each WaitlistViewHolder from one
 * entry, resetting views a recycled row may have changed. The holder's constructor styles the time
 * box background and the position badge once per holder. Entries without a start date, or whose
 * start equals their end, show a to-be-decided text instead of a clock time.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.model.WaitlistEntry;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.views.widgets.TintedLayerDrawable;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose items are WaitlistEntries, shown with the profile_myclasses_row layout.
 */
public class WaitlistAdapter extends CollapsibleAdapter<WaitlistEntry> {

    private final DateFormat timeFormat = DateFormats.getShortTimeFormat();
    /**
     * Formats a weekday abbreviation and day of month, e.g. "Tue 07", in the default locale.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("EEE dd");
    private boolean showDuration;

    public WaitlistAdapter(Context context, List<WaitlistEntry> items, boolean showDuration) {
        super(context,
                R.layout.collapsible_header_row,
                android.R.id.text1,
                items,
                new HeaderFormatter<WaitlistEntry>() {
                    private DateFormat monthFormat =
                            new SimpleDateFormat("MMMM yyyy");

                    // Prepare section header data
                    @Override
                    public String getHeader(WaitlistEntry item) {
                        // Entries without a start date get an empty header; others give the full
                        // month name and four-digit year in upper case.
                        return item.getStartDateTime() != null ?
                                monthFormat.format(item.getStartDateTime()).toUpperCase() : "";
                    }
                });

        this.showDuration = showDuration;
    }

    @Override
    protected WaitlistViewHolder createViewHolder(int viewType, View view) {
        return new WaitlistViewHolder(view);
    }

    @Override
    protected void bindViewHolder(int position, RecyclerView.ViewHolder holder, int viewType) {
        WaitlistEntry item = getItem(position);
        WaitlistViewHolder viewHolder = (WaitlistViewHolder) holder;

        viewHolder.nameView.setText(Html.fromHtml(item.getClassName()));

        // Both stay 0 without a start date, making the duration 0 so it is hidden; when a start
        // date exists the end date must be present too.
        long startTimestamp = 0;
        long endTimestamp = 0;
        if (item.getStartDateTime() != null) {
            startTimestamp = item.getStartDateTime().getTime();
            endTimestamp = item.getEndDateTime().getTime();
        }
        long durationTimestamp = endTimestamp - startTimestamp;

        if (showDuration && durationTimestamp > 0) {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            // Milliseconds to whole minutes, truncated: a 45-minute class gives 2,700,000 / 60,000
            // = 45.
            long minutes = durationTimestamp / (60 * 1000);
            String duration =
                    getContext().getString(R.string.classDuration, minutes);
            viewHolder.durationView.setText(duration);
        } else {
            viewHolder.durationView.setVisibility(View.GONE);
        }

        if (item.getLocationName() != null) {
            viewHolder.locationView.setText(item.getLocationName());
        } else {
            // Cleared explicitly so a recycled row does not keep a previous entry's location.
            viewHolder.locationView.setText(null);
        }

        viewHolder.confirmedIconView.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);
        // An entry at position 3 shows as "#3".
        viewHolder.statusIcon.setText(String.format("#%1$s", item.getPosition()));

        if (item.getStartDateTime() != null) {

            // Reset to 14sp because the same row may have been shrunk to 8sp for a TBD entry
            // earlier.
            viewHolder.hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.dayView.setVisibility(View.VISIBLE);

            Date startDate = item.getStartDateTime();
            viewHolder.dayView.setText(dayFormat.format(startDate));

            String time = timeFormat.format(item.getStartDateTime());
            // If the short time has a space, such as "7:30 PM", the second part goes to the am/pm
            // view; a form without a space like "19:30" hides it.
            String[] timeSplit = time.split(" ");
            boolean showAmPm = timeSplit.length > 1;

            // Equal start and end mark an unknown time: the hour text becomes the TBD string in
            // smaller type and am/pm is hidden.
            if (item.getStartDateTime().equals(item.getEndDateTime())) {
                viewHolder.hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                timeSplit[0] = getContext().getString(R.string.enrollment_time_tbd);
                showAmPm = false;
            }
            viewHolder.ampmView.setVisibility(
                    showAmPm ? View.VISIBLE : View.GONE);
            viewHolder.ampmView.setText(
                    showAmPm ? timeSplit[1] : "");
            viewHolder.hourView.setText(timeSplit[0]);
        } else {
            viewHolder.hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            viewHolder.dayView.setVisibility(View.VISIBLE);
            viewHolder.ampmView.setVisibility(View.GONE);
            viewHolder.hourView.setText(R.string.enrollment_time_tbd);

        }
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.profile_myclasses_row;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return null;
    }

    /**
     * Looks up the row's views once and builds per-holder backgrounds for the time box and the
     * position badge.
     */
    private class WaitlistViewHolder extends CollapsibleAdapter<WaitlistEntry>.CollapsibleViewHolder {
        TextView durationView;
        TextView nameView;
        TextView dayView;
        TextView hourView;
        TextView ampmView;
        TextView locationView;
        TextView statusIcon;
        View confirmedIconView;

        public WaitlistViewHolder(View view) {
            super(view);
            // The view with id class_staff is used to display the duration text.
            durationView = (TextView) view.findViewById(R.id.class_staff);
            nameView = (TextView) view.findViewById(R.id.class_name);
            dayView = (TextView) view.findViewById(R.id.class_day);
            hourView = (TextView) view.findViewById(R.id.class_hour);
            ampmView = (TextView) view.findViewById(R.id.class_ampm);
            locationView = (TextView) view.findViewById(R.id.class_location);
            statusIcon = (TextView) view.findViewById(R.id.user_status_icon);
            confirmedIconView = view.findViewById(R.id.class_confirmed_icon);

            final Context context = WaitlistAdapter.this.getContext();
            final Resources res = context.getResources();

            View timeLayout = view.findViewById(R.id.class_row_ampm);
            // The cast assumes row_left_bg is a StateListDrawable whose enabled state is a
            // LayerDrawable with border and background GradientDrawable layers; any other drawable
            // type throws ClassCastException.
            StateListDrawable bg =
                    (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.row_left_bg);

            timeLayout.setBackgroundDrawable(bg);

            // Update border and background with colors
            int[] currentState = bg.getState();

            // Selecting the enabled state makes getCurrent return the layer drawable that is
            // recoloured below.
            bg.setState(new int[]{android.R.attr.state_enabled});
            // mutate gives this row its own drawable state, so recolouring does not spread to
            // other views loaded from the same resource.
            LayerDrawable border = (LayerDrawable) bg.getCurrent().mutate();
            GradientDrawable normalBorder =
                    (GradientDrawable) border.findDrawableByLayerId(R.id.border).mutate();
            GradientDrawable normalBg =
                    (GradientDrawable) border.findDrawableByLayerId(R.id.background).mutate();

            int color = ContextCompat.getColor(context, android.R.color.black);
            // Both colours derive from black through ColorUtils2.shade, the border with a factor
            // closer to 1 than the background; e.g. with SHADE_FACTOR 0.5 the factors are 0.6 and
            // 0.5.
            int borderColor = ColorUtils2.shade(color, 1 - 0.80f * AppConstants.SHADE_FACTOR);
            int backgroundColor = ColorUtils2.shade(color, 1 - AppConstants.SHADE_FACTOR);

            // The stroke is dashed, using the dimension resources for width, dash length and gap.
            normalBorder.setStroke((int) res.getDimension(R.dimen.schedule_time_border_width),
                    borderColor,
                    res.getDimension(R.dimen.schedule_time_border_dash_width),
                    res.getDimension(R.dimen.schedule_time_border_dash_gap));
            normalBg.setColor(backgroundColor);

            // Reset state
            bg.setState(currentState);

            // The badge gets a new TintedLayerDrawable around cell_waitlist, given colours for
            // normal, selected and unavailable states.
            TintedLayerDrawable drawable = new TintedLayerDrawable(new Drawable[]{
                    ContextCompat.getDrawable(context, R.drawable.cell_waitlist)});

            drawable.setNormalColor(ContextCompat.getColor(context, R.color.scheduleLabelNormal));
            drawable.setSelectedColor(ContextCompat.getColor(context, R.color.scheduleLabelSelected));
            drawable.setUnavailableColor(ContextCompat.getColor(context, R.color.scheduleLabelUnavailable));

            statusIcon.setBackgroundDrawable(drawable);

        }
    }
}
