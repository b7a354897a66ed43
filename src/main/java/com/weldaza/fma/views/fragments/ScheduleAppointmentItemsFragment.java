/*
 * Lists the bookable times of one session type from now until seven days ahead and opens an
 * appointment detail when one is tapped. The session type comes as a serializable argument; each
 * resume starts a refresh and each pause cancels the request in flight. A response replaces the
 * adapter outright, and both success and error stop the refresh indicator. Taps cast the host to
 * MainNavigationActivity, so this fragment has to be hosted there.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.network.soap.requests.BookableItemsRequest;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.ScheduleAdapter;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter;
import com.weldaza.foylife.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The bookable times of one appointment type for the coming week; a time opens the appointment detail.
 */
public class ScheduleAppointmentItemsFragment extends ListFragment implements SectionArrayAdapter.OnItemClickListener<ScheduleItem> {

    private BookableItemsRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a booking shows current availability.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops callbacks from arriving while hidden; clearing the field makes
        // a later pause with nothing running do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onRefresh() {
        SessionType type = (SessionType) requireArguments().getSerializable("ScheduleAppointmentItemsFragment.ARGS_SESSION_TYPE");
        Calendar end = Calendar.getInstance();
        // The window runs from this moment to the same time of day seven calendar days later, as
        // from Monday 10:00 to the next Monday 10:00.
        end.add(Calendar.DATE, 7);
        request = new BookableItemsRequest(type.getId(), new Date(), end.getTime(), error -> {
            setRefreshing(false);
            getDialogHelper().showLoadError();
        }, response -> {
            // A new adapter per response, formatted with the gym settings held by the credentials
            // manager.
            ScheduleAdapter adapter = new ScheduleAdapter(getActivity(), response.getScheduleItems(), getApp().getCredentialsManager().getGymSettings());
            adapter.setOnItemClickListener(this);
            setAdapter(adapter);
            setRefreshing(false);
        });
        request.execute();
    }

    @Override
    public void onItemClick(ScheduleItem item) {
        ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createAppointmentDetailFragment(item));
    }
}
