package com.weldaza.fma.views.fragments;

import com.weldaza.fma.views.fragments.adapters.loaders.SessionTypeLoader;

/**
 * The appointment types of the tab's programs; a type opens its bookable items.
 */
public class AppointmentTypesFragment extends ScheduleMainAbstract<SessionTypeLoader> {

    @Override
    protected void createPresenter() {
        setCalendarButtonVisible(false);
        setPresenter(new SessionTypeLoader(getActivity(), getSession(), mboTab));
    }
}
