/*
 * Loads enrollments for the tab's programs and the loader's date over SOAP, sorts them with the
 * comparator GetEnrollmentsResponse provides, and shows them in a ClassScheduleAdapter2. Selecting
 * a ClassSchedule yields an enrollment detail fragment.
 */
package com.weldaza.fma.views.fragments.adapters.loaders;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetEnrollmentsResponse;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.network.soap.SoapRequest;
import com.weldaza.fma.network.soap.requests.EnrollmentsRequest;
import com.weldaza.fma.network.soap.requests.filter.params.EnrollmentQueryParams;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.fragments.adapters.ClassScheduleAdapter2;

import java.util.ArrayList;
import java.util.Collections;

public class EnrollmentScheduleLoader extends DataLoader<GetEnrollmentsResponse> {

    public EnrollmentScheduleLoader(Context context, PreferenceStore settingsProvider, MBOTab tab) {
        super(context, tab);
    }

    @Override
    public void load() {
        // super.load() only builds and stores the request; the cast to SoapRequest gives access to
        // execute, which is what actually sends it.
        super.load();
        ((SoapRequest) getRequest()).execute();
    }

    @Override
    protected String getErrorMessage(Exception e) {
        return e.getMessage();
    }

    @Override
    protected SoapRequest<EnrollmentQueryParams, GetEnrollmentsResponse> createRequest() {
        // date comes from setDate and is null if that was never called.
        return new EnrollmentsRequest(date, getTab().getProgramIDs(), this, this);
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> buildAdapter(GetEnrollmentsResponse response) {
        ArrayList enrollments = (ArrayList) response.getEnrollments();
        // The list is sorted in place with the date comparator before it reaches the adapter.
        Collections.sort(enrollments, GetEnrollmentsResponse.getClassScheduleByDate());

        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getAdapter();
        // The first load creates the adapter, and later loads reuse the same instance.
        if (adapter == null) {
            adapter = new ClassScheduleAdapter2(getContext(), new ArrayList<>());
        }

        ClassScheduleAdapter2 classScheduleAdapter = (ClassScheduleAdapter2) adapter;
        // Clearing before addAll makes each load replace the rows rather than append to them.
        classScheduleAdapter.clear();
        classScheduleAdapter.addAll(enrollments);
        return adapter;
    }

    @Override
    public Fragment createFragment(Object data) {
        Fragment fragment = null;
        // Any other kind of data yields a null fragment.
        if (data instanceof ClassSchedule) {
            fragment = Navigator.createEnrollmentDetailFragment((ClassSchedule) data, false);
        }
        return fragment;
    }
}
