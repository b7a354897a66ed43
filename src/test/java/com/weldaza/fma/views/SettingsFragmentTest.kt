/*
 * Drives MainNavigationActivity under Robolectric to the settings screen through the drawer and
 * checks two preferences. Clicking the e-mail confirmation checkbox writes false to the default
 * shared preferences, and a language change sets the application's locale and starts the activity
 * again. openSettings builds the activity and stores it in the activity field, so each test calls
 * it before reading strings or preferences through that field.
 */
package com.weldaza.fma.views

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

/** The settings screen from the drawer: a toggle is stored; a language changes the app's locale. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * Stops Koin after each test so that the next activity setup starts with no Koin context still
     * running.
     */
    @After fun tearDown() = stopKoin()

    private lateinit var activity: MainNavigationActivity

    /** Opens the drawer's Settings row: the settings screen. */
    private fun openSettings(): SettingsFragment {
        activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(activity, activity.getString(R.string.b3_menu_settings))
        // Runs pending main-looper work so the fragment change queued by the drawer tap has been
        // committed. Without it, the lookup below returns another fragment or null, and the cast
        // throws.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as SettingsFragment
    }

    @Test
    fun settingsOpenFromTheDrawerAndATogglePersists() {
        val fragment = openSettings()
        val key = activity.getString(R.string.preference_key_email_confirmation)
        val emailConfirmation = fragment.findPreference<CheckBoxPreference>(key)!!
        assertTrue(emailConfirmation.isChecked)
        emailConfirmation.performClick()
        // The default of true in getBoolean means the check passes only if a false value was
        // actually written, not if the key is simply missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true))
    }

    @Test
    fun choosingALanguageChangesTheAppsLocaleAndRestartsIt() {
        val language = openSettings().findPreference<ListPreference>(activity.getString(R.string.preference_key_language))!!
        // as the language list does when French (Canada) is picked
        assertTrue(language.callChangeListener(language.entryValues[language.findIndexOfValue("fr_CA")]))
        // callChangeListener returns the listener's answer, which must be true. The locale is read
        // from the application's resources, not the activity's.
        assertEquals(Locale.CANADA_FRENCH, activity.application.resources.configuration.locales[0])
        assertEquals(MainNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
