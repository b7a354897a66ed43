/*
 * Shows the class schedule through an EnrollmentLoader presenter, with an instructor filter on top
 * of it. setupFilter decides whether the filter button appears, resets the adapter when the
 * session's gym changes and fetches class instructors into allStaff. The button opens a
 * StaffFilterDialog whose callback stores the choice in selectedStaff and applies it to the
 * ClassScheduleAdapter. allStaff is preserved through getSavedState and restoreState,
 * selectedStaff through the saved instance state.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.network.requests.soap.GetStaffRequest;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.views.fragments.adapters.loaders.DataLoader;
import com.weldaza.fma.views.fragments.adapters.loaders.EnrollmentLoader;
import com.weldaza.fma.views.fragments.adapters.ClassScheduleAdapter;
import com.weldaza.fma.views.fragments.dialogs.StaffFilterDialog;
import com.weldaza.foylife.R;
import com.galrelor.domain.Staff;

import app.api.DomainMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleClassesFragment2 extends ScheduleMainAbstract<EnrollmentLoader>
        implements ProgressDialogHost.ProgressDialogHostListener {
    private static final String SAVED_SELECTED_STAFF = "ScheduleClasses.SAVED_SELECTED_STAFF";
    private static final String SAVED_ALL_STAFF = "ScheduleClasses.SAVED_ALL_STAFF";

    // Staff/instructor filtering
    private GetStaffRequest staffRequest;
    private ArrayList<Staff> allStaff;
    private ArrayList<Staff> selectedStaff;
    /**
     * Cleared by createPresenter and set by the first onAdapterReady after it, so the initial
     * scroll happens once per presenter.
     */
    private boolean hasLoadedAdapter = false;
   
    /**
     * Gym id seen by the previous setupFilter call, used to detect a gym switch.
     */
    private String lastSessionKey;
    
    private StaffFilterDialog.Callback staffFilterCallback = new StaffFilterDialog.Callback<Staff>() {

        @Override
        public void onStaffSelected(List<Staff> newSelectedStaff) {
            // The selection is copied before it is stored and handed to the adapter.
            selectedStaff = new ArrayList<>(newSelectedStaff);
            ((ClassScheduleAdapter)getAdapter()).setStaffFilter(selectedStaff);
        }
    };

    @Override
    protected void createPresenter() {
        hasLoadedAdapter = false;
        setCalendarButtonVisible(true);
        setPresenter(new EnrollmentLoader(getActivity(),
                getSession(),
                mboTab));
    }

    @Override
    protected void setupFilter(boolean reLoad) {

        // Null on the first call, so the adapter is reset only when the gym actually changes, not
        // on first setup.
        if (lastSessionKey != null && !lastSessionKey.equals(getSession().getGymId())) {
            if (getAdapter() != null) {
                ((ClassScheduleAdapter)getAdapter()).reset();
            }
        }

        lastSessionKey = getSession().getGymId();

        // Missing gym info or settings, the hide-schedule-filter setting, or a logged-out session
        // each hide the button and skip the staff request.
        if (getSession().getGymInfo() == null
                || getSession().getGymInfo().getSettings() == null
                || getSession().getGymInfo().getSettings().getHideScheduleFilter()
                || getSession().isLoggedOut()) {
            filterButton.setVisibility(View.GONE);
            return;
        }


        requestStaff(reLoad);

        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(getContext(), view);
            // The string resource id doubles as the menu item id that the click listener compares
            // against.
            popup.getMenu().add(0, R.string.filter_staff_title, 1, R.string.filter_staff_title);
            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.string.filter_staff_title) {
                    // allStaff may still be null or empty here if the staff request has not
                    // finished or has failed.
                    StaffFilterDialog.newInstance(
                            getString(R.string.select_staff)
                            , allStaff
                            , selectedStaff
                            , 2
                            , staffFilterCallback)
                            .show(getFragmentManager(), null);
                }
                return false;
            });

            popup.show();
        });
    }

    private void requestStaff(boolean reLoad) {
        // The pending request is cancelled before the cache check, so a call with reLoad false and
        // cached staff still cancels an in-flight request without starting another.
        if (staffRequest != null) {
            staffRequest.cancel();
        }

        // Cached staff are reused unless reLoad is true; an empty list counts as not cached and is
        // fetched again.
        if (!reLoad && allStaff != null && !allStaff.isEmpty()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        DateUtils2.truncateTime(calendar);
        Date todayDate = calendar.getTime();

        staffRequest = new GetStaffRequest(
                todayDate,
                new String[]{ "ClassInstructor" },
                error -> {
                    // On error, existing lists are emptied in place; lists that were never created
                    // stay null.
                    if (allStaff != null) {
                        allStaff.clear();
                    }

                    if (selectedStaff != null) {
                        selectedStaff.clear();
                    }

                    staffRequest = null;
                },
                response -> {
                    staffRequest = null;
                    if (allStaff == null) {
                        allStaff = new ArrayList<>();
                    } else {
                        allStaff.clear();
                    }

                    if (selectedStaff != null) {
                        selectedStaff.clear();
                    }

                    // An unsuccessful response leaves allStaff empty; each returned entry is
                    // converted to the domain Staff type used by the dialog and adapter.
                    if (response.isSuccess()) {
                        for (com.weldaza.fma.model.Staff staff
                                : response.getStaffMembers()) {
                            allStaff.add(DomainMapper.convertStaff(staff));
                        }
                    }
                }

        );
        staffRequest.addToRequestQueue();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(SAVED_SELECTED_STAFF, selectedStaff);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onLoadMore() {
        reloadSchedule();
    }

    @Override
    protected boolean hasMorePages() {
        // More pages exist until the presenter shows all dates; onLoadMore then reloads the
        // schedule.
        return !getPresenter().showsAllDates();
    }

    @Override
    public void onAdapterReady(DataLoader<?> loader, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super.onAdapterReady(loader, adapter);
        // Scroll to the initial class position
        if (!hasLoadedAdapter) {
            hasLoadedAdapter = true;
            final int scrollPosition = ((ClassScheduleAdapter)adapter).getScrollPosition();
            if (getView() != null) {
                // The scroll is posted to the view's queue and rechecks the RecyclerView and its
                // layout manager, since either may be gone or unset when it runs.
                getView().post(() -> {
                    if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
                        getRecyclerView().getLayoutManager().scrollToPosition(scrollPosition);
                    }
                });
            }
        }
    }

    // ProgressDialogHostListener
    @Override
    public Map<String, Object> getSavedState() {
        Map<String,Object> preservedStuff = new ArrayMap<>();
        preservedStuff.put(SAVED_ALL_STAFF, allStaff);

        return preservedStuff;
    }

    @Override
    public void restoreState(@NonNull Map<String, Object> store) {
        // Unchecked cast; a missing key leaves allStaff null, which requestStaff treats as not
        // cached.
        allStaff =  (ArrayList<Staff>)store.get(SAVED_ALL_STAFF);
    }
}
