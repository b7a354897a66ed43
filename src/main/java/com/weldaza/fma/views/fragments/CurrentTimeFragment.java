package com.weldaza.fma.views.fragments;

import com.weldaza.fma.views.fragments.adapters.loaders.EnrollmentScheduleLoader;

import java.util.Date;

/**
 * Fragment that displays the schedule list starting at the current device time.
 */
public class CurrentTimeFragment extends ScheduleMainAbstract<EnrollmentScheduleLoader>  {

    @Override
    protected void createPresenter() {
        //hide all the calendar items from top toolbar
        setCalendarButtonVisible(false);
        getCalendar().setTime(new Date());
        setPresenter(new EnrollmentScheduleLoader(getActivity(), getSession(), mboTab));
    }

}
