package com.weldaza.fma.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Location;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class GeofenceManager {

    private Context context;
    private GeofencingClient geofencingClient;
    private List<Geofence> geofences;
    private PendingIntent pendingIntent;

    private GeofenceManager(Context context) {
        this.context = context;
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    private static GeofenceManager instance = null;

    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceManager(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Build the GeofencingRequest
     */
    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Indicates that the geofence should trigger at entry
        builder.setInitialTrigger(1);
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Checks if the application has GooglePlay services enabled
     */
    private boolean hasPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * After checking that Google Play Services is enabled add the provided Geofence locations
     * @param list list of {@link Location} where the geofence will be added
     */
    public void addGeofences(List<Location> list) {
        if (hasPlayServices()) {
            geofences = new ArrayList<>();
            collectGeofences(list);
            if (!geofences.isEmpty()) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Timber.tag("GeoFence").d("Locations Permissions granted. Adding Geofences");
                    Task<Void> task = geofencingClient.addGeofences(buildGeofencingRequest(), getPendingIntent());
                    task.addOnFailureListener(e -> Timber.tag("GeoFence").e(e, "Failed to add the Geofence list"));
                    task.addOnSuccessListener(structure -> Timber.tag("GeoFence").d("Geofence list added"));
                } else {
                    Timber.tag("GeoFence").d("Location Permissions not granted!");
                }
            }
        }
    }
    
    private void collectGeofences(List<Location> list) {
        for (Location location : list) {
            if (!(location.getLatitude() == null || location.getLongitude() == null)) {
                geofences.add(buildGeofence(location));
            }
        }
    }

    private String buildRequestId(Location location) {
        Integer id = location.getId();
        Integer siteId = location.getSiteId();
        return String.format(Locale.US, "%1$d-%2$d", id, siteId);
    }

    private Geofence buildGeofence(Location location) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        float radius = 50.0f;
        if (preferenceStore.getGymInfo() != null &&
                preferenceStore.getGymInfo().getSettings() != null &&
                preferenceStore.getGymInfo().getSettings().getSelfCheckinRadius() != null) {
            radius = preferenceStore.getGymInfo().getSettings().getSelfCheckinRadius().floatValue();
        }

        Geofence.Builder builder = new Geofence.Builder();
        // Set the request ID of the geofence. This is a string to identify this
        // geofence.
        builder.setRequestId(buildRequestId(location));
        // Set the transition types of interest. Alerts are only generated for these
        // transition. We track entry and exit transitions.
        builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        // Set the Radius and Coordinates of the geofence (LatLng)
        builder.setCircularRegion(
                location.getLatitude(),
                location.getLongitude(),
                radius);
        // The geofence never expires.
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        // Build the geofence.
        return builder.build();
    }

    /**
     * Removes all the existing geofences and invoke a callback once completed
     */
    public void removeGeofences(Runnable callback) {
        Task<Void> task = geofencingClient.removeGeofences(getPendingIntent());
        task.addOnSuccessListener(structure -> {
            Timber.tag("GeoFence").d("Successfully removed Geofence locations");
            callback.run();
        });
        task.addOnFailureListener(e -> {
            Timber.e(e, "Error while removing Geofence locations", new Object[0]);
            callback.run();
        });
    }
    
    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences
     * @return the pending intent
     */
    private PendingIntent getPendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, EngageGeoFenceService.class);
        pendingIntent = PendingIntent.getService(context, 170, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
