/*
 * Binds class visits to rows and groups them under upper-cased month-and-year headers taken from
 * each visit's start time. Each bind works out whether the visit is current or upcoming. That
 * decides the arrow and, when there is no appointment ID, the confirmation icon. The start time is
 * split into an hour part and an optional AM/PM part. Two constructor flags control the staff line
 * and the confirmation icon container for the adapter's whole life. The view holder recolors the
 * time block's background just as the purchase rows do.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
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
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitRowAdapter extends CollapsibleAdapter<Visit> {
    
    /**
     * Its output is split on a space during binding to separate the clock time from any AM/PM
     * marker.
     */
    private final DateFormat timeFormat = DateFormats.getShortTimeFormat();
    private final DateFormat dayFormat = new SimpleDateFormat("EEE dd");

    /**
     * Both flags are fixed at construction and apply to every row.
     */
    private boolean showStaff;
    private boolean hideConfirmedIcon;
    
    public VisitRowAdapter(Context context, List<Visit> items, 
                           boolean showStaff, boolean hideConfirmedIcon) {
        
        super(context, R.layout.collapsible_header_row, android.R.id.text1, items, 
                new HeaderFormatter<Visit>() {
            // Full month name and year, upper-cased in getHeader so visits of one month share a
            // header.
            private DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
            
            // Prepare section header data
            @Override
            public String getHeader(Visit item) {
                // A visit with no start time gets an empty header.
                return item.getStartDateTime() != null ? 
                        monthFormat.format(item.getStartDateTime()).toUpperCase() : "";
            }
        });

        this.showStaff = showStaff;
        this.hideConfirmedIcon = hideConfirmedIcon;
    }

    @Override
    protected RecyclerView.ViewHolder
            createViewHolder(int viewType, View view) {
        
        return new VisitViewHolder(view);
    }
    
    @Override
    protected void bindViewHolder(int position, 
            RecyclerView.ViewHolder holder, int viewType) {
        
        Visit item = getItem(position);
        Integer appointmentId = item.getAppointmentID();
        // A null ID and an ID of 0 both count as no appointment.
        boolean hasAppointmentId = (appointmentId != null && appointmentId != 0);
        
        VisitViewHolder viewHolder = (VisitViewHolder) holder;
        
        // A class starting exactly now counts as current; a visit with no start time counts as
        // past, which hides the arrow and the confirmation icon.
        final boolean isCurrentOrFutureClass = item.getStartDateTime() != null
                && !item.getStartDateTime().before(Calendar.getInstance().getTime());
        // The name is parsed as HTML, so markup in it renders as styling rather than literal tags.
        viewHolder.nameView.setText(Html.fromHtml(item.getName()));

        if (showStaff) {
            viewHolder.staffView.setVisibility(View.VISIBLE);
            if (item.getStaff() != null) {
                viewHolder.staffView.setText(item.getStaff().getName());
            } else {
                // A missing staff member shows the placeholder string instead of keeping a
                // recycled row's old name.
                viewHolder.staffView.setText(R.string.empty_message);
            }
        } else {
            viewHolder.staffView.setVisibility(View.GONE);
        }

        if (item.getLocation() != null) {
            viewHolder.locationView.setText(item.getLocation().getName());
        } else {
            // Setting null clears any location text left over from a recycled row.
            viewHolder.locationView.setText(null);
        }
        
        int arrowVisibility = isCurrentOrFutureClass ? View.VISIBLE : View.GONE;
        viewHolder.arrowView.setVisibility(arrowVisibility);        
        
        // An upcoming visit with appointment ID 42 hides the icon, while one with a null or 0 ID
        // shows it; past visits always hide it.
        int confirmedIconVisibility =  isCurrentOrFutureClass && !hasAppointmentId ? View.VISIBLE : View.GONE;
        viewHolder.confirmedIcon.setVisibility(confirmedIconVisibility);        
        
        FontAwesomeIcons iconId = item.isConfirmed() ? 
                FontAwesomeIcons.fa_check_circle_o :
                FontAwesomeIcons.fa_exclamation_triangle;

        // IconTextView renders text written as "{key}" as that glyph, so the icon's key is wrapped
        // in braces.
        viewHolder.confirmedIcon.setText("{" + iconId.key() + "}");
        viewHolder.confirmedIcon.setTextColor(ContextCompat.getColor(getContext(),
                    item.isConfirmed() ? R.color.successAction : R.color.neutralAction));
        // The unconfirmed label depends only on confirmation, not on whether the visit is
        // upcoming.
        viewHolder.waitlistUnconfirmedView.setVisibility(
                item.isConfirmed() ? View.GONE : View.VISIBLE);
        // Hiding this container hides the icon even when the date rules above made it visible.
        viewHolder.confirmedIconView.setVisibility(
                hideConfirmedIcon ? View.GONE : View.VISIBLE);

        Date startDate = item.getStartDateTime();
        viewHolder.dayView.setText(startDate != null ? dayFormat.format(startDate) : "");
        String time = startDate != null ? timeFormat.format(startDate) : "";
        // "9:30 PM" splits into "9:30" and "PM" and shows the AM/PM view; "21:30", or the empty
        // string used when there is no start time, gives one piece and hides it.
        String[] timeSplit = time.split(" ");
        boolean showAmPm = timeSplit.length > 1;
        
        // Reset to 14sp on every bind because a recycled holder may still carry the 8sp size set
        // for a TBD visit.
        viewHolder.hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (item.isVisitTimeTBD()) {
            viewHolder.hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            // The TBD text replaces the hour piece at the smaller size, and the AM/PM view is
            // hidden whatever the format produced.
            timeSplit[0] = getContext().getString(R.string.enrollment_time_tbd);
            showAmPm = false;
        }
        viewHolder.ampmView.setVisibility(
                showAmPm ? View.VISIBLE : View.GONE);
        viewHolder.ampmView.setText(
                showAmPm ? timeSplit[1] : "");
        viewHolder.hourView.setText(timeSplit[0]);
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
     * Holds the row's views, looked up once when the row is created.
     */
    private class VisitViewHolder extends CollapsibleAdapter<Visit>.CollapsibleViewHolder {
        TextView staffView;
        TextView nameView;
        TextView dayView;
        TextView hourView;
        TextView ampmView;
        TextView locationView;
        IconTextView confirmedIcon;
        TextView waitlistUnconfirmedView;
        View confirmedIconView;
        IconTextView arrowView;

        public VisitViewHolder(View view) {
            super(view);
            staffView = (TextView) view.findViewById(R.id.class_staff);
            nameView = (TextView) view.findViewById(R.id.class_name);
            dayView = (TextView) view.findViewById(R.id.class_day);
            hourView = (TextView) view.findViewById(R.id.class_hour);
            ampmView = (TextView) view.findViewById(R.id.class_ampm);
            locationView = (TextView) view.findViewById(R.id.class_location);
            confirmedIcon = (IconTextView) view.findViewById(R.id.confirmed);
            waitlistUnconfirmedView = (TextView) view.findViewById(R.id.waitlist_unconfirmed);
            confirmedIconView = view.findViewById(R.id.class_confirmed_icon);
            arrowView = (IconTextView) view.findViewById(R.id.row_arrow);

            view.findViewById(R.id.class_row);

            final Context context = VisitRowAdapter.this.getContext();
            final Resources res = context.getResources();

            View timeLayout = view.findViewById(R.id.class_row_ampm);
            // A separate drawable per row, made independent by the mutate calls below, so
            // recoloring one time block leaves other rows using the same resource unchanged.
            StateListDrawable bg =
                    (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.row_left_bg);

            timeLayout.setBackgroundDrawable(bg);

            // Update border and background with colors
            int[] currentState = bg.getState();

            // The enabled state selects the normal-state layer list, which is then recolored; the
            // saved state is restored afterwards.
            bg.setState(new int[] { android.R.attr.state_enabled }); // normal state
            LayerDrawable border = (LayerDrawable) bg.getCurrent().mutate();
            GradientDrawable normalBorder =
                    (GradientDrawable) border.findDrawableByLayerId(R.id.border).mutate();
            GradientDrawable normalBg =
                    (GradientDrawable) border.findDrawableByLayerId(R.id.background).mutate();

            int color = ContextCompat.getColor(context, android.R.color.black);
            // Same shading as the purchase rows: border at 1 - 0.8 × SHADE_FACTOR, fill at 1 -
            // SHADE_FACTOR, both applied to black.
            int borderColor = ColorUtils2.shade(color, 1-0.80f*AppConstants.SHADE_FACTOR);
            int backgroundColor = ColorUtils2.shade(color, 1-AppConstants.SHADE_FACTOR);

            normalBorder.setStroke((int) res.getDimension(R.dimen.schedule_time_border_width),
                    borderColor,
                    res.getDimension(R.dimen.schedule_time_border_dash_width),
                    res.getDimension(R.dimen.schedule_time_border_dash_gap));
            normalBg.setColor(backgroundColor);

            // Reset state
            bg.setState(currentState);
        }
    }
}
