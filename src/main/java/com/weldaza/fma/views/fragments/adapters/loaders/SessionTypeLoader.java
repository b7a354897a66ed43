/*
 * Loads session types for the tab's programs over SOAP and shows them in a SessionAdapter, with
 * the description line count taken from the gym settings in the preference store. The first load
 * creates the adapter, and later loads clear and refill it. Selecting a SessionType opens an
 * appointment items fragment. Replacing the context also replaces the store with the instance for
 * the new context.
 */
package com.weldaza.fma.views.fragments.adapters.loaders;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GetSessionTypesResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.network.soap.SoapRequest;
import com.weldaza.fma.network.soap.requests.SessionTypesRequest;
import com.weldaza.fma.network.soap.requests.filter.params.ScheduleQueryParams;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.fragments.adapters.SessionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SessionTypeLoader extends DataLoader<GetSessionTypesResponse> {

    private PreferenceStore settingsProvider;
    
    public SessionTypeLoader(Context context, PreferenceStore settingsProvider, MBOTab tab) {
        super(context, tab);
        this.settingsProvider = settingsProvider;
    }
    
    @Override
    public void load() {
        // super.load() only builds and stores the request; execute on the SoapRequest is what
        // sends it.
        super.load();
        ((SoapRequest) getRequest()).execute();
    }

    @Override
    protected String getErrorMessage(Exception e) {
        return e.getMessage();
    }

    @Override
    protected SoapRequest<ScheduleQueryParams, GetSessionTypesResponse> createRequest() {
        return new SessionTypesRequest(getTab().getProgramIDs(), this, this);
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> buildAdapter(GetSessionTypesResponse response) {
        List<SessionType> responseSessionTypes = response.getSessionTypes();
        // A null list from the response becomes an empty list, so the adapter always receives a
        // list.
        ArrayList<SessionType> sessionTypes = responseSessionTypes != null ? new ArrayList<>(responseSessionTypes) : new ArrayList<>();
        // If either the gym info or its settings are missing, the description line count falls
        // back to 0.
        GymSettings settings = settingsProvider.getGymInfo() != null ? settingsProvider.getGymInfo().getSettings() : null;
        int descriptionLines = settings != null ? settings.getAppointmentsDescriptionLines() : 0;

        SessionAdapter adapter = (SessionAdapter) getAdapter();
        if (adapter == null) {
            // descriptionLines is applied only when the adapter is created, so later loads keep
            // the value read on the first load.
            adapter = new SessionAdapter(getContext(), sessionTypes, descriptionLines);
        }

        // Clearing before addAll replaces the previous rows rather than appending to them.
        adapter.clear();
        adapter.addAll(sessionTypes);
        return adapter;
    }

    @Override
    public Fragment createFragment(Object data) {
        if (data instanceof SessionType) {
            // Any other kind of data yields null.
            return Navigator.createAppointmentItemsFragment((SessionType) data);
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The store is refetched so that later adapter builds read settings through the new
        // context.
        settingsProvider = PreferenceStore.getInstance(context);
    }
}
