/*
 * Feeds the class schedule list: a SectionArrayAdapter of classes grouped under a header built
 * from each class's start date, with rows showing name, time, staff and location. setItems adds
 * the preset section titles and then the classes. setSelectedStaff stores a staff list and calls
 * applyFilter; filterItems then keeps only classes taught by a selected staff name. Cancelled
 * classes are bound as disabled rows.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Staff;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The class schedule: one section per day title, the classes of that day under it, optionally only those of the
 * selected staff.
 */
public class ClassScheduleAdapter extends SectionArrayAdapter<ClassTypeObject> {

    private GymSettings gymSettings;
    /**
     * Fixed at construction; when true, every row's staff text is set to the class_row_text color.
     */
    private final boolean paintSubsInRed;
    /**
     * Starts empty so setItems works before any titles are set.
     */
    private String[] sectionTitles = new String[0];
    /**
     * Null or empty means no staff filter.
     */
    private List<Staff> selectedStaff;

    public ClassScheduleAdapter(Context context, List<ClassTypeObject> objects, GymSettings gymSettings, boolean paintSubsInRed) {
        super(context, R.layout.collapsible_header_row, android.R.id.text1, objects,
                item -> new SimpleDateFormat("EEEE / MMMM dd", Locale.getDefault()).format(item.getStartDate()).toUpperCase());
        this.gymSettings = gymSettings;
        this.paintSubsInRed = paintSubsInRed;
    }

    public void setGymSettings(GymSettings gymSettings) {
        this.gymSettings = gymSettings;
    }

    public void setSectionTitles(String[] titles) {
        sectionTitles = titles;
    }

    /** Files the classes under the title of their day; clears the old ones first when asked. */
    public void setItems(List<ClassTypeObject> items, boolean clear) {
        if (clear) {
            clear();
        }
        // Sections are added on every call, also when clear is false.
        addSections(sectionTitles);
        addAll(items, true);
    }

    public void clearItems() {
        clear();
    }

    public int getScrollPosition() {
        // Returns 0 in every case, so callers restoring a scroll position go to the top.
        return 0;
    }

    public void setSelectedStaff(List<Staff> staff) {
        selectedStaff = staff;
        // The filter is reapplied before the notify so the redraw shows the narrowed rows.
        applyFilter();
        notifyDataSetChanged();
    }

    @Override
    protected ArrayList<ClassTypeObject> filterItems(ArrayList<ClassTypeObject> items) {
        // With no staff selected every class is shown as given.
        if (selectedStaff == null || selectedStaff.isEmpty()) return items;
        ArrayList<ClassTypeObject> shown = new ArrayList<>();
        for (ClassTypeObject item : items) {
            for (Staff staff : selectedStaff) {
                // Staff are matched by name; classes with no staff never pass an active filter,
                // and a class is added once per selected entry whose name matches, so duplicate
                // names add it again.
                if (item.getStaff() != null && staff.getName() != null && staff.getName().equals(item.getStaff().getName())) shown.add(item);
            }
        }
        return shown;
    }

    @Override
    public android.widget.Filter getFilter() {
        // Returns no Filter; rows are narrowed only through setSelectedStaff.
        return null;
    }

    @Override
    public boolean isItemEnabled(int position) {
        ClassTypeObject item = getItem(position);
        // Cancelled classes count as disabled; bindViewHolder applies this to the row view.
        return !item.isCancelled();
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.profile_myclasses_row;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return new ClassViewHolder(view);
    }

    @Override
    protected void bindViewHolder(int position, RecyclerView.ViewHolder viewHolder, int viewType) {
        ClassTypeObject item = getItem(position);
        ClassViewHolder holder = (ClassViewHolder) viewHolder;
        holder.nameView.setText(item.getName());
        // Classes whose time is TBD show the TBD text instead of a start time.
        holder.hourView.setText(item.isClassTimeTBD() ? getContext().getString(R.string.enrollment_time_tbd) : item.getShortStartTime(getContext()));
        holder.staffView.setText(item.getStaff() == null ? "" : item.getStaff().getName());
        holder.locationView.setText(item.getLocation() == null ? "" : item.getLocation().getName());
        holder.itemView.setEnabled(isItemEnabled(position));
        // The flag is fixed per adapter, so either every row's staff text gets this color or none
        // does.
        if (paintSubsInRed) {
            holder.staffView.setTextColor(ContextCompat.getColor(getContext(), R.color.class_row_text));
        }
    }

    /**
     * Holds the four text views of a class row, looked up once when the row view is created.
     */
    private class ClassViewHolder extends CollapsibleViewHolder {
        final TextView nameView;
        final TextView hourView;
        final TextView staffView;
        final TextView locationView;

        ClassViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.class_name);
            hourView = view.findViewById(R.id.class_hour);
            staffView = view.findViewById(R.id.class_staff);
            locationView = view.findViewById(R.id.class_location);
        }
    }
}
