/*
 * Loads the site data held in a PreferenceStore by firing four SOAP requests and one booking API
 * lookup at once, then reports a single result through SiteDataCallback. loadAll must run first
 * because it creates the five-count latch that every success and error handler counts down exactly
 * once. awaitAndNotify waits for that latch on a background thread and posts onError or
 * onLoadComplete to the main looper. Failures build up in lastError. requestClientInfo is a
 * separate path: it calls onInfoLoaded on a match and otherwise reuses awaitAndNotify with an
 * empty latch to report the error.
 */
package com.weldaza.fma.domain.view;

import android.os.Handler;
import android.os.Looper;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.network.soap.client.ClientInfoRequest;
import com.weldaza.fma.network.soap.site.ClientAlertsRequest;
import com.weldaza.fma.network.soap.site.ClientModeTabRequest;
import com.weldaza.fma.network.soap.site.LocationSettingsRequest;
import com.weldaza.fma.network.soap.site.LocationsRequest;

import app.api.request.ApiManager;
import app.api.request.DataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class SiteDataLoader extends BasePresenter2 {

    private LocationsRequest locationsRequest;

    public interface SiteDataCallback {
        void onInfoLoaded(PreferenceStore store);

        void onLoadComplete(PreferenceStore store);

        void onError(Exception e);
    }

    /**
     * Each request field holds the most recent request of its kind, so a repeat load or
     * cancelRequests can cancel it.
     */
    private ClientInfoRequest clientInfoRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private ClientModeTabRequest clientModeTabRequest;
    private ClientAlertsRequest clientAlertsRequest;

    /**
     * Written from request handlers and read in the posted callback. Each new failure passes the
     * previous value into its ApiException, so two failures leave the newest exception holding the
     * older one.
     */
    private Exception lastError;

    /**
     * Replaced on every loadAll and by the client info error paths, so handlers count down
     * whichever latch is current when they finish.
     */
    private CountDownLatch latch;

    private PreferenceStore screen;
    private SiteDataCallback callback;
    /**
     * Bound to the main looper so callback methods run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SiteDataLoader(PreferenceStore screen, SiteDataCallback callback) {
        this.screen = screen;
        this.callback = callback;
    }

    private void loadLocations(){
        // A repeat call cancels the earlier request of this kind before replacing it.
        if (locationsRequest != null) {
            locationsRequest.cancel();
        }
        locationsRequest = new LocationsRequest(
                error -> {
                    // Both branches count down once, so a failure still lets the latch reach zero.
                    lastError = new ApiException(error.getMessage(), lastError);
                    latch.countDown();
                },
                response -> {
                    // A null list in the response is stored as an empty list, not null.
                    ArrayList<Location> locations = new ArrayList<>();
                    if(response.getLocations() != null) {
                        locations.addAll(response.getLocations());
                    }
                    screen.setLocations(locations);
                    latch.countDown();
                }
        );
        locationsRequest.execute();
    }

    private void loadClientAlerts() {
        if (clientAlertsRequest != null) {
            clientAlertsRequest.cancel();
        }
        clientAlertsRequest = new ClientAlertsRequest(
                error -> {
                    lastError = new ApiException(error.getMessage(), lastError);
                    latch.countDown();
                },
                response -> {
                    ArrayList<ClientAlert> alerts = new ArrayList<>();
                    if (response.getClientAlerts() != null) {
                        alerts.addAll(response.getClientAlerts());
                    }
                    screen.setClientAlerts(alerts);
                    latch.countDown();
                });
        clientAlertsRequest.execute();
    }

    private void loadClientModeTabs() {
        if (clientModeTabRequest != null) {
            clientModeTabRequest.cancel();
        }
        clientModeTabRequest = new ClientModeTabRequest(
                error -> {
                    lastError = new ApiException(error.getMessage(), lastError);
                    latch.countDown();
                },
                tabsResponse -> {
                    // Unlike locations and alerts, the tabs value is stored exactly as returned,
                    // with no null check.
                    screen.setMboTabs(tabsResponse.getMboTabs());
                    latch.countDown();
                });
        clientModeTabRequest.execute();
    }

    private void loadLocationSettings() {
        if (locationSettingsRequest != null) {
            locationSettingsRequest.cancel();
        }
        locationSettingsRequest = new LocationSettingsRequest(
                error -> {
                    lastError = new ApiException(error.getMessage(), lastError);
                    latch.countDown();
                },
                settingsResponse -> {
                    screen.setLocationSettings(settingsResponse.getLocationSettings());
                    latch.countDown();
                });
        locationSettingsRequest.execute();
    }

    private void awaitAndNotify() {
        new Thread(() -> {
            try {
                // The boolean from await is ignored. After ten seconds the thread goes on and
                // reports whatever lastError holds, even if some counts never arrived.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                lastError = new ApiException(e.getMessage(), lastError);
            }
            // The result is posted to the main thread. It is onError when any load failed,
            // otherwise onLoadComplete with the filled store.
            mainHandler.post(() -> {
                if(callback != null) {
                    if(lastError != null) {
                        callback.onError(lastError);
                    } else {
                        callback.onLoadComplete(screen);
                    }
                }
            });
        }).start();
    }

    /**
     * Load the site. If no site id is provided do not load any site information
     */
    public void loadSite(final int siteId, final int siteLocationId) {
        // A site id of zero means there is no site. Its single count is released here so the latch
        // can still reach zero, which requires that loadAll has already created the latch.
        if(siteId == 0) {
            latch.countDown();
            return;
        }

        // A cache hit skips the network and fills the store straight away.
        if(DataCache.getInstance().hasSiteLocations(siteId)) {
            deliverLocation(siteId, siteLocationId);
        } else {
            ApiManager.getInstance().getBookingApi().fetchLocations(siteId, locations -> {
                DataCache.getInstance().putLocations(Arrays.asList(locations));
                deliverLocation(siteId, siteLocationId);
            }, error -> {
                Timber.e(error, "Unable to get locations for siteId %d", siteId);
                // On failure the master location is reset to 0 and the site's count is released
                // without setting lastError, so this failure alone does not trigger onError.
                screen.setMasterLocationId(0);
                latch.countDown();
            });
        }
    }

    @Override
    public void cancelRequests() {
        if (clientInfoRequest != null) {
            clientInfoRequest.cancel();
        }
        if (locationSettingsRequest != null) {
            locationSettingsRequest.cancel();
        }
        if (clientModeTabRequest != null) {
            clientModeTabRequest.cancel();
        }
        if (clientModeTabRequest != null) {
            clientModeTabRequest.cancel();
        }
        if (clientAlertsRequest != null) {
            clientAlertsRequest.cancel();
        }
        if (locationsRequest != null) {
            locationsRequest.cancel();
        }
    }

    public void loadAll() {
        // One count for each of the four requests plus one for the site locations
        lastError = null;
        latch = new CountDownLatch(5);
        loadLocationSettings();
        loadClientModeTabs();
        loadClientAlerts();
        loadLocations();
        // Without gym info there is no site to look up, so the fifth count is released here
        // instead.
        if(screen.getGymInfo() != null) {
            loadSite(screen.getGymInfo().getSiteId(), screen.getGymInfo().getSiteLocationId());
        } else {
            latch.countDown();
        }
        // Started after all five loads are launched, so the waiting thread sees the latch created
        // above.
        awaitAndNotify();
    }

    /**
     * Delivers the site locations from the cache to the store
     */
    private void deliverLocation(int siteId, int siteLocationId) {
        com.galrelor.domain.Location location = null;
        // A siteLocationId of -1 means the whole site. With a specific id, only that one cached
        // location is stored.
        if(siteLocationId != -1) {
            location = DataCache.getInstance().getLocationInSite(siteId, siteLocationId);
            screen.setMboLocations(Arrays.asList(location));
        } else {
            List<com.galrelor.domain.Location> locations = DataCache.getInstance().getLocationsForSite(siteId);
            screen.setMboLocations(locations);
            // For example, a site with one location makes it the master, but with three locations
            // the master stays 0.
            if (locations.size() == 1) {
                location = locations.get(0);
            }
        }

        if(location != null) {
            screen.setMasterLocationId(location.getId());
        } else {
            screen.setMasterLocationId(0);
        }
        // Releases the site's single count for both the cached path and the fetched path.
        latch.countDown();
    }


    public void requestClientInfo(String lookupEmail) {
        Timber.d("Requesting Info for: %s", lookupEmail);
        lastError = null;
        if (null != clientInfoRequest) {
            clientInfoRequest.cancel();
        }
        clientInfoRequest = new ClientInfoRequest(
                lookupEmail,
                screen,
                clientInfoResponse -> {
                    // A match needs both a contact and a non-null site id on it.
                    boolean foundMatchingUserInfo = clientInfoResponse.getContact() != null
                            && clientInfoResponse.getContact().getSiteid() != null;
                    if (foundMatchingUserInfo) {
                        if (callback != null) {
                            // This success path calls the callback directly rather than through
                            // mainHandler, and it never touches the latch.
                            callback.onInfoLoaded(screen);
                        }
                    } else {
                        errorResponse();
                    }
                },
                error -> {
                    lastError = error;
                    // A zero-count latch makes await return at once, so the error is posted
                    // without waiting.
                    latch = new CountDownLatch(0);
                    awaitAndNotify();
                });
        clientInfoRequest.execute();
    }


    /**
     * A response with no matching contact is reported as a plain ApiException, using the same
     * immediate path as a request error.
     */
    private void errorResponse() {
        lastError = new ApiException();
        latch = new CountDownLatch(0);
        awaitAndNotify();
    }
}
