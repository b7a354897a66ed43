/*
 * Shared base for schedule list fragments built around a DataLoader presenter that loads one date
 * at a time. A schedule tab and date are restored from navigation arguments or saved state before
 * the presenter is created or given the tab. The activity's custom navigation gets a calendar
 * button whose picked date moves the calendar and reloads. On pause the loader is cancelled and
 * detached; on resume it is reattached, given the current adapter and reloaded when stale. Loader
 * callbacks install the adapter once, then clear the loading, refresh and load-more indicators.
 */
package com.weldaza.fma.views.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Contact;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter;
import com.weldaza.fma.views.fragments.adapters.listener.LoaderCallback;
import com.weldaza.fma.views.fragments.adapters.loaders.DataLoader;
import com.weldaza.fma.views.widgets.calendarview.CalendarDatePickerDialog;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class ScheduleMainAbstract<T extends DataLoader<?>> extends ListFragment implements LoaderCallback, SectionArrayAdapter.OnItemClickListener {
    /**
     * Argument keys: the tab to show, and a flag whose mere presence forces a reload from today.
     */
    public static final String ARG_TAB_DATA = "ScheduleMainAbstract.ARG_TAB_DATA";
    public static final String ARG_RELOAD_DATA = "ScheduleMainAbstract.ARG_RELOAD_DATA";

    /**
     * Keys used to keep the tab and selected date across instance-state restores.
     */
    private static final String SAVED_MBO_TAB = "ScheduleMainAbstract.SAVED_MBO_TAB";
    private static final String SAVED_CALENDAR_DATE = "ScheduleMainAbstract.SAVED_CALENDAR_DATE";

    /**
     * Set through setPresenter, which wires the listener and date. It must be set before
     * loadSchedule, onPause or navigateTo run, since they use it without a null check.
     */
    private T presenter;

    private Calendar calendar;
    private CalendarDatePickerDialog calendarDialog;
    private PreferenceStore session;

    protected MBOTab mboTab;

    protected IconTextView calendarButton;
    protected IconTextView filterButton;
    
    /**
     * The picker reports year, month, day; onDateSelected takes them in the reverse order.
     */
    private CalendarDatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> onDateSelected(dayOfMonth, monthOfYear, year);

    protected abstract void createPresenter();

    /**
     * Re-executes the {@link DataLoader} without changing its date.
     */
    protected void reloadSchedule() {
        // A null date makes loadSchedule skip setDate, so the loader keeps its current date.
        loadSchedule((Date) null);
    }

    public T getPresenter() {
        return presenter;
    }

    public Calendar getCalendar() {
        return calendar;
    }
    
    public PreferenceStore getSession() {
        return session;
    }
    
    /**
     * Built lazily, the first time from a copy of the calendar's date; later calls reuse the
     * dialog and move it to the calendar's current date.
     */
    protected Dialog getCalendarDialog() {
        if (calendarDialog == null) {
            final Calendar tempCalendar = new GregorianCalendar();
            tempCalendar.setTime(calendar.getTime());

            final int year = tempCalendar.get(Calendar.YEAR);
            final int month = tempCalendar.get(Calendar.MONTH);
            final int day = tempCalendar.get(Calendar.DATE);

            calendarDialog = new CalendarDatePickerDialog(getActivity(),
                    dateSetListener, year, month, day);
        } else {
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DATE);
            calendarDialog.updateDate(year, month, day);
        }

        return calendarDialog;
    }

    @Override
    public void onItemClick(Object item) {
        navigateTo(item);
    }

    public void navigateTo(Object object) {
        // The presenter decides which screen an item opens; a null result means the click does
        // nothing.
        Fragment nextFragment = presenter.createFragment(object);

        FragmentActivity activity = getActivity();
        if (nextFragment != null) {
            ((MainNavigationActivity) activity).showFragment(nextFragment);
        }
    }

    /**
     * Needs an attached MainNavigationActivity. It installs the schedule navigation layout, then
     * lets setupFilter decide about the filter button.
     */
    private void initCustomNavigation(boolean reLoad) {
        MainNavigationActivity activity = ((MainNavigationActivity) getActivity());
        activity.setCustomNavigationLayout(R.layout.schedule_custom_navigation);
        View customNav = activity.getCustomNavigationView();
        calendarButton = (IconTextView) customNav.findViewById(R.id.schedule_calendar);
        calendarButton.setOnClickListener(view -> getCalendarDialog().show());
        filterButton = (IconTextView) customNav.findViewById(R.id.schedule_filter);
        setupFilter(reLoad);
    }

    /**
     * By default the filter button is hidden; subclasses override this to show and wire it.
     */
    protected void setupFilter(boolean reLoad) {
        filterButton.setVisibility(View.GONE);
    }

    protected void setCalendarButtonVisible(boolean visible) {
        if (calendarButton != null) {
            calendarButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The calendar starts at the current time, and the session comes from the app's
        // credentials manager.
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        session = getApp().getCredentialsManager();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);

        // The activity title is set only when the gym's contact info is available.
        Contact gymInfo = session == null || session.getGymInfo() == null ? null : session.getGymInfo().getContact();
        if (gymInfo != null) {
            getActivity().setTitle(gymInfo.getTitle());
        }
        boolean reLoad = false;
        // Check for arguments from navigation
        if (getArguments() != null) {
            final Bundle args = getArguments();
            if (args.containsKey(ARG_TAB_DATA)) {
                // The tab from the arguments wins over any saved tab.
                mboTab = (MBOTab) getArguments().getSerializable(ARG_TAB_DATA);

                // Check for reload flag
                if (args.containsKey(ARG_RELOAD_DATA)) {
                    // A reload resets the date to now and expires the cache, so restored state
                    // does not override it.
                    reLoad = true;
                    calendar.setTime(new Date());
                    expireCache();
                    // The flag is removed so that recreating the view later does not reload and
                    // reset the date again.
                    args.remove(ARG_RELOAD_DATA);
                }
            }
        }

        // Check for saved instance state for tab/date info
        if (savedInstanceState != null) {
            // Saved state fills in only what the arguments did not supply: the tab when none was
            // passed, the date unless a reload happened.
            if (mboTab == null && savedInstanceState.containsKey(SAVED_MBO_TAB)) {
                mboTab = (MBOTab) savedInstanceState.getSerializable(SAVED_MBO_TAB);
            }
            if (!reLoad && savedInstanceState.containsKey(SAVED_CALENDAR_DATE)) {
                calendar.setTimeInMillis(savedInstanceState.getLong(SAVED_CALENDAR_DATE));
            }
        }

        // The presenter is created once per fragment instance; a recreated view only passes it the
        // tab again.
        if (presenter == null) {
            createPresenter();
        } else {
            presenter.setTab(mboTab);
        }

        initCustomNavigation(reLoad);

        return view;
    }
    
    /**
     * @return The resource id for the layout that will be inflated as the content view
     */
    protected int getLayoutResId() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView.
        outState.putSerializable(SAVED_MBO_TAB, mboTab);
        outState.putLong(SAVED_CALENDAR_DATE, calendar.getTimeInMillis());
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the custom navigation, cancels the loader and detaches it from
     * this fragment.
     */
    @Override
    public void onPause() {
        // Cancelling the request and clearing the listener and context stops loader callbacks from
        // reaching a paused fragment.
        super.onPause();

        ((MainNavigationActivity) getActivity()).removeCustomNavigation();
        presenter.cancelRequest();
        getDialogHelper().hideLoading();
        getPresenter().setListener(null);
        getPresenter().setContext(null);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current date.
        loadSchedule(calendar.getTime());
    }

    /**
     * Restores the custom navigation and reattaches the loader to this fragment.
     */
    @Override
    public void onResume() {
        // Reattaches what onPause detached, and hands over the existing adapter so the loader
        // fills it instead of making a new one.
        super.onResume();
        
        ((MainNavigationActivity) getActivity()).restoreCustomNavigation();

        T currentPresenter = getPresenter();
        if (currentPresenter != null) {
            currentPresenter.setListener(this);
            currentPresenter.setContext(getActivity());

            RecyclerView.Adapter<?> adapter = getAdapter();
            if (adapter != null) {
                currentPresenter.setAdapter(adapter);
            }
        }
        // Data is reloaded on resume only when it is stale.
        if (isStale()) {
            loadSchedule(calendar.getTime());
        }
    }
    
    /**
     * Updates the calendar first so that later saves, refreshes and dialog openings use the new
     * date, then loads it.
     */
    protected void setDate(Date date) {
        DateUtils2.truncateTime(calendar);
        calendar.setTime(date);
        loadSchedule(date);
    }

    // Calendar
    private void onDateSelected(int dayOfMonth, int monthOfYear, int year) {
        // The date is built at midnight, local time, of the chosen day.
        GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        setDate(gc.getTime());
    }
    
    /**
     * Newly set presenters get the fragment's current date, so the first load matches the restored
     * calendar.
     */
    public void setPresenter(T newPresenter) {
        this.presenter = newPresenter;
        newPresenter.setListener(this);
        newPresenter.setDate(calendar.getTime());
    }
      
    protected void loadSchedule(Date date) {
        // The loading dialog is skipped while the refresh or load-more indicator is already
        // showing, so two indicators never appear together.
        if (!isRefreshing() && !isLoadingMore()) {
            getDialogHelper().showLoading();
        }
        if (date != null) {
            presenter.setDate(date);
        }

        presenter.load();
    }

    // LoaderCallback
    @Override
    public void onAdapterReady(DataLoader<?> loader, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // Records the refresh time, which isStale later reads.
        touchRefreshTime();

        // Only the first adapter is installed and given the click listener; later loads update
        // that same adapter. The adapter must be a SectionArrayAdapter.
        if (getAdapter() == null) {
            setAdapter(adapter);
            ((SectionArrayAdapter) adapter).setOnItemClickListener(this);
        }
        // Each indicator is cleared whatever started the load.
        updateEmptyState();
        getDialogHelper().hideLoading();
        setLoadingMore(false);
        setRefreshing(false);
    }

    @Override
    public void onLoadError(DataLoader<?> loader, String error) {
        // Errors clear the same indicators as success and add a load-error message.
        updateEmptyState();
        getDialogHelper().hideLoading();
        getDialogHelper().showLoadError();
        setLoadingMore(false);
        setRefreshing(false);
    }

    /**
     * The default returns false and ignores the query.
     */
    public boolean onSearchTextChanged(String query) {
        return false;
    }
}
