/*
 * Loads favorite classes for a tab in a window of 180 days and builds a ClassScheduleAdapter with
 * one section title per day. For the first page, createRequest starts at the loader's date. Once
 * an adapter exists and needsInitialDate is cleared, it starts at the adapter's last class
 * instead, so later requests continue the list. buildAdapter filters and sorts the results, gives
 * them to the adapter and clears the flag. setDate sets the flag again so the next build clears
 * the adapter.
 */
package com.weldaza.fma.views.fragments.adapters.loaders;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.fragments.adapters.ClassScheduleAdapter;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.FavoriteClass;
import com.galrelor.domain.comparator.ClassObjectOrderHelper;

import app.api.request.ApiManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FavoriteClassLoader extends DataLoader<FavoriteClass[]> {
    
    private PreferenceStore settingsProvider;
    /**
     * Formats titles as the full weekday, a slash, the full month and a two-digit day, in the
     * default locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("EEEE / MMMM dd", Locale.getDefault());
    /**
     * While this is true, requests begin at date and buildAdapter clears existing items. The first
     * build after construction or setDate resets it.
     */
    private boolean needsInitialDate = true;
    
    public FavoriteClassLoader(Context context, PreferenceStore settingsProvider, MBOTab tab) {
        super(context, tab);
        this.settingsProvider = settingsProvider;
    }

    @Override
    protected ApiRequest<FavoriteClass[]> createRequest() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        
        ClassScheduleAdapter classScheduleAdapter = (ClassScheduleAdapter) getAdapter();
        // On later pages, the window starts at the start time of the adapter's last class.
        if (classScheduleAdapter != null && !needsInitialDate) {
             ClassTypeObject lastClass = (ClassTypeObject) classScheduleAdapter.getLastItem();
             if (lastClass != null) {
                 startDate.setTime(lastClass.getStartDate());
             }
         }
        
        String siteId = "";
        String locationId = "";
        // Without a stored contact, the site and location IDs are sent as empty strings.
        if (settingsProvider.getContact() != null) {
            siteId = settingsProvider.getContact().getSiteid();
            locationId = settingsProvider.getContact().getLocationid();
        }

        int[] programIdSet = null;

        // With no program IDs, a null array is sent. Otherwise an entry that does not parse stays
        // 0, so "4,a" gives {4, 0}.
        if (getTab().getProgramIDs() != null) {
            String[] programIds = getTab().getProgramIDs().split(",");
            programIdSet = new int[programIds.length];
            for (int i = 0; i < programIds.length; i++) {
                try {
                    programIdSet[i] = Integer.parseInt(programIds[i]);
                } catch (NumberFormatException e) {
                }
            }
        }

        Calendar endDate = Calendar.getInstance();
        // The end date is a copy of the start date, so adding 180 days leaves the start untouched.
        endDate.setTime(startDate.getTime());
        endDate.add(Calendar.DAY_OF_YEAR, 180);

        return ApiManager.getInstance().getSchedulingApi().getFavoriteClasses(siteId, locationId, startDate, endDate, programIdSet, 50, 0, this, this);
    }

    @Override
    protected String getErrorMessage(Exception e) {
        // This can be null for exceptions created without a message.
        return e.getMessage();
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> buildAdapter(FavoriteClass[] data) {
        // This is true only when gym info and its settings exist and the hide-cancelled-classes
        // setting is on. In that case cancelled favorites are skipped.
        final boolean alwaysShowStaff = settingsProvider.getGymInfo() != null && settingsProvider.getGymInfo().getSettings() != null &&
                settingsProvider.getGymInfo().getSettings().getHideCanceledClasses();

        List<ClassTypeObject> classTypeObjects = new ArrayList<>();

        for (FavoriteClass classTypeObject : data) {
            final boolean isVisible = !(classTypeObject.isCancelled() && alwaysShowStaff == true);
            if(isVisible)
                classTypeObjects.add(classTypeObject);
        }

        // Sorting by date and time puts the latest class last, which the day count needs.
        Collections.sort(classTypeObjects, ClassObjectOrderHelper.getClassDateTimeComparator());

        boolean isPaintSubsInRed = settingsProvider.getLocationSettings() != null && settingsProvider.getLocationSettings().getSubsInRed();
        GymSettings gymSettings = settingsProvider.getGymInfo() != null ? settingsProvider.getGymInfo().getSettings() : null;
        ClassScheduleAdapter adapter = (ClassScheduleAdapter)getAdapter();

        // Existing adapters keep the subs-in-red flag they were created with and only get new gym
        // settings.
        if(adapter == null) {
            adapter = new ClassScheduleAdapter(getContext(), new ArrayList<>(), gymSettings, isPaintSubsInRed);
        }
        else {
            adapter.setGymSettings(gymSettings);
        }

        if (needsInitialDate) {
            adapter.clear();
            needsInitialDate = false;
        }

        // calculate the correct header titles
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The count is the truncated whole days from date to the latest class, plus one. A date at
        // 09:00 and a last class one day later at 20:00 is 1 day 11 hours, giving 2 titles. An
        // empty result keeps 1.
        int dayDifference = 1;
        if (classTypeObjects.size() > 0) {
            if (classTypeObjects.size() >= 1) {
                calendar = Calendar.getInstance();
                calendar.setTime(classTypeObjects.get(classTypeObjects.size() - 1).getStartDate());
                long contextTime = calendar.getTimeInMillis();
                long firstClassTime = date.getTime();
                long milliselapsed = contextTime - firstClassTime;
                dayDifference = (int) TimeUnit.MILLISECONDS.toDays(milliselapsed) + 1;
            }
        } else {
            dayDifference = 1;
        }
        
        // one upper-cased title per day, from the start date up to the day of the last class
        String[] titles = new String[dayDifference];
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        for (int i = 0; i < titles.length; i++) {
            String dayTitle = dateFormat.format(calendar.getTime()).toUpperCase();
            titles[i] = dayTitle;
            // Each title is one calendar day after the last, starting at date, whether or not that
            // day has classes.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        adapter.setSectionTitles(titles);
        adapter.setItems(classTypeObjects, true);
        return adapter;
    }

    public boolean showsAllDates() {
        // This always returns false.
        return false;
    }

    @Override
    public Fragment createFragment(Object data) {
        // Only a non-cancelled FavoriteClass opens class details. Anything else returns null.
        if (data instanceof FavoriteClass) {
            ClassTypeObject object = (FavoriteClass) data;

            if (!object.isCancelled())
                return Navigator.createClassDetailFragment(object);
        }

        return null;
    }

    @Override
    public void setDate(Date date) {
        super.setDate(date);
        // The next request starts at the new date, and the next build clears the old items.
        needsInitialDate = true;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // This swaps the constructor's store for the instance bound to the new context.
        settingsProvider = PreferenceStore.getInstance(context);
    }
}
