/*
 * Builds the settings screen from an XML preference resource and wires each entry to its action.
 * These actions include browser, mail and chooser intents, a system ringtone picker for the
 * notification sound, push registration, language switching and reminder labels.
 * onCreatePreferences sets per-preference behaviour first and calls hookPreferenceListeners last.
 * That order lets the listeners already attached to the keys in PREFERENCE_KEYS be captured into
 * two maps, and this fragment then dispatches to them. The notification sound is stored as a
 * string in the preference's SharedPreferences, where an absent value means the system default and
 * an empty string means silent. The picker started from onPreferenceTreeClick reports back through
 * onActivityResult.
 */
package com.weldaza.fma.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.weldaza.fma.Application;
import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.PushNotificationHelper;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galrelor.domain.User;

import app.session.SessionManager;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat implements OnPreferenceClickListener, OnPreferenceChangeListener {

    /**
     * Resource ids of the preferences whose listeners hookPreferenceListeners wraps. The
     * notification and notification sound keys are not listed, so their handlers stay attached
     * directly.
     */
    @StringRes
    public static final int[] PREFERENCE_KEYS = {
        R.string.preference_key_faq,
        R.string.preference_key_privacy,
        R.string.preference_key_feedback,
        R.string.preference_key_calendar_reminder,
        R.string.preference_key_language,
        R.string.preference_key_email_confirmation,
        R.string.preference_key_geofence};

    /**
     * Click listeners found on each wrapped preference before this fragment replaced them, keyed
     * by the resolved key string. A stored value may be null when the preference had none.
     */
    private ArrayMap<String, OnPreferenceClickListener> clickListeners = new ArrayMap<>();
    /**
     * Change-listener counterpart of clickListeners, filled in the same loop.
     */
    private ArrayMap<String, OnPreferenceChangeListener> changeListeners = new ArrayMap<>();

    /**
     * For each listed key present in the hierarchy, saves the current click and change listeners
     * and installs this fragment in their place; keys that are not found are skipped. It must run
     * after every listener is set in onCreatePreferences, because a listener set later would
     * replace this fragment instead of being stored.
     */
    private void hookPreferenceListeners() {
        for (@StringRes int key : PREFERENCE_KEYS) {
            Preference preference = getPreferenceManager().findPreference(getString(key));
            if (preference != null) {
                clickListeners.put(getString(key), preference.getOnPreferenceClickListener());
                changeListeners.put(getString(key), preference.getOnPreferenceChangeListener());
                preference.setOnPreferenceClickListener(this);
                preference.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * Formats name and code as, for example, "2.3.1 (45)". Locale.US keeps the code's digits in
     * ASCII whatever the device locale.
     */
    private String buildVersionSummary() {
        return String.format(
                Locale.US,
                "%1$s (%2$d)",
                Application.versionName,
                Application.versionCode);
    }

    /**
     * Returns a mail chooser addressed to the gym's feedback email. It returns null when there is
     * no gym info, no settings, or a null or empty email, and onCreatePreferences then removes the
     * feedback entry.
     */
    private Intent buildFeedbackIntent() {
        GymInfo gymInfo = Application.requireInstance().getCredentialsManager().getGymInfo();
        GymSettings gymSettings = gymInfo != null ? gymInfo.getSettings() : null;
        String email = gymSettings != null && !"".equals(gymSettings.getFeedbackEmail())
            ? gymSettings.getFeedbackEmail()
            : null;

        if (email != null) {
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.preference_feedback_subject));

            return Intent.createChooser(i, "Send Email");
        } else {
            return null;
        }
    }

    /**
     * Prefers the contact's website and, when that is empty, builds a booking page address from
     * the contact's site id. Returns null when gym info or its contact is missing, which disables
     * the studio policy entry.
     */
    @Nullable
    private Intent buildWebsiteIntent() {
        GymInfo gymInfo = Application.requireInstance().getCredentialsManager().getGymInfo();
        String url;
        if (gymInfo == null || gymInfo.getContact() == null) {
            return null;
        } else if (!StringUtils.isEmpty(gymInfo.getContact().getWebsite())) {
            url = gymInfo.getContact().getWebsite();
        } else {
            url = String.format(Locale.US, "https://clients.booking.example/ws.asp?studioid=%1$s", gymInfo.getContact().getSiteid());
        }

        return Navigator.createBrowserIntent(getActivity(), url);
    }

    /**
     * Invoked by the language listener right after updateLanguage, passing no extra argument to
     * Navigator.
     */
    private void restartApp() {
        Navigator.startMainNavigationTab(getActivity(), null);
    }

    /**
     * Handles the ringtone picker result, matched by request code 1337 as set in
     * onPreferenceTreeClick. A picked null URI (silent) is stored as an empty string, so it stays
     * distinct from the absent value that means the system default. A null data Intent goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1337 && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            String ringtone = uri != null ? uri.toString() : "";

            Preference preference = findPreference(getString(R.string.preference_key_notification_sound));
            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
            editor.putString(getString(R.string.preference_key_notification_sound), ringtone);
            editor.apply();
            // Runs after the value is written. apply updates the in-memory preferences at once, so
            // reads made from here on already see the new sound.
            Application.requireInstance().initChannels();

            setRingtoneSummaryFromUri(preference, ringtone);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The ringtone summary falls back from the system default notification sound to the default
     * ringtone, and then to the no-sound text when neither resolves. Listeners are attached to
     * individual preferences before hookPreferenceListeners runs at the end.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        ((Application)getActivity().getApplication()).setApplicationLanguage();
        addPreferencesFromResource(R.xml.activity_settings);
        Preference notificationSoundPreference = findPreference(getString(R.string.preference_key_notification_sound));
        String notificationSound = notificationSoundPreference.getSharedPreferences().getString(getString(R.string.preference_key_notification_sound), null);
        // No stored value means no sound was ever picked, so the summary shows the system default
        // rather than silence.
        if (notificationSound == null) {
            Ringtone defaultSound = RingtoneManager.getRingtone(getActivity(), Settings.System.DEFAULT_NOTIFICATION_URI);
            if (defaultSound == null) {
                defaultSound = RingtoneManager.getRingtone(getActivity(), Settings.System.DEFAULT_RINGTONE_URI);
            }

            setRingtoneSummary(notificationSoundPreference, defaultSound);
        } else {
            setRingtoneSummaryFromUri(notificationSoundPreference, notificationSound);
        }

        Resources res = getResources();

        // Only a SUCCESS status counts as available. Any other status disables the notification
        // checkbox without changing its saved value.
        boolean isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;

        CheckBoxPreference notification = (CheckBoxPreference)findPreference(getString(R.string.preference_key_notification));

        if (!isGooglePlayServicesAvailable) {
            notification.setEnabled(false);
        }

        findPreference(getString(R.string.preference_key_version)).setSummary(buildVersionSummary());

        Preference privacy = findPreference(getString(R.string.preference_key_studio_policy));
        Intent privacyIntent = buildWebsiteIntent();

        // The studio policy entry is enabled only when a website intent could be built, and its
        // title takes the app name as format argument.
        if (privacyIntent != null) {
            privacy.setTitle(getString(R.string.preference_studio_privacy_policy, getString(R.string.app_name)));
            privacy.setIntent(privacyIntent);
            privacy.setEnabled(true);
        } else {
            privacy.setEnabled(false);
        }

        // Not in PREFERENCE_KEYS, so this listener is called directly. Enabling registers the
        // device with the current user's id as a string, or with an empty id when no user is
        // signed in, and disabling unregisters. Returning true lets the checkbox persist the new
        // value in both cases.
        notification.setOnPreferenceChangeListener((preference, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                User currentUser = SessionManager.getCurrentUser();
                String uniqueId = currentUser != null ? String.valueOf(currentUser.getId()) : "";
                PushNotificationHelper.registerDevice(getActivity(), uniqueId, true);
            } else {
                PushNotificationHelper.unregisterFromServer(getActivity());
            }

            return true;
        });


        PreferenceCategory supportCategory = (PreferenceCategory)findPreference(getString(R.string.preference_key_support_category));
        Preference faq = findPreference(getString(R.string.preference_key_faq));
        // With an empty FAQ_URL the entry is removed from the support category instead of being
        // left without a target.
        if (!StringUtils.isEmpty(AppConstants.FAQ_URL)) {
            faq.setIntent(Navigator.createBrowserIntent(getActivity(), AppConstants.FAQ_URL));
        } else {
            supportCategory.removePreference(faq);
        }

        Preference companyPrivacy = findPreference(getString(R.string.preference_key_privacy));
        companyPrivacy.setIntent(Navigator.createBrowserIntent(getActivity(), "https://company.booking.example/legal/privacy-policy"));

        Preference supportPreference = findPreference(getString(R.string.preference_key_support));
        Intent supportTextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.SUPPORT_URI));
        // Wrapped in a chooser titled with the app name, so the user picks the app that opens
        // SUPPORT_URI.
        supportPreference.setIntent(Intent.createChooser(supportTextIntent, getString(R.string.app_name)));

        Preference feedback = findPreference(getString(R.string.preference_key_feedback));
        Intent feedbackIntent = buildFeedbackIntent();

        // Feedback is removed, not disabled, when buildFeedbackIntent returns null.
        if (feedbackIntent != null) {
            feedback.setEnabled(true);
            feedback.setIntent(feedbackIntent);
        } else {
            supportCategory.removePreference(feedback);
        }

        ListPreference language = ((ListPreference)findPreference(getString(R.string.preference_key_language)));
        // Set before hookPreferenceListeners, so this listener is captured in changeListeners and
        // reached through onPreferenceChange. It saves the chosen language value, relaunches via
        // restartApp and returns true so the new value is persisted.
        language.setOnPreferenceChangeListener((preference, newValue) -> {
            Application.requireInstance().updateLanguage((String) newValue);
            restartApp();
            return true;
        });

        //Calendar Reminder list
        ListPreference reminderList = ((ListPreference)findPreference(getString(R.string.preference_key_calendar_reminder)));
        // The first label is always the "none" text regardless of values[0], and the rest format
        // each value as minutes. For example, values {0, 15, 30} give "none", then the minute
        // label for 15 and for 30. Labels keep the array's order because entries pair with the
        // list's entry values by index.
        String[] values = res.getStringArray(R.array.settings_calendar_reminder);
        String[] labels = new String[values.length];
        labels[0] = res.getString(R.string.preference_calendar_reminder_none);
        for (int i = 1; i < values.length; ++i) {
            labels[i] = res.getString(R.string.preference_calendar_reminder_min, values[i]);
        }
        reminderList.setEntries(labels);

        Preference geofencePreference = findPreference(getString(R.string.preference_key_geofence));
        // The host is cast to FMAActionBarActivity to reach the credentials store. A null store
        // leaves the geofence entry's visibility as defined in the XML.
        PreferenceStore preferenceStore = ((FMAActionBarActivity)getContext()).getFmaApplication().getCredentialsManager();
        if (preferenceStore != null) {
            geofencePreference.setVisible(preferenceStore.isGpsSignInEnabled());
        }

        hookPreferenceListeners();
    }

    /**
     * With no saved listener the change is accepted; otherwise the saved listener decides.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        OnPreferenceChangeListener listener = changeListeners.get(preference.getKey());
        return listener == null || listener.onPreferenceChange(preference, newValue);
    }

    /**
     * With no saved listener this returns false, leaving the click unhandled so the preference's
     * normal handling, such as launching its intent, continues.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        OnPreferenceClickListener listener = clickListeners.get(preference.getKey());
        return listener != null && listener.onPreferenceClick(preference);
    }

    /**
     * Intercepts only the notification sound entry and launches the system ringtone picker with
     * request code 1337, offering default and silent choices. Any other key goes to the
     * superclass.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.preference_key_notification_sound))) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

            Preference notificationSoundPreference = findPreference(getString(R.string.preference_key_notification_sound));
            String notificationSound = notificationSoundPreference.getSharedPreferences().getString(getString(R.string.preference_key_notification_sound), null);
            // Preselects the picker from the stored value. An empty string selects silent (null
            // URI), a stored URI selects that sound, and no stored value selects the system
            // default.
            if (notificationSound != null) {
                if (notificationSound.length() == 0) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri)null);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(notificationSound));
                }
            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            }

            startActivityForResult(intent, 1337);
            return true;
        } else {
            return super.onPreferenceTreeClick(preference);
        }
    }

    /**
     * Null or empty input gives a null ringtone and so the no-sound summary. A URI that
     * getRingtone cannot resolve also yields null.
     */
    private void setRingtoneSummaryFromUri(Preference preference, @Nullable String notificationSound) {
        Ringtone ringtone = !TextUtils.isEmpty(notificationSound) ? RingtoneManager.getRingtone(getActivity(), Uri.parse(notificationSound)) : null;
        setRingtoneSummary(preference, ringtone);
    }

    /**
     * Uses the ringtone's title when there is one, and the no-sound string otherwise.
     */
    private void setRingtoneSummary(Preference preference, @Nullable Ringtone ringtone) {
        String summary = ringtone != null ? ringtone.getTitle(getActivity()) : getString(R.string.preference_notification_no_sound);
        preference.setSummary(summary);
    }
}
