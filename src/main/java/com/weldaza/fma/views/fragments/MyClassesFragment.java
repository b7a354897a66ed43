/*
 * Shows the logged-in client's class visits for the next three months, or their waitlist entries,
 * as a refreshable list. Loading is chained: loadContent and onRefresh go through
 * loadClassesIfNeeded to isUserVerified, which fetches, filters and sorts visits and then calls
 * loadWaitlists. loadWaitlists fetches the waitlist, copies position-0 confirmations onto matching
 * visits, and picks an adapter by menuId. Each request field holds an in-flight call; it is
 * cancelled before replacement and in onPause, and cleared by its callbacks. Tapping a row looks
 * the class up by id and navigates to its detail screen.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.network.api.requests.ClientScheduleRequest;
import com.weldaza.fma.network.api.requests.WaitlistRequest;
import com.weldaza.fma.filter.VisitFilter;
import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.WaitlistEntry;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter;
import com.weldaza.fma.views.fragments.adapters.VisitRowAdapter;
import com.weldaza.fma.views.fragments.adapters.WaitlistAdapter;
import com.weldaza.foylife.R;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.FavoriteClass;

import app.api.request.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class MyClassesFragment extends VerificationRequiredFragment implements SectionArrayAdapter.OnItemClickListener {

    /**
     * Chooses the displayed list. onCreate sets it to R.id.menu_classes, and only a value restored
     * from the bundle can change it. loadWaitlists shows waitlist entries only for
     * R.id.menu_waitlists, while onItemClick treats anything but R.id.menu_classes as a waitlist
     * row.
     */
    protected int menuId;

    /**
     * Filled in place on a successful visits response, kept sorted by date, and replaced wholesale
     * when state is restored in onCreateView.
     */
    protected ArrayList<Visit> visits = new ArrayList<>();
    private ClientScheduleRequest visitsRequest;
    /**
     * Holds the pending class-detail lookup; while it is non-null, loadClassesIfNeeded skips
     * reloading.
     */
    private BaseApiRequest<FavoriteClass[]> classesRequest;

    private ArrayList<WaitlistEntry> waitlistEntries = new ArrayList<>();
    private WaitlistRequest waitlistRequest;

    private PreferenceStore accountManager;

    /**
     * Captured once in onCreate and saved, so a restored bundle can be matched against the current
     * gym.
     */
    private String studioId;

    /**
     * Each waitlist entry at position 0 is removed from waitlistEntries and its confirmation is
     * copied onto the first visit with the same class id. Example: entries {class 7 at position 0,
     * class 9 at position 2} and a visit for class 7 leave that visit confirmed and only the class
     * 9 entry listed.
     */
    private synchronized void applyWaitlistConfirmations() {
        if (visits != null && !visits.isEmpty()) {
            if (waitlistEntries != null && !waitlistEntries.isEmpty()) {
                Iterator<WaitlistEntry> iterator = waitlistEntries.iterator();
                while (iterator.hasNext()) {
                    WaitlistEntry waitlistEntry = iterator.next();
                    // Entries at position 0: remove and copy their confirmation to the matching visit
                    if (waitlistEntry.getPosition().intValue() == 0) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // The entry is dropped even when no visit matches it.
                        iterator.remove();
                        int length = visits.size();
                        for (int i = 0; i < length; i++) {
                            Visit visit = visits.get(i);
                            // The break stops at the first matching visit, so a later visit with
                            // the same class id keeps its old confirmation.
                            if (visit.getClassID() != null && visit.getClassID().equals(waitlistEntry.getClassID())) {
                                visit.setConfirmed(waitlistEntry.getConfirmed());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void showWaitlistEntries(List<WaitlistEntry> waitlistEntries) {
        boolean isClassDurationAvailable = false;
        // Without gym info the duration column stays off.
        if (accountManager.getGymInfo() != null) {
            isClassDurationAvailable = accountManager.getGymInfo().getSettings().isClassDurationAvailable();
        }
        WaitlistAdapter adapter = new WaitlistAdapter(getActivity(), waitlistEntries, isClassDurationAvailable);
        adapter.setOnItemClickListener(this);
        setAdapter(adapter);
    }

    @Override
    protected void loadContent() {
        loadClassesIfNeeded();
    }

    /**
     * Starts the visit load. Logged-out users get an empty list with no network call. The progress
     * dialog is skipped during pull-to-refresh so two indicators never show.
     */
    protected void isUserVerified() {
        // Cancel currently running requests.
        if (visitsRequest != null) {
            visitsRequest.cancel();
        }

        if (!accountManager.isLoggedIn()) {
            getDialogHelper().hideProgressDialog();
            setRefreshing(false);
            showVisits(Collections.<Visit> emptyList());
            return;
        }

        if (!isRefreshing()) {
            getDialogHelper().showProgressDialog();
        }

        // The window runs from now to three calendar months ahead. Calendar.add clamps the day, so
        // a start of Jan 31 ends on Apr 30.
        Date startDate = Calendar.getInstance().getTime();
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MONTH, 3);
        Date endDate = calendar.getTime();

        // Create and submit request.
        visitsRequest = new ClientScheduleRequest(startDate, endDate, error -> {
                // Clearing the field marks no visits request as active.
                visitsRequest = null;
                showVisits(Collections.emptyList());
                getDialogHelper().hideProgressDialog();
                getDialogHelper().showErrorDialog();
                setRefreshing(false);
            }, response -> {
                visitsRequest = null;

                if (response.isSuccess()) {
                    // Visits are refilled here but not displayed yet. Display and hiding the
                    // dialog happen in loadWaitlists' callbacks, after confirmations are applied.
                    visits.clear();

                    List<Visit> newVisits = response.getVisits();
                    // filterVisits removes rows from the response list in place, so it must be
                    // mutable.
                    filterVisits(newVisits);
                    visits.addAll(newVisits);

                    // Sorting comes after the merge, so display order depends only on the
                    // comparator, not on response order.
                    Collections.sort(visits, GetVisitsResponse.getVisitComparatorByDate());
                    loadWaitlists();
                } else {
                    showVisits(Collections.<Visit> emptyList());
                    getDialogHelper().hideProgressDialog();
                    setRefreshing(false);
                }
            });
        visitsRequest.execute();
    }

    /**
     * Load client's waitlists
     */
    protected void loadWaitlists() {
        // Cancel if waitlist call is currently active
        if (waitlistRequest != null) {
            waitlistRequest.cancel();
        }

        // Check if user is logged in
        if (accountManager.getClientId() != null) {
            String clientId = accountManager.getClientId();

            // Create request
            waitlistRequest =
                    new WaitlistRequest(clientId, error -> {
                            // Update loading indicator
                            if (menuId == R.id.menu_waitlists) {
                                // On failure the waitlist view keeps its current adapter. The
                                // visits view shows visits without waitlist confirmations applied.
                                setRefreshing(false);
                            }
                            else {
                                showVisits(visits);
                                setRefreshing(false);
                            }
                            getDialogHelper().hideProgressDialog();
                            waitlistRequest = null;
                    }, response -> {
                            // Entries are replaced, not merged. applyWaitlistConfirmations must
                            // run before display so that visits carry confirmations and position-0
                            // entries leave the waitlist list.
                            waitlistEntries.clear();
                            waitlistEntries.addAll(response.getWaitlistEntries());

                            applyWaitlistConfirmations();

                            // Set data
                            if (menuId == R.id.menu_waitlists) {
                                showWaitlistEntries(waitlistEntries);
                                setRefreshing(false);
                            }
                            else {
                                showVisits(visits);
                                setRefreshing(false);
                            }

                            // Cleanup
                            getDialogHelper().hideProgressDialog();
                            waitlistRequest = null;
                    });
            waitlistRequest.execute();
        }
        else {
            waitlistRequest = null;
        }
    }

    /**
     * Does nothing while a class-detail lookup is pending, so a refresh during that lookup is
     * ignored.
     */
    protected void loadClassesIfNeeded() {
        if (classesRequest == null) {
            isUserVerified();
        }
    }

    /**
     * Reloads unconditionally, unlike loadClassesIfNeeded.
     */
    protected void onClassesLoaded() {
        isUserVerified();
    }

    /**
     * Keeps only visits VisitFilter reports valid and not cancelled. Everything else is removed
     * from the passed list itself.
     */
    protected void filterVisits(List<Visit> visits) {
        Iterator<Visit> iterator = visits.iterator();
        while (iterator.hasNext()) {
            Visit visit = iterator.next();
            if (VisitFilter.isValid(visit) && !VisitFilter.isCancelled(visit)) {
                continue;
            }

            iterator.remove();
        }
    }

    protected void showVisits(List<Visit> visitList) {
        // Both display flags default to false when gym info is missing. A new adapter is built on
        // every call.
        boolean instructorNameAvailable = false;
        if (accountManager.getGymInfo() != null) {
            instructorNameAvailable = accountManager.getGymInfo().getSettings().isInstructorNameAvailable();
        }

        boolean hideConfirmInfo = false;
        if(accountManager.getGymInfo() != null) {
            hideConfirmInfo = accountManager.getGymInfo().getSettings().getHideWaitlistConfirmInfo();
        }

        VisitRowAdapter adapter = new VisitRowAdapter(getActivity(), visitList, instructorNameAvailable, hideConfirmInfo);
        adapter.setOnItemClickListener(this);
        setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any load or onCreateView runs, since both read the logged-in client
        // and gym from it.
        accountManager = getApp().getCredentialsManager();
        studioId = accountManager.getGymId();
        menuId = R.id.menu_classes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewMain = inflater.inflate(R.layout.fragment_profile_myclasses, container, false);
        // State is restored only for the same gym. Otherwise the lists stay empty and menuId keeps
        // menu_classes.
        if ((savedInstanceState != null)) {
            String studioId = savedInstanceState.getString(SAVED_STUDIO_ID, "");
            if (studioId.equals(accountManager.getGymId())) {
                visits = savedInstanceState.getParcelableArrayList(SAVED_LIST);
                waitlistEntries = savedInstanceState.getParcelableArrayList(SAVED_WAITLIST_LIST);
                menuId = savedInstanceState.getInt(SAVED_MENU_ID);
            }
        }

        // Open the visit passed in with the arguments, only once
        Bundle args = getArguments();
        // The argument is removed after use, so recreating the view does not reopen the same
        // visit.
        if (args != null) {
            Visit visit = args.getParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN");
            if (visit != null) {
                args.remove("AlarmReceiver.EXTRA_VISIT_CHECK_IN");
                openVisit(visit);
            }
        }

        return viewMain;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Nulling each field after cancelling lets loadClassesIfNeeded run again after resume.
        if (classesRequest != null) {
            classesRequest.cancel();
            classesRequest = null;
        }

        if (visitsRequest != null) {
            visitsRequest.cancel();
            visitsRequest = null;
        }

        if (waitlistRequest != null) {
            waitlistRequest.cancel();
            waitlistRequest = null;
        }

        getDialogHelper().hideProgressDialog();
    }

    @Override
    public void onRefresh() {
        loadClassesIfNeeded();
    }

    private static final String SAVED_LIST = "ProfileMyClassesFragment.SAVED_LIST";
    private static final String SAVED_WAITLIST_LIST = "ProfileMyClassesFragment.SAVED_WAITLIST_LIST";
    private static final String SAVED_MENU_ID = "ProfileMyClassesFragment.SAVED_MENU_ID";
    private static final String SAVED_STUDIO_ID = "ProfileMyClassesFragment.SAVED_STUDIO_ID";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The studio id is saved alongside the lists, so onCreateView can reject state from
        // another gym.
        savedInstanceState.putParcelableArrayList(SAVED_LIST, visits);
        savedInstanceState.putParcelableArrayList(SAVED_WAITLIST_LIST, waitlistEntries);
        savedInstanceState.putInt(SAVED_MENU_ID, menuId);
        savedInstanceState.putString(SAVED_STUDIO_ID, studioId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Replaces any pending lookup. Uses the contact's site id, or an empty id when there is no
     * contact.
     */
    private void openClassDetails(Integer classId) {
        // Cancel in progress api request
        if (classesRequest != null) {
            classesRequest.cancel();
        }

        // Show loading indicator
        if (!isRefreshing()) {
            getDialogHelper().showProgressDialog();
        }

        // Site id of the client's contact, if there is one
        String siteId = (accountManager.getContact() == null) ? "" : accountManager.getContact().getSiteid();

        classesRequest = ApiManager.getInstance().getSchedulingApi().getClassById(siteId, classId, classes -> {
                classesRequest = null;
                getDialogHelper().hideProgressDialog();
                // Only the first returned class is opened. An empty result is shown as a server
                // data error rather than a generic one.
                if (classes.length > 0) {
                    ((MainNavigationActivity)getActivity()).navigateTo(Navigator.createClassDetailFragment(classes[0]));
                }
                else {
                    ApiException exception = new ApiException(getString(R.string.server_data_error));
                    getDialogHelper().showApiErrorDialog(exception);
                }
        }, error -> {
                classesRequest = null;
                getDialogHelper().hideProgressDialog();
                getDialogHelper().showErrorDialog();
        });
    }

    /**
     * The cast relies on menuId matching the adapter currently shown: Visit rows under
     * menu_classes, WaitlistEntry rows otherwise.
     */
    @Override
    public void onItemClick(Object item) {
        // Visit
        if (menuId == R.id.menu_classes) {
            openVisit((Visit) item);
        }
        else { // Waitlist entry
            openWaitlistEntry((WaitlistEntry) item);
        }
    }

    /**
     * Visits and waitlist entries both open details through their class id alone.
     */
    private void openVisit(Visit visit) {
        openClassDetails(visit.getClassID());
    }

    private void openWaitlistEntry(WaitlistEntry entry) {
        openClassDetails(entry.getClassID());
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.profile_myclasses_empty_list;
    }

    /**
     * Always returns false; submitted queries are not handled here.
     */
    public boolean onQueryTextSubmit(String s) {
        return false;
    }
}
