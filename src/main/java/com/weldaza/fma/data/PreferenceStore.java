/*
 * A process-wide singleton that keeps gym, location, client, tab and settings data in memory and
 * mirrors most of it into one private SharedPreferences file as hex strings made by HexSerializer.
 * The constructor loads every persisted value once, and it loads the stored client only when a gym
 * id was saved. After that, reads come from the in-memory fields. Each setter replaces its field
 * and then writes it back with apply(), so the disk write does not block the caller. Client alerts
 * and the mbo locations list are held in memory only. Favorite gym ids are kept in their own list
 * and copied onto gyms in setGyms.
 */
package com.weldaza.fma.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.model.Gym;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.model.WapGlobalSettings;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.util.HexSerializer;
import com.weldaza.foylife.R;

import app.session.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class PreferenceStore {

    /**
     * The private preferences file used for every save and load in this class, except the geofence
     * and review-notification toggles, which read the default shared preferences.
     */
    private static final String PREFERENCES_FILENAME = "FitnessPref";
    private static final String PREFERENCES_CLIENT = "clientString";

    /**
     * Created lazily by getInstance, and the context passed on the first call is kept for all
     * later preference access.
     */
    private static PreferenceStore instance;
    private WapGlobalSettings globalSettings;
    private GymInfo gymInfo;
    private LocationMBOSettings locationSettings;
    private ArrayList<Location> locations;
    /**
     * Starts as an empty list, and setMboTabs copies into this same object instead of replacing
     * it; only loadPreferences swaps in a decoded list.
     */
    private ArrayList<MBOTab> mboTabs = new ArrayList<>();
    private ArrayList<Gym> gyms = new ArrayList<>();
    /**
     * Never persisted, so it stays null after a fresh start until setClientAlerts is called.
     */
    private ArrayList<ClientAlert> clientAlerts;
    private Client client;
    /**
     * Memory only; it is set by setMboLocations and never written to preferences.
     */
    private List<com.galrelor.domain.Location> mboLocations;
    private String gymId;
    /**
     * Zero means no master location, and isReviewsTabEnabled treats any non-zero id as enabling
     * the reviews tab.
     */
    private int masterLocationId = 0;
    private Context context;
    /**
     * Final, so loading and setFavoriteLocation mutate this one list; it is persisted under
     * "app_favorite_locations".
     */
    private final ArrayList<String> favoriteLocationIds = new ArrayList<>();

    /**
     * loadPreferences must run first because it fills gymId, which decides whether the stored
     * client is read; with no saved gym id the client stays null, so isLoggedIn returns false even
     * if a client string is stored.
     */
    private PreferenceStore(Context context) {
        this.context = context;
        loadPreferences();
        if (gymId != null) {
            loadClient();
        }
    }

    /**
     * Writes the current client under PREFERENCES_CLIENT.
     */
    private void saveClient() {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String clientString = null;

        try {
            clientString = HexSerializer.serializeToHex(client);
        } catch (IOException e) {
            Timber.e(e, "Error while trying to save Client data", new Object[0]);
        }
        // If serialization failed, clientString is null, and putString with null removes the key,
        // so a failure clears the stored client instead of keeping the previous one.
        editor.putString(PREFERENCES_CLIENT, clientString);
        editor.apply();
    }

    /**
     * A null id, as reset passes, removes the key, so the next launch loads no gym id and skips
     * loading the client.
     */
    private void saveGymId() {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gymId", gymId);
        editor.apply();
    }

    /**
     * Writes the gyms list under "gymsString"; on an IOException nothing is logged and the null
     * string removes the key.
     */
    private void saveGyms() {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String gymsString = null;

        try {
            gymsString = HexSerializer.serializeToHex(gyms);
        } catch (IOException e) {
        }
        editor.putString("gymsString", gymsString);
        editor.apply();
    }

    /**
     * Stored under "mbo_settings", the key loadPreferences decodes back into a
     * LocationMBOSettings.
     */
    private void saveLocationSettings() {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String clientString = null;

        try {
            clientString = HexSerializer.serializeToHex(locationSettings);
        } catch (IOException e) {
            Timber.e(e, "Error while trying to save locationSettings data", new Object[0]);
        }
        editor.putString("mbo_settings", clientString);
        editor.apply();
    }

    /**
     * GymInfo is stored under "locationInfoString"; no log is written on failure, and a null
     * string deletes the key.
     */
    private void saveGymInfo() {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String gymInfoString = null;

        try {
            gymInfoString = HexSerializer.serializeToHex(gymInfo);
        } catch (IOException e) {
        }
        editor.putString("locationInfoString", gymInfoString);
        editor.apply();
    }

    /**
     * Stored under "mbo_locations"; reset passes null here, which removes the entry.
     */
    private void saveLocations() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String locationsString = null;
        try {

            locationsString = HexSerializer.serializeToHex(locations);
        } catch (IOException e) {
            Timber.e(e, "Error while trying to save locations data", new Object[0]);
        }
        editor.putString("mbo_locations", locationsString);
        editor.apply();
    }

    /**
     * Writes the whole current tab list under "mbo_tabs".
     */
    private void saveMboTabs() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String tabsString = null;
        try {

            tabsString = HexSerializer.serializeToHex(mboTabs);
        } catch (IOException e) {
            Timber.e(e, "Error while trying to save locationSettings data", new Object[0]);
        }
        editor.putString("mbo_tabs", tabsString);
        editor.apply();
    }

    /**
     * Clears only the gym selection. Each setter persists its own value, so this issues five
     * separate apply() writes, while the client, gyms, tabs, favorites and global settings are
     * kept.
     */
    public synchronized void reset() {
        setGymId(null);
        setLocationSettings(null);
        setGymInfo(null);
        setLocations(null);
        setMasterLocationId(0);
    }

    /**
     * Static synchronized, so it locks on the class. The context argument is ignored once the
     * instance exists.
     */
    public synchronized static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * Leaves client unchanged when the key is absent; a stored value that cannot be decoded sets
     * it to null and is logged.
     */
    private synchronized void loadClient() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILENAME,
                Context.MODE_PRIVATE);
        String clientString = prefs.getString(PREFERENCES_CLIENT, null);

        if (clientString != null) {
            try {
                client = (Client) HexSerializer.deserializeFromHex(clientString);
            } catch (IOException | ClassNotFoundException e) {
                client = null;
                Timber.e(e, "Error while trying to load Client data from preferences", new Object[0]);
            }
        }
    }

    /**
     * Each blob is decoded on its own, so one corrupt entry does not affect the others. Absent or
     * empty strings skip decoding and leave the field at its initial value: mboTabs and gyms stay
     * empty lists, while locations and globalSettings stay null. On a decode failure,
     * locationSettings and gymInfo become null, the lists become empty and favorites are cleared.
     */
    private synchronized void loadPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILENAME,
                Context.MODE_PRIVATE);
        gymId = prefs.getString("gymId", null);
        String gymsString = prefs.getString("gymsString", null);
        String settingsString = prefs.getString("mbo_settings", null);
        String tabsString = prefs.getString("mbo_tabs", null);
        String locationsString = prefs.getString("mbo_locations", null);
        String gymInfoString = prefs.getString("locationInfoString", null);
        String favoritesString = prefs.getString("app_favorite_locations", null);
        String globalSettingsString = prefs.getString("globalSettingsString", null);

        if (!TextUtils.isEmpty(settingsString)) {
            try {
                locationSettings = (LocationMBOSettings) HexSerializer.deserializeFromHex(settingsString);
            } catch (IOException | ClassNotFoundException e) {
                locationSettings = null;

                Timber.e(e, "Error while trying to load locationSettings data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(gymInfoString)) {
            try {
                gymInfo = (GymInfo) HexSerializer.deserializeFromHex(gymInfoString);
            } catch (IOException | ClassNotFoundException e) {
                gymInfo = null;

                Timber.e(e, "Error while trying to load locationInfoString data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(tabsString)) {
            try {
                mboTabs = (ArrayList<MBOTab>) HexSerializer.deserializeFromHex(tabsString);
            } catch (IOException | ClassNotFoundException e) {
                mboTabs = new ArrayList<MBOTab>();
                Timber.e(e, "Error while trying to load scheduleTabsString data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(locationsString)) {
            try {
                locations = (ArrayList<Location>) HexSerializer.deserializeFromHex(locationsString);
            } catch (IOException | ClassNotFoundException e) {
                locations = new ArrayList<Location>();
                Timber.e(e, "Error while trying to load locationsString data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(gymsString)) {
            try {
                gyms = (ArrayList<Gym>) HexSerializer.deserializeFromHex(gymsString);
            } catch (IOException | ClassNotFoundException e) {
                gyms = new ArrayList<Gym>();
                Timber.e(e, "Error while trying to load gymsString data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(favoritesString)) {
            try {
                // Cleared before addAll so the list holds exactly the stored ids and nothing from
                // a previous state.
                favoriteLocationIds.clear();
                favoriteLocationIds.addAll((ArrayList<String>) HexSerializer.deserializeFromHex(favoritesString));
            } catch (IOException | ClassNotFoundException e) {
                favoriteLocationIds.clear();
                Timber.e(e, "Error while trying to load favoriteLocationsString data from preferences", new Object[0]);
            }
        }
        if (!TextUtils.isEmpty(globalSettingsString)) {
            try {
                globalSettings = (WapGlobalSettings)HexSerializer.deserializeFromHex(globalSettingsString);

            } catch (IOException | ClassNotFoundException e) {
                // Only a decode failure yields the default; when the key is absent globalSettings
                // stays null, so getGlobalSettings can return null.
                globalSettings = WapGlobalSettings.Companion.getDEFAULT();
                Timber.e(e, "Error while trying to load globalSettingsString data from preferences", new Object[0]);
            }
        }

        // Zero is the fallback when nothing was stored, matching the no-master-location meaning.
        masterLocationId = prefs.getInt("masterLocationId", 0);
    }


    public synchronized Client getClient() {
        return client;
    }

    /**
     * Null when no client is cached.
     */
    public synchronized String getClientId() {
        return client != null ? client.getId() : null;
    }

    public WapGlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    /**
     * Null when no gym info is set.
     */
    public synchronized SiteContact getContact() {
        GymInfo gymInfo = getGymInfo();
        return gymInfo != null ? gymInfo.getContact() : null;
    }

    public synchronized String getGymId() {
        return gymId;
    }

    public synchronized GymInfo getGymInfo() {
        return gymInfo;
    }

    /**
     * Returns null when no gym info is set.
     */
    public GymSettings getGymSettings() {
        if (getGymInfo() != null) {
            return getGymInfo().getSettings();
        }
        return null;
    }

    /**
     * Returns the stored list itself, so changes by the caller alter the cached gyms.
     */
    public synchronized List<Gym> getGyms() {
        return gyms;
    }

    /**
     * Reads the field into a local so the null check and the call use the same reference; the
     * result is null without location settings.
     */
    public String getStudioLocale() {
        String locale = null;
        LocationMBOSettings locationSettings = this.locationSettings;

        if (locationSettings != null) {
            locale = locationSettings.getStudioLocale();
        }
        return locale;
    }

    public ArrayList<Location> getLocations() {
        return this.locations;
    }

    public LocationMBOSettings getLocationSettings() {
        return locationSettings;
    }

    public int getMasterLocationId() {
        return this.masterLocationId;
    }

    public List<com.galrelor.domain.Location> getMboLocations() {
        return this.mboLocations;
    }

    public synchronized ArrayList<MBOTab> getMboTabs() {
        return this.mboTabs;
    }

    /**
     * Returns 0 when no gym info is set.
     */
    public int getSiteId() {
        GymInfo gymInfo = getGymInfo();
        return gymInfo != null ? gymInfo.getSiteId() : 0;
    }

    /**
     * Depends on the session, while isLoggedIn depends only on a cached client. With a cached
     * client but no session, both isLoggedIn and isLoggedOut return true.
     */
    public synchronized boolean isLoggedOut() {
        return !SessionManager.isLoggedIn();
    }

    /**
     * False when alerts were never set or none has the missing-billing type.
     */
    public boolean hasMissingBillingInfo() {
        if (clientAlerts != null) {
            for (ClientAlert alert : clientAlerts) {
                if (alert.getType() == ClientAlert.ClientAlertType.MISSING_BILLING_INFO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires an active session, a cached client with a card, and non-empty last four, holder,
     * month and year. For example, expMonth "04" with expYear "" makes hasExpiration false, so the
     * result is false.
     */
    public boolean hasValidCreditCard() {
        boolean validCard = false;
        if (!isLoggedOut() && client != null && client.getClientCreditCard() != null) {
            ClientCreditCard card = client.getClientCreditCard();
            boolean hasLastFour = card.getLastFour() != null && !card.getLastFour().isEmpty();
            boolean hasCardHolder = card.getCardHolder() != null && !card.getCardHolder().isEmpty();
            boolean hasExpiration = card.getExpMonth() != null && !card.getExpMonth().isEmpty() && card.getExpYear() != null && !card.getExpYear().isEmpty();
            if (hasLastFour && hasCardHolder && hasExpiration) {
                validCard = true;
            }
        }

        return validCard;
    }

    /**
     * The user toggle comes from default shared preferences and is true when unset; the gym must
     * also allow GPS sign-in.
     */
    public synchronized boolean isGeofenceEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean geofenceEnabled = prefs.getBoolean(context.getString(R.string.preference_key_geofence), true);
        return isGpsSignInEnabled() && geofenceEnabled;
    }

    /**
     * Defaults to true when gym info or its settings are missing, so only an explicit disable flag
     * turns it off.
     */
    public synchronized boolean isGpsSignInEnabled() {
        boolean enabled = true;
        GymInfo gymInfo = getGymInfo();
        if ((gymInfo != null) && (gymInfo.getSettings() != null)) {
            enabled = !gymInfo.getSettings().getDisableGPSSignIn();
        }
        return enabled;
    }

    public synchronized boolean isLoggedIn() {
        return client != null;
    }

    /**
     * False when either argument is null; gyms are matched by equal id strings.
     */
    private static boolean containsGym(List<Gym> gyms, String gymId) {
        if ((gymId != null) && (gyms != null)) {
            for (Gym gym : gyms) {
                if (gymId.equals(gym.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both conditions must hold. With null settings and masterLocationId 42 the result is true,
     * but with masterLocationId 0 it is false whatever the settings say.
     */
    public boolean isReviewsTabEnabled() {
        boolean reviewsEnabled = getGymSettings() == null || !getGymSettings().getDisableReviewsTab();
        boolean useMasterLocation = getMasterLocationId() != 0;
        return reviewsEnabled && useMasterLocation;
    }

    /**
     * The analytics subscriber id is set only for a non-empty contact site id; the value is
     * persisted even when it is null.
     */
    public synchronized void setGymInfo(GymInfo gymInfo) {
        this.gymInfo = gymInfo;

        if (gymInfo != null && gymInfo.getContact() != null &&
                !StringUtils.isEmpty(gymInfo.getContact().getSiteid())) {
            AnalyticsTracker.setBusinessSubscriberId(gymInfo.getContact().getSiteid());
        }

        saveGymInfo();
    }

    /**
     * If the saved gym id is missing from the new list, reset clears the selection before the list
     * is saved. For example, saved id "12" against gyms "5" and "7" triggers reset. A null list
     * skips both steps but is still persisted.
     */
    public void setGyms(ArrayList<Gym> gyms) {
        this.gyms = gyms;
        if (gyms != null) {
            String gymId = getGymId();

            // Check if the user has a saved gym id, and if they do
            // check if the gym still exists
            // If the gym no longer exists, reset the user location
            if ((gymId != null) && (!containsGym(gyms, gymId))) {
                reset();
            }

            // Update the favorite flag of every gym
            for (Gym gym : gyms) {
                // Flags are recomputed from the stored ids on each call; setFavoriteLocation does
                // not touch gym objects, so new favorites show only after the next setGyms.
                gym.setFavorite(favoriteLocationIds.contains(gym.getId()));
            }
        }

        saveGyms();
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
        saveLocations();
    }

    /**
     * When a client is already cached, the new data goes through that object's setClient instead
     * of replacing the reference, so the cached instance is kept. A null argument clears it, and
     * each path then persists the result.
     */
    public synchronized void setClient(Client client) {
        if (client == null) {
            this.client = null;
        } else if (this.client != null) {
            this.client.setClient(client);
        } else {
            this.client = client;
        }

        saveClient();
    }

    /**
     * Stored under "globalSettingsString"; no log is written on failure, and a null string deletes
     * the key.
     */
    private void saveGlobalSettings(WapGlobalSettings globalSettings) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String globalSettingsString = null;

        try {
            globalSettingsString = HexSerializer.serializeToHex(globalSettings);
        } catch (IOException e) {
        }
        editor.putString("globalSettingsString", globalSettingsString);
        editor.apply();
    }

    /**
     * Persisted at once; null removes the stored id.
     */
    public synchronized void setGymId(String gymId) {
        this.gymId = gymId;
        saveGymId();
    }

    public void setLocationSettings(LocationMBOSettings locationSettings) {
        this.locationSettings = locationSettings;
        saveLocationSettings();
    }

    /**
     * Copies into the existing list. A null argument leaves the contents unchanged but still
     * rewrites the stored tabs.
     */
    public void setMboTabs(List<MBOTab> mboTabs) {
        if (mboTabs != null) {
            this.mboTabs.clear();
            this.mboTabs.addAll(mboTabs);
        }
        saveMboTabs();
    }

    /**
     * Held in memory only, so the value is lost when the process restarts.
     */
    public void setClientAlerts(ArrayList<ClientAlert> clientAlerts) {
        this.clientAlerts = clientAlerts;
    }

    public void setMboLocations(List<com.galrelor.domain.Location> mboLocations) {
        this.mboLocations = mboLocations;
    }

    /**
     * The user toggle is read from default shared preferences and is true when unset; the reviews
     * tab must also be enabled.
     */
    public synchronized boolean isReviewNotificationEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationEnabled = prefs.getBoolean(context.getString(R.string.preference_key_review_notification), true);
        return isReviewsTabEnabled() && notificationEnabled;
    }

    /**
     * Stores the master location id; a non-zero id enables the reviews tab.
     *
     * @param masterLocationId - the master location id
     */
    public void setMasterLocationId(int masterLocationId) {
        // Written at once as an int under "masterLocationId", the key loadPreferences reads.
        this.masterLocationId = masterLocationId;
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("masterLocationId", masterLocationId);
        editor.apply();
    }

    /**
     * Adds or removes a gym id from the favorite locations and persists
     * the list when it changed.
     *
     * @param gymId         - the identifier for the gym
     * @param isAppFavorite - whether the gym has been flagged as a favorite
     */
    public void setFavoriteLocation(String gymId, boolean isAppFavorite) {
        // changed becomes true only when the list is actually modified, so adding an existing id
        // or removing an absent one writes nothing.
        boolean changed = false;
        if (isAppFavorite) {
            if (!favoriteLocationIds.contains(gymId)) {
                changed = favoriteLocationIds.add(gymId);
            }
        } else {
            if (favoriteLocationIds.contains(gymId)) {
                changed = favoriteLocationIds.remove(gymId);
            }
        }
        if (changed) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String locationString = null;

            try {
                // The whole list is serialized again on each change; on failure the null string
                // removes the stored favorites.
                locationString = HexSerializer.serializeToHex(favoriteLocationIds);
            } catch (IOException e) {
            }
            editor.putString("app_favorite_locations", locationString);
            editor.apply();
        }
    }

    /**
     * Replaces the cached settings and persists them; passing null deletes the stored entry.
     */
    public void setGlobalSettings(WapGlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
        saveGlobalSettings(globalSettings);
    }
}
