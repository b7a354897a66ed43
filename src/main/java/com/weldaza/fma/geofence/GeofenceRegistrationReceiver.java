/*
 * Registers geofences for the user's locations when it receives its own registration broadcast. It
 * first checks the action, the location permission and that a logged-in contact is stored. It then
 * uses the locations cached in PreferenceStore, or fetches and caches them. Finally it replaces
 * all existing geofences with them through GeofenceManager, but only if review notifications are
 * enabled.
 */
package com.weldaza.fma.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.network.soap.site.LocationsRequest;
import com.weldaza.fma.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GeofenceRegistrationReceiver extends BroadcastReceiver {

    public static final String GEOFENCE_REGISTER_ACTION = Application.packageName + ".GEOFENCE_REGISTER";

    private LocationsRequest pendingRequest;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!GEOFENCE_REGISTER_ACTION.equals(intent.getAction())) {
            return;
        }
        Timber.tag("GeoFence").d("Received Registration intent! %s", intent);
        if (context == null) {
            return;
        }
        if (!PermissionHelper.Companion.isLocationPermissionGranted(context)) {
            // Only importing geofences if the location permission is granted
            return;
        }
        Timber.tag("GeoFence").d("Permissions are granted for Location!");
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context.getApplicationContext());
        if (!preferenceStore.isLoggedOut() && preferenceStore.getContact() != null) {
            List<Location> cachedLocations = preferenceStore.getLocations();
            // A null or empty cache triggers a network fetch instead.
            if (cachedLocations != null && cachedLocations.size() != 0) {
                registerGeofences(context, cachedLocations);
            } else {
                fetchLocationsAndRegister(context, preferenceStore);
            }
        }
    }

    @VisibleForTesting
    public void registerGeofences(Context context, List<Location> locations) {
        // With review notifications off, nothing is removed or added.
        if (PreferenceStore.getInstance(context).isReviewNotificationEnabled()) {
            // Remove all geofences first
            final GeofenceManager geofenceManager = GeofenceManager.getInstance(context);
            // Adding runs in the removal callback, which GeofenceManager invokes on both success
            // and failure, so the new set is registered only after the old one has been cleared.
            geofenceManager.removeGeofences(() -> geofenceManager.addGeofences(locations));
        }
    }

    @VisibleForTesting
    public void fetchLocationsAndRegister(Context context, PreferenceStore preferenceStore) {
        // Only one fetch is kept in flight: a previous request is cancelled before a new one
        // replaces it.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // Both callbacks clear pendingRequest; a response with no locations is stored as an empty
        // list before registering.
        pendingRequest = new LocationsRequest(error -> pendingRequest = null,
                response -> {
                    pendingRequest = null;
                    ArrayList<Location> locations = new ArrayList<>();
                    if (response.getLocations() != null) {
                        locations.addAll(response.getLocations());
                    }
                    preferenceStore.setLocations(locations);
                    registerGeofences(context, locations);
                });
        pendingRequest.execute();
    }

}
