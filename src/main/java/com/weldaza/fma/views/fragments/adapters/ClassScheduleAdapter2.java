/*
 * Renders class schedule entries as rows for a RecyclerView section adapter, showing class name,
 * date range, time range, trainer and days of week. createViewHolder wraps each inflated row in a
 * holder that looks up its text views and decides, from the gym settings, whether the trainer line
 * is visible. bindViewHolder then fills the holder for one position. A row is enabled only when
 * its schedule's availability flag is exactly true. Both formatters are built once in the
 * constructor and reused for every bind.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.Application;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.Staff;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.util.List;
import java.util.Set;

public class ClassScheduleAdapter2 extends SectionArrayAdapter<ClassSchedule> {

    /**
     * Formats start and end times of day, while dateFormat uses the locale's short date style for
     * the start and end dates.
     */
    private final DateFormat timeFormat;
    private final DateFormat dateFormat;

    public ClassScheduleAdapter2(Context context, List<ClassSchedule> objects) {
        super(context, objects, null);
        timeFormat = DateFormats.getShortTimeFormat();
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    @Override
    public boolean isItemEnabled(int position) {
        ClassSchedule classSchedule = getItem(position);
        // Boolean.TRUE.equals makes a null availability count as unavailable instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(classSchedule.getIsAvailable());
    }

    @Override
    protected EnrollmentViewHolder createViewHolder(int viewType, View row) {
        EnrollmentViewHolder rowViewHolder = new EnrollmentViewHolder(row);
        return rowViewHolder;
    }

    @Override
    protected void bindViewHolder(int position, RecyclerView.ViewHolder viewHolder, int viewType) {
        ClassSchedule classSchedule = getItem(position);
        EnrollmentViewHolder holder = (EnrollmentViewHolder) viewHolder;
        // The enabled state is set on every bind because holders are reused, and a reused holder
        // would otherwise keep the previous item's state.
        holder.rowView.setEnabled(isItemEnabled(position));

        // A missing start time shows the "time to be decided" string resource and a missing end
        // time shows nothing, so a schedule with only a start time renders as "<start> - ".
        String startTime = (classSchedule.getStartTime() != null) ?
                timeFormat.format(classSchedule.getStartTime()) : getContext().getString(R.string.enrollment_time_tbd);
        String endTime = (classSchedule.getEndTime() != null) ?
                timeFormat.format(classSchedule.getEndTime()) : "";

        // Unlike the times, the start and end dates are formatted without null checks, so both
        // must be set.
        String dateRange = String.format("%s - %s", dateFormat.format(classSchedule.getStartDate()),
                dateFormat.format(classSchedule.getEndDate()));
        String timeRange = String.format("%s - %s", startTime, endTime);
        holder.nameText.setText(classSchedule.getClassDescription().getName());
        holder.dateRangeText.setText(dateRange);
        holder.timeText.setText(timeRange);
        Staff staff = classSchedule.getStaff();
        // The staff name goes through Html.fromHtml so any markup or entities in it show as plain
        // text; with no staff the trainer line is blank.
        String trainer = staff != null ? Html.fromHtml(staff.getName()).toString() : "";
        holder.trainerText.setText(trainer);

        // The day labels are the keys of the map from getDaysOfWeekString, joined with " - " in
        // whatever order the key set iterates.
        Set<String> daysOfWeek = classSchedule.getDaysOfWeekString().keySet();
        holder.daysOfWeekText.setText(StringUtils.join(daysOfWeek.toArray(new String[daysOfWeek
                .size()]), " - "));
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.enrollment_row;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return null;
    }

    public class EnrollmentViewHolder extends CollapsibleViewHolder {
        TextView nameText;
        TextView trainerText;
        TextView dateRangeText;
        TextView timeText;
        TextView daysOfWeekText;
        View rowView;

        public EnrollmentViewHolder(View row) {
            super(row);
            nameText = (TextView) row.findViewById(R.id.enrollment_name);
            trainerText = (TextView) row.findViewById(R.id.enrollment_trainer);
            dateRangeText = (TextView) row.findViewById(R.id.enrollment_date_range);
            timeText = (TextView) row.findViewById(R.id.enrollment_time);
            daysOfWeekText = (TextView) row.findViewById(R.id.enrollment_days_of_week);
            rowView = row.findViewById(R.id.class_row);

            // Visibility is decided once per holder, not per bind, so a settings change only
            // affects holders created afterwards. Null settings hide the trainer, and INVISIBLE
            // keeps the trainer line's space in the row layout.
            GymSettings gymSettings = Application.requireInstance().getCredentialsManager().getGymSettings();
            boolean showInstructorName = gymSettings != null && gymSettings.isInstructorNameAvailable();
            if (showInstructorName) {
                trainerText.setVisibility(View.VISIBLE);
            } else {
                trainerText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
