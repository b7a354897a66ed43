/*
 * Wraps three analytics libraries: Flurry for events, Pendo for visitor identification, and New
 * Relic for monitoring attributes and user ids. A lazily created singleton starts Flurry and Pendo
 * once per process, while New Relic is started separately through the static initNewRelic. Events
 * pass through trackEventWithProperties, which merges caller parameters over defaults built from
 * the stored gym contact and client and sends the result to Flurry. User properties are merged
 * with global gym fields and logged, after which the Pendo visitor is switched to the current
 * session user.
 */
package com.weldaza.fma.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.session.SessionManager;

import com.weldaza.fma.Application;
import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Contact;
import com.weldaza.fma.model.Gym;
import com.weldaza.foylife.R;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.galrelor.android.util.JsonParser;
import com.galrelor.domain.User;
import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

import logging.core.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.Pendo;

public class AnalyticsTracker {

    /**
     * Static, so the trackers start only once per process even if a second instance were
     * constructed.
     */
    private static boolean trackersStarted = false;

    private static AnalyticsTracker instance = null;

    /**
     * Supplies the preference store, gym contact, selected gym and string resources used by the
     * tracker.
     */
    private Application application;

    private AnalyticsTracker(Application application) {
        this.application = application;

        //Make sure trackers only get started once
        if (!trackersStarted) {
            startTrackers();
            trackersStarted = true;
        }
    }

    /**
     * Works without the singleton and needs only a context. Turns on capture of network requests
     * and network errors, then tags the session with the owner id.
     */
    public static void initNewRelic(Context context) {
        String appToken = context.getString(R.string.newrelic_application_token);
        NewRelic.enableFeature(FeatureFlag.NetworkErrorRequests);
        NewRelic.enableFeature(FeatureFlag.NetworkRequests);
        NewRelic.withApplicationToken(appToken)
                .withLogLevel(1)
                .start(context);
        NewRelic.setAttribute("ownerId", AppConstants.OWNER_ID);
    }

    public static void trackInteraction(String interactionName) {
        NewRelic.setInteractionName(interactionName);
    }

    /**
     * Created lazily on the first call without any locking, so that first call should come from a
     * single thread; constructing the instance starts Flurry and Pendo.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(Application.requireInstance());
        }

        return instance;
    }

    /**
     * Builds fixed visitor attributes, including a manufacturer_model_sdk device string such as
     * Maker_Model_33, and an owner id account attribute. It then switches Pendo to the session
     * user, passing a null visitor id when nobody is logged in; the account id is the site id of
     * the stored contact.
     */
    private void updatePendoVisitor() {
        Map<String, String> accountAttributes = new HashMap<>();
        accountAttributes.put("mbobma_owner_id", AppConstants.OWNER_ID);

        Map<String, Object> visitorAttributes = new HashMap<>();
        visitorAttributes.put("user_type", "Consumer visitor");
        visitorAttributes.put("mbobma_app_storeversion", "4.3.3");
        visitorAttributes.put("mbobma_app_internalversion", String.valueOf(430300));
        visitorAttributes.put("mbobma_app_identifier", "com.example.studioapp");
        visitorAttributes.put("mbobma_mobile_device_model", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);

        PreferenceStore credentialsManager = application.getCredentialsManager();
        String accountId = credentialsManager.getContact().getSiteid();

        User currentUser = SessionManager.getCurrentUser();
        String visitorId = currentUser != null ? String.valueOf(currentUser.getId()) : null;
        Pendo.switchVisitor(visitorId, accountId, visitorAttributes, accountAttributes);

        Log.debug("Pendo userId=%s, accountId=%s", visitorId, accountId);
        for (Map.Entry<String, Object> entry : visitorAttributes.entrySet()) {
            Log.debug("%s, %s", entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : accountAttributes.entrySet()) {
            Log.debug("%s, %s", entry.getKey(), entry.getValue());
        }
    }

    private void startFlurry() {
        String apiKey = AppConstants.FLURRY_API_KEY;

        Log.debug("Starting Flurry Tracker");

        FlurryAgent.setVersionName("v4.3.3");

        FlurryAgent.Builder flurryBuilder = new FlurryAgent.Builder();

        flurryBuilder.withLogEnabled(false);
        flurryBuilder.withCaptureUncaughtExceptions(false);

        // Each new Flurry session logs an ApplicationLaunched event carrying the default
        // parameters.
        flurryBuilder.withListener(

                new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        trackEvent("ApplicationLaunched");
                    }
                });

        flurryBuilder.build(application, apiKey);
    }

    private void startPendo() {
        String apiKey = application.getString(R.string.pendo_key);

        Log.debug("Starting Pendo Tracker");

        Pendo.initSDK(application, apiKey, null);
    }

    private void startTrackers() {
        Log.debug("Starting Trackers");

        startFlurry();
        startPendo();
    }

    /**
     * Builds the defaults for every event. Package and app name are always set, site and location
     * ids only when a gym contact exists, and ClientID comes from the stored client or is the
     * literal Anonymous. As a side effect the Flurry user id is set to the session user's id;
     * reusing userId for that does not alter the ClientID already put.
     */
    private synchronized Map<String, String> buildEventParams() {
        PreferenceStore credentialsManager = application.getCredentialsManager();
        Contact contact = application.getGymContact();
        Map<String, String> params = new HashMap<>();
        params.put("Package", Application.packageName);
        params.put("AppName", application.getString(R.string.app_name));
        if (contact != null) {
            params.put("SiteID", contact.getSiteid());
            params.put("LocationID", contact.getLocationid());
        }

        String userId = null;
        if (credentialsManager.getClient() != null) {
            userId = credentialsManager.getClient().getId();
        }

        if (userId != null) {
            params.put("ClientID", userId);
        } else {
            params.put("ClientID", "Anonymous");
        }

        if (SessionManager.getCurrentUser() != null) {
            userId = String.valueOf(SessionManager.getCurrentUser().getId());
            FlurryAgent.setUserId(userId);
        }

        return params;
    }

    /**
     * Wraps the id in brackets, e.g. 42 becomes [42].
     */
    public static void setBusinessSubscriberId(String subscriberId) {
        NewRelic.setAttribute("businessSubscriberId", "[" + subscriberId + "]");
    }

    /**
     * Copies the entries one by one; a JSONException stops the copy, and the entries already put
     * are still returned.
     */
    private static JSONObject toJsonObject(Map<String, ?> values) {
        JSONObject json = new JSONObject();
        try {
            for (String key : values.keySet()) {
                json.put(key, values.get(key));
            }
        } catch (JSONException e) {

        }

        return json;
    }

    public synchronized void setUserId(long id) {
        NewRelic.setUserId(String.valueOf(id));
    }

    /**
     * Resets New Relic to the Anonymous user and drops the Pendo visitor; setUserId is the New
     * Relic counterpart.
     */
    public synchronized void clearUser() {
        NewRelic.setUserId("Anonymous");
        Pendo.clearVisitor();
    }

    public synchronized void trackEvent(String eventName) {
        trackEventWithProperties(eventName, null);
    }

    public synchronized void trackEventWithProperties(String eventName, Map<String, String> eventParams) {

        // Caller parameters are applied last, so a key passed in, such as ClientID, overrides the
        // default value.
        Map<String, String> properties = buildEventParams();
        if (eventParams != null) {
            properties.putAll(eventParams);
        }

        Log.debug("TrackEvent (%1$s): %2$s", eventName, JsonParser.toJson(properties));

        sendEvent(eventName, properties);
    }

    private void sendEvent(String name, Map<String, String> params) {
        FlurryAgent.logEvent(name, params);
    }

    /**
     * Always adds the owner id and package name. SiteID is added only when the stored site id is
     * nonzero, and studio name, gym id and location id only when a gym is selected and its studio
     * name is not empty.
     */
    private void addGlobalProperties(Map<String, Object> properties) {
        properties.put("OwnerID", AppConstants.OWNER_ID);

        PreferenceStore preferenceStore = Application.requireInstance().getCredentialsManager();
        Gym currentGym = Application.requireInstance().getSelectedGym();

        if (preferenceStore.getSiteId() != 0) {
            properties.put("SiteID", preferenceStore.getSiteId());
        }
        if (currentGym != null && !TextUtils.isEmpty(currentGym.getStudio())) {
            if (!TextUtils.isEmpty(currentGym.getStudio())) {
                properties.put("Studio Name", currentGym.getStudio());
            }

            properties.put("GymID", currentGym.getId());
            properties.put("LocationID", currentGym.getLocationID());
        }

        properties.put("Package Name", "com.example.studioapp");
    }

    /**
     * A null map is replaced by an empty one. The merged map only reaches the debug log, while the
     * Pendo visitor update builds its own attributes.
     */
    public void setUserProperties(Map<String, Object> properties) {
        if (properties == null) {
            properties = new ArrayMap<>();
        }

        addGlobalProperties(properties);

        Log.debug("SetUserProperties: %1$s", JsonParser.toJson(toJsonObject(properties)));
        updatePendoVisitor();
    }

    /**
     * Reads the arguments as alternating key and value, converting keys to strings. An odd
     * trailing key is dropped, e.g. ("Plan", 3, "Tier") gives {Plan=3}, and null or no arguments
     * give an empty map.
     */
    public void setUserPropertiesPairs(Object... properties) {
        Map<String, Object> objectMap = new HashMap<>();

        if (properties != null) {
            for (int i = 0; i < properties.length - 1; i += 2) {
                if (i + 1 >= properties.length) {
                    break;
                }

                objectMap.put(String.valueOf(properties[i]), properties[i + 1]);
            }
        }

        setUserProperties(objectMap);
    }

}
