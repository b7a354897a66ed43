/*
 * Shows an organization's class schedule through a FavoriteClassLoader presenter, and offers a
 * staff filter when the gym settings allow it. setupFilter records the current site and clears the
 * adapter's items when the site changes. It then either hides the filter button or fetches today's
 * class instructors and wires the button to a popup that opens StaffFilterDialog. Choices from the
 * dialog come back through staffFilterListener and are pushed to the ClassScheduleAdapter. The
 * fetched staff list survives recreation through the retained-state map, the selection is written
 * to the saved bundle, and the first ready adapter triggers a one-time scroll to its stored
 * position.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.network.soap.staff.GetStaffRequest;
import com.weldaza.fma.model.GetStaffResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.views.fragments.adapters.ClassScheduleAdapter;
import com.weldaza.fma.views.fragments.adapters.loaders.DataLoader;
import com.weldaza.fma.views.fragments.adapters.loaders.FavoriteClassLoader;
import com.weldaza.fma.views.fragments.dialogs.StaffFilterDialog;
import com.weldaza.foylife.R;
import com.galrelor.domain.Staff;

import app.api.DomainMapper;
import state.retain.RetainedStateHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class to show the schedule of an organization by class. It also allows the shopper to
 * filter the results based on the staff
 */
public class ScheduleClassesFragment
    extends ScheduleMainAbstract<FavoriteClassLoader>
    implements RetainedStateHolder {

    /**
     * Key used both to store and to read back allStaff in the retained-state map.
     */
    private static final String SAVED_ALL_STAFF = "ScheduleClasses.SAVED_ALL_STAFF";

    /**
     * Last site seen by setupFilter, used to detect a switch to another site.
     */
    private String siteId;
    /**
     * Class instructors for today; filled by the staff response, cleared on error, and carried
     * across recreation through retained state.
     */
    private ArrayList<Staff> allStaff;
    /**
     * Staff chosen in the filter dialog; cleared whenever the staff list is reloaded or fails to
     * load.
     */
    private ArrayList<Staff> selectedStaff;
    private GetStaffRequest staffRequest;
    /**
     * Makes the scroll restore in onAdapterReady run once per presenter; createPresenter resets
     * it.
     */
    private boolean loaded = false;

    @Override
    protected void createPresenter() {
        loaded = false;
        setCalendarButtonVisible(true);
        setPresenter(new FavoriteClassLoader(getActivity(), getSession(), mboTab));
    }

    @Override
    protected void setupFilter(boolean reload) {
        String siteId = getSession().getGymId();
        // Items are cleared only when a previous site is known, differs from the new one and an
        // adapter exists; the first call just records the site.
        if (this.siteId != null && !this.siteId.equals(siteId) && getAdapter() != null) {
            ((ClassScheduleAdapter) getAdapter()).clearItems();
        }
        this.siteId = siteId;

        GymSettings settings = null;
        if (getSession().getGymInfo() != null) {
            settings = getSession().getGymInfo().getSettings();
        }
        if (settings == null || settings.getHideScheduleFilter() ||
            getSession().isLoggedOut()) {

            filterButton.setVisibility(View.GONE);
        } else {
            // The staff fetch is asynchronous, so a tap before it completes hands the dialog a
            // list that is still empty or null.
            initCustomNavigation(reload);
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                    // The string resource id serves as both the menu item id and its title;
                    // onMenuItemClick matches on that id.
                    popupMenu.getMenu().add(
                        Menu.NONE,
                        R.string.filter_staff_title,
                        Menu.FIRST,
                        R.string.filter_staff_title);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getItemId() == R.string.filter_staff_title) {
                                StaffFilterDialog filterDialog = StaffFilterDialog.newInstance(
                                    getString(R.string.select_staff),
                                    allStaff,
                                    selectedStaff,
                                    2,
                                    staffFilterListener);
                                filterDialog.show(getFragmentManager(), null);
                            }
                            // Returning false reports the click as unconsumed.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    private void initCustomNavigation(boolean reload) {
        // Cancels any earlier fetch so that an older response cannot overwrite the lists after a
        // newer request starts.
        if (staffRequest != null) {
            staffRequest.cancel();
        }

        // Fetches only on reload or when there is no list yet; otherwise a retained or earlier
        // list is reused.
        if (reload || allStaff == null || allStaff.isEmpty()) {
            Calendar now = Calendar.getInstance();
            // The time is truncated so the request asks for staff as of the start of today.
            DateUtils2.truncateTime(now);
            Date date = now.getTime();

            staffRequest = new GetStaffRequest(
                date,
                new String[]{ "ClassInstructor" },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The lists are cleared rather than nulled, so the dialog still gets empty
                        // lists.
                        if (allStaff != null) {
                            allStaff.clear();
                        }
                        if (selectedStaff != null) {
                            selectedStaff.clear();
                        }
                        staffRequest = null;
                    }
                },
                new Response.Listener<GetStaffResponse>() {
                    @Override
                    public void onResponse(GetStaffResponse getStaffResponse) {
                        staffRequest = null;
                        if (allStaff == null) {
                            allStaff = new ArrayList<>();
                        }
                        else {
                            allStaff.clear();
                        }

                        // The old selection is dropped, since it was made against the previous
                        // staff list.
                        if (selectedStaff != null) {
                            selectedStaff.clear();
                        }

                        // An unsuccessful response leaves allStaff empty but non-null.
                        if(getStaffResponse.isSuccess()) {
                            for (com.weldaza.fma.model.Staff modelStaff : getStaffResponse.getStaffMembers()) {
                                Staff staff = DomainMapper.convertStaff(modelStaff);
                                allStaff.add(staff);
                            }
                        }
                    }
                });

            staffRequest.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current selection, which may be null if the dialog was never used.
        outState.putParcelableArrayList("ScheduleClasses.SAVED_SELECTED_STAFF", selectedStaff);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onLoadMore() {
        reloadSchedule();
    }

    @Override
    protected boolean hasMorePages() {
        // More pages exist until the presenter reports that it shows all dates.
        return !getPresenter().showsAllDates();
    }

    @Override
    public Map<String, Object> getRetainedState() {
        Map<String, Object> state = new ArrayMap<>();
        state.put(SAVED_ALL_STAFF, allStaff);
        return state;
    }

    @Override
    public void onAdapterReady(DataLoader<?> presenter, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super.onAdapterReady(presenter, adapter);
        if (!loaded) {
            loaded = true;
            // The position is read now, and the scroll is posted so that it runs after the view
            // has been laid out.
            final int scrollPosition = ((ClassScheduleAdapter) adapter).getScrollPosition();
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The view or its layout manager may be gone by the time the posted task
                        // runs.
                        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
                            getRecyclerView().getLayoutManager().scrollToPosition(scrollPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the staff selected in the filter dialog to the schedule adapter
     */
    private StaffFilterDialog.SelectionCallback staffFilterListener = new StaffFilterDialog.SelectionCallback<Staff>() {
        @Override
        public void onSelected(List<Staff> mindbodyStaff) {
            // Copies the dialog's list so that later changes to it do not alter the selection held
            // here.
            selectedStaff = new ArrayList<>(mindbodyStaff);
            if (getAdapter() != null) {
                ((ClassScheduleAdapter) getAdapter()).setSelectedStaff(selectedStaff);
            }
        }
    };

    @Override
    public void restoreRetainedState(@NonNull Map<String, Object> state) {
        // Unchecked cast; a missing entry yields null, so initCustomNavigation fetches the staff
        // again.
        allStaff = (ArrayList<Staff>) state.get(SAVED_ALL_STAFF);
    }
}
