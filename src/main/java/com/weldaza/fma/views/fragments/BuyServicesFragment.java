/*
 * Lists services the user can buy and lets them pick some for checkout. loadServices chooses one
 * of four GetServicesRequest forms from whichever of classType, appointment or classSchedule is
 * set, or the gym's category filter when none is. A successful answer in onResponse chains a
 * GetLocationServicesRequest for the client. That callback keeps only services present in both
 * answers that match the contact's location or have none, then removes duplicates, sorts the rest
 * and installs a ServiceAdapter. Item clicks show or hide a contextual action bar whose checkout
 * item starts POSCheckoutActivity with the first selected service. The context fields come from
 * arguments or saved state, and pending requests are cancelled on pause.
 */
package com.weldaza.fma.views.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MarginLayoutParamsCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.network.soap.requests.GetLocationServicesRequest;
import com.weldaza.fma.network.soap.requests.GetServicesRequest;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetServicesResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.Service;
import com.weldaza.fma.model.enums.GetServicesSortOrder;
import com.weldaza.fma.views.POSCheckoutActivity;
import com.weldaza.fma.views.fragments.adapters.CollapsibleAdapter;
import com.weldaza.fma.views.fragments.adapters.ServiceAdapter;
import com.weldaza.foylife.R;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Enrollment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The instance is the success and error listener of the services request and the adapter's click
 * listener, so request results and selection changes all come back into this fragment.
 */
public class BuyServicesFragment extends RefreshableListFragment implements Response.Listener<GetServicesResponse>, Response.ErrorListener, CollapsibleAdapter.OnItemClickListener {
    /**
     * Pending services request. Both callbacks set it to null, so onPause only cancels a request
     * that is still in flight or already cancelled.
     */
    private GetServicesRequest servicesRequest;
    /**
     * Pending location request started from onResponse. It is cleared by its own success callback
     * and by onErrorResponse, which both requests share as error listener.
     */
    private GetLocationServicesRequest locationRequest;
    private TextView loggedOutView;
    private ViewGroup loggedInView;
    /**
     * Current contextual action bar, or null when hidden. setActionModeVisible, loadServices and
     * onDestroyActionMode keep it in step, so setActionModeVisible does not start a second one.
     */
    private ActionMode actionMode;

    /**
     * Context that scopes the request. loadServices checks classType, appointment and
     * classSchedule in that order and uses only the first non-null one. Any non-null one also
     * turns on the visits hint, and together with waitlistOnly it picks the adapter selection
     * mode.
     */
    private ClassTypeObject classType;
    private Appointment appointment;
    private ClassSchedule classSchedule;
    private boolean waitlistOnly;

    /**
     * The selection is copied, and only the first service's product ID is sent to checkout along
     * with the context objects. The method is reached from the action bar's checkout item, and
     * onItemClick shows that bar only while something is selected, so get(0) has an element.
     */
    private void checkout() {
        List<Service> services = new ArrayList<>(((ServiceAdapter) getAdapter()).getSelectedServices());
        Intent intent = POSCheckoutActivity.newIntent(getContext(),
                services.get(0).getProductID(), classType, appointment, classSchedule);
        startActivity(intent);
    }

    /**
     * Builds the checkout action bar, runs checkout when its item is tapped, and clears the
     * adapter selection when the bar closes.
     */
    class ActionModeCallback implements ActionMode.Callback {
        private ActionModeCallback() {}

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Get the toolbar
            Toolbar bar = (Toolbar) getActivity().findViewById(R.id.toolbar);

            // Adjust the layout properties of the action mode bar
            StandaloneActionMode standaloneActionMode = (StandaloneActionMode) mode;
            // The private mContextView field of StandaloneActionMode is read by reflection to give
            // the bar a start margin and the toolbar's width. If the field is missing or not
            // accessible, the exception is printed, the bar keeps its default layout, and the
            // checkout item is still added below.
            try {
                // Get the field that contains the ActionBarContextView of the action mode bar
                Field contextViewField = StandaloneActionMode.class.getDeclaredField("mContextView");

                if (contextViewField != null && bar != null) {
                    // Tag the toolbar with the action mode
                    bar.setTag(mode);

                    // setAccessible is needed because the field is not public. get then returns
                    // the context view instance that belongs to this mode.
                    contextViewField.setAccessible(true);
                    // Get the actual _ActionBarContextView_
                    View contextView = (View) contextViewField.get(standaloneActionMode);
                    // Margin of the layout inside the parent ViewGroup
                    ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) contextView.getLayoutParams();
                    MarginLayoutParamsCompat.setMarginStart(toolbarLayoutParams, (int) getResources().getDimension(R.dimen.actionModeMargin));
                    // The width is copied from the toolbar's measured width, so it is 0 if the
                    // toolbar has not been laid out yet.
                    toolbarLayoutParams.width = bar.getWidth();
                }
            } catch (NoSuchFieldException e) {
                // Something has gone wrong, the field ActionBarContextView does not exist or it is not named mContextView
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The single item uses R.id.getclasses_checkout, the same id that onActionItemClicked
            // switches on.
            MenuItem checkout = menu.add(Menu.NONE, R.id.getclasses_checkout, Menu.NONE, R.string.getclasses_checkout);

            checkout.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }
            }.execute();
            // Returning false tells the framework the menu was not changed, so the item added in
            // onCreateActionMode stays as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.getclasses_checkout:
                    checkout();
                    break;
                default:
                    handled = false;
            }
            // The mode is finished after every click, handled or not. That runs
            // onDestroyActionMode, which clears the selection even after a checkout.
            mode.finish();
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((ServiceAdapter) getAdapter()).clearSelections();
            // Runs however the bar closes: after a click, on back, or when this fragment finishes
            // it. Clearing the field lets the next selection open a fresh bar.
            actionMode = null;
        }
    }

    /**
     * Asking for the state the bar is already in does nothing, so repeated calls from onItemClick
     * or onPause are harmless.
     */
    private void setActionModeVisible(boolean visible) {
        if (visible && actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback());
        } else if (!visible && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Display UI corresponding to loggedin or loggedout scenario
     */
    private void showLoggedOut(boolean loggedOut) {
        loggedOutView.setVisibility(loggedOut ? View.VISIBLE : View.GONE);
        loggedInView.setVisibility(loggedOut ? View.GONE : View.VISIBLE);
    }

    protected void loadServices() {
        // Any open bar is closed first, because onResponse is about to replace the adapter and its
        // selection.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        PreferenceStore preferences = getApp().getPreferenceStore();
        // When logged out, the spinners stop and no request is sent. Otherwise the progress dialog
        // is shown only if the pull-to-refresh indicator is not already showing.
        if (!getApp().getPreferenceStore().isLoggedIn()) {
            getDialogHelper().hideProgressDialog();
            setRefreshing(false);
            return;
        } else if (!isRefreshing()) {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_loading_message);
        }
        if (this.classType != null) {
            // Get services for that class
            if (classType instanceof Enrollment) {
                // An Enrollment is asked for its class type id rather than its own id. Any other
                // ClassTypeObject uses getId.
                int classId = ((Enrollment) classType).getClassTypeId();
                servicesRequest = new GetServicesRequest(classId, this, this);
            } else {
                Integer classId = classType.getId();
                servicesRequest = new GetServicesRequest(classId, this, this);
            }
        } else if (appointment != null) {
            servicesRequest = new GetServicesRequest(appointment, this, this);
        } else if (classSchedule != null) {
            // The schedule's id goes through intValue so it reaches the same int-id constructor
            // that a class uses.
            servicesRequest = new GetServicesRequest(classSchedule.getId().intValue(), this, this);
        } else {
            // Get all services for the gym
            GymSettings settings = preferences.getGymInfo().getSettings();
            // With no context, the request is narrowed by the gym's configured service category
            // ids.
            servicesRequest = new GetServicesRequest(settings.getServiceCategoriesIdsFilter(), this, this);
        }
        servicesRequest.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buyservices, container, false);

        loggedOutView = (TextView) rootView.findViewById(R.id.store_loggedout);
        loggedInView = (ViewGroup) rootView.findViewById(R.id.store_loggedin);
        TextView almostThereText = (TextView) rootView.findViewById(R.id.almost_there);

        Bundle args = getArguments();
        // Missing or empty arguments reset all four values, so the fragment lists every gym
        // service.
        if (args != null && !args.isEmpty()) {
            classType = args.getParcelable("BuyServicesFragment.ARG_CLASS");
            appointment = args.getParcelable("BuyServicesFragment.ARG_APPOINTMENT");
            classSchedule = args.getParcelable("BuyServicesFragment.ARG_ENROLLMENT");
            waitlistOnly = args.getBoolean("BuyServicesFragment.ARG_IS_FOR_WAITLIST");
        } else {
            classType = null;
            classSchedule = null;
            appointment = null;
            waitlistOnly = false;
        }

        // Saved state overrides all four values and uses the same keys that onSaveInstanceState
        // writes, so a recreated fragment keeps its context.
        if (savedInstanceState != null) {
            appointment  = savedInstanceState.getParcelable("BuyServicesFragment.ARG_APPOINTMENT");
            classSchedule = savedInstanceState.getParcelable("BuyServicesFragment.ARG_ENROLLMENT");
            classType = savedInstanceState.getParcelable("BuyServicesFragment.ARG_CLASS");
            waitlistOnly = savedInstanceState.getBoolean("BuyServicesFragment.ARG_IS_FOR_WAITLIST");
        }

        // Whether or not we are starting this feature from the perspective of a particular workout
        boolean isAppointmentFeature = classType != null || appointment != null || classSchedule != null;

        if (isAppointmentFeature) {
            // The hint uses the visits plural for a quantity of 1.
            almostThereText.setText(getString(R.string.getclasses_almost_there,
                    getResources().getQuantityString(R.plurals.visits_count, 1, 1)));
        }

        almostThereText.setVisibility(isAppointmentFeature ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released together with the view, and onResponse builds a new one on the
        // next load.
        setAdapter(null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both requests share this error listener, so both fields are cleared. A detached fragment
        // returns before it touches dialogs or refresh state.
        servicesRequest = null;
        locationRequest = null;
        if (isDetached()) {
            return;
        }
        getDialogHelper().hideProgressDialog();
        setRefreshing(false);
        getDialogHelper().showGenericError();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the bar here also clears the selection through onDestroyActionMode.
        setActionModeVisible(false);
        if (servicesRequest != null) {
            servicesRequest.cancel();
        }
        if (locationRequest != null) {
            locationRequest.cancel();
        }
        getDialogHelper().hideProgressDialog();
    }

    @Override
    public void onRefresh() {
        loadServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean loggedOut = getApp().getPreferenceStore().isLoggedOut();
        // Show either logged in content (services) or logged out message
        showLoggedOut(loggedOut);
        // A reload happens only when the data is stale, so coming back to the screen otherwise
        // keeps the current list.
        if (!loggedOut && isStale()) {
            // Reload services if they are stale
            loadServices();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // These keys match the argument keys that onCreateView reads.
        state.putParcelable("BuyServicesFragment.ARG_CLASS", classType);
        state.putParcelable("BuyServicesFragment.ARG_APPOINTMENT", appointment);
        state.putParcelable("BuyServicesFragment.ARG_ENROLLMENT", classSchedule);
        state.putBoolean("BuyServicesFragment.ARG_IS_FOR_WAITLIST", waitlistOnly);

        super.onSaveInstanceState(state);
    }

    @Override
    public void onResponse(GetServicesResponse response) {
        servicesRequest = null;
        if (isDetached()) {
            return;
        }
        // On a failed services answer the spinners stop without an error dialog. Only
        // onErrorResponse shows the generic error.
        if (response.isSuccess()) {
            final PreferenceStore preferences = getApp().getPreferenceStore();
            final List<Service> services = response.getServices();
            // This fragment is also the error listener of the location request, so a failure there
            // goes to onErrorResponse as well.
            locationRequest = new GetLocationServicesRequest(preferences.getClientId(), this, new Response.Listener<GetServicesResponse>() {
                @Override
                public void onResponse(GetServicesResponse response) {
                    locationRequest = null;
                    if (isDetached()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        List<Service> locationServices = response.getServices();
                        List<Service> servicesToKeep = new ArrayList<>();

                        String currentLocation = null;
                        // An empty location id on the contact is treated the same as null, meaning
                        // no current location.
                        if (preferences != null && preferences.getContact() != null) {
                            currentLocation = preferences.getContact().getLocationid();
                            if ("".equals(currentLocation)) {
                                currentLocation = null;
                            }
                        }

                        // Services are matched across both lists by Service.equals, through
                        // contains and indexOf. A location entry is kept only if it matches a base
                        // service and either has no location id or has the contact's. For example,
                        // with currentLocation null, only entries with a null or empty location id
                        // remain.
                        for (Service location : locationServices) {
                            boolean locationIDValid = location.getLocationID() != null && !"".equals(location.getLocationID());
                            if (services.contains(location)) {
                                // Either include anything that is location independent or it is for the location we are looking at now
                                if (!locationIDValid || location.getLocationID().equals(currentLocation)) {
                                    // make sure to keep the correct classtypeid as the identifier
                                    Service service = services.get(services.indexOf(location));
                                    // The base service object is the one kept, with its
                                    // identifying class type id. Only the type group, description
                                    // and category are copied onto it from the location entry.
                                    service.setTypeGroup(location.getTypeGroup());
                                    service.setTypeGroupID(location.getTypeGroupID());
                                    service.setDescription(location.getDescription());
                                    service.setCategoryID(location.getCategoryID());

                                    servicesToKeep.add(service);
                                }
                            }
                        }

                        // The above should retain services based on their ClassTypeID but remove duplicate possibilities of the same service
                        Set<Service> servicesSet = new HashSet<>(servicesToKeep);
                        // Passing the list through a HashSet removes entries equal under
                        // Service.equals and hashCode, which appear when several location entries
                        // match one base service. This loses the order, and the sort below
                        // restores one.
                        servicesToKeep.clear();
                        servicesToKeep.addAll(servicesSet);

                        // Sort the services by the gym's configured order, alphabetically by default
                        GymSettings settings = null;
                        if (preferences.getGymInfo() != null) {
                            settings = preferences.getGymInfo().getSettings();
                        }
                        // Falls back to alphabetical order when gym info or its settings are
                        // missing.
                        GetServicesSortOrder servicesSortOrder = settings != null ? settings.getGetServicesSortOrder() : GetServicesSortOrder.ALPHABETICALLY;
                        Collections.sort(servicesToKeep, servicesSortOrder.getComparator());

                        ServiceAdapter adapter = new ServiceAdapter(getActivity(), preferences, servicesToKeep);
                        // Any context, including the waitlist-only flag, selects adapter mode 1.
                        // The plain store listing uses mode 2.
                        boolean isAppointment = classType != null || appointment != null || classSchedule != null || waitlistOnly;
                        adapter.setSelectionMode(isAppointment ? 1 : 2);
                        adapter.setOnItemClickListener(BuyServicesFragment.this);
                        setAdapter(adapter);
                    }
                    // Reached whether or not the location answer succeeded, so the spinners stop
                    // unless the fragment was detached.
                    getDialogHelper().hideProgressDialog();
                    setRefreshing(false);
                }
            });
            locationRequest.execute();
        } else {
            getDialogHelper().hideProgressDialog();
            setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(Object item) {
        // Get number of selected services to decide when to display the CAB
        List<Service> selection = new ArrayList<>(((ServiceAdapter) getAdapter()).getSelectedServices());
        // Called after each selection change. The bar appears with the first selected service and
        // closes when the last one is deselected.
        setActionModeVisible(selection.size() > 0);
    }

    public boolean onFilter(String query) {
        return false;
    }
}
