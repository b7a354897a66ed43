/*
 * Sets up the process when the app starts: it wipes old-format storage, starts Koin, records
 * package, version and system locale in the companion, initializes the data SDK singletons,
 * applies the saved language and registers the notification channel. Subclasses change the startup
 * through setupLogs and overrideModules, which onCreate calls. The companion's instance and
 * credentialsManager are only assigned in onCreate, so the static accessors and gym getters must
 * not be used before then.
 */
package com.weldaza.fma

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import com.weldaza.fma.di.allModules
import com.weldaza.fma.di.timberLogger
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.Contact
import com.weldaza.fma.model.Gym
import com.weldaza.fma.util.AnalyticsTracker
import com.weldaza.foylife.R
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import com.galrelor.android.util.app.AppContextHolder
import com.galrelor.android.util.context.ContextProvider
import com.galrelor.android.util.context.ContextProviders
import net.time4j.android.ApplicationStarter
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import sdk.android.api.client.core.ApiClient
import sdk.android.api.client.core.ApiListeners
import sdk.android.data.core.ApiClientCallbacks
import sdk.android.data.core.DataSdk
import sdk.android.data.core.services.base.MbDataService
import java.util.Locale
import timber.log.Timber

@SuppressLint("Registered")
open class Application : android.app.Application() {

    /**
     * Static access point for code that has no Context; every lateinit field here throws if it is
     * read before onCreate assigns it.
     */
    companion object AppAccessor {

        @JvmStatic
        lateinit var instance: Application
            /**
             * Assigned only in onCreate, right after Koin has started.
             */
            private set

        lateinit var packageName: String

        lateinit var versionName: String

        /**
         * Stays 0 if the package lookup in onCreate fails.
         */
        @JvmField
        var versionCode: Long = 0

        /**
         * The device's first locale as a string, for example "en_US", captured once at startup.
         */
        lateinit var systemLocale: String

        @JvmStatic
        fun requireInstance(): Application = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }

    lateinit var credentialsManager: PreferenceStore
    val preferenceStore: PreferenceStore get() = credentialsManager

    val gymContact: Contact?
        get() = credentialsManager.getGymInfo()?.getContact()

    val selectedGym: Gym?
        get() {
            // A null gym list, or no gym whose id matches the stored gym id, makes this getter
            // return null.
            val gyms = credentialsManager.getGyms()
            return gyms?.firstOrNull { it.id == credentialsManager.getGymId() }
        }

    /**
     * A missing gym list gives false, because null never equals 1.
     */
    fun hasOneGym(): Boolean = credentialsManager.getGyms()?.size == 1

    protected open fun setupLogs() {
    }

    protected open fun overrideModules(): Array<Module> {
        return emptyArray()
    }

    /**
     * Runs only when the old preference file still has "appid" and the new one has no "gymId". It
     * then deletes the directory above filesDir, which also holds shared_prefs, so the old file is
     * gone and the check fails on later launches.
     */
    private fun clearLegacyData() {
        val legacyPref = getSharedPreferences("Fitmetrix_Pref", Context.MODE_PRIVATE)
        val newPref = getSharedPreferences("FMAPref", Context.MODE_PRIVATE)
        if (legacyPref.getString("appid", null) != null && newPref.getString("gymId",
                null) == null) {
            filesDir?.parentFile?.deleteRecursively()
        }
    }

    /**
     * The SDK objects are initialized before the service instance's request queue is handed to
     * ApiClient.init, and its listeners are registered only once the client exists.
     */
    private fun initMindbodySdk() {
        // Initialize the SDK singletons and register them with the API client
        AppContextHolder.init(this)
        DataSdk.init(this)
        val dataService = MbDataService.getServiceInstance()
        ApiClient.init(this, dataService.getRequestQueue(), ApiClientCallbacks())
        ApiListeners.register(DataSdk.getApiListener())
        ApiListeners.register(MbDataService.getServiceInstance())

        ContextProviders.register(ContextProvider(this))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here so secondary dex classes can load before onCreate runs.
        MultiDex.install(this)
    }

    /**
     * Has an effect only on API 26+. Android ignores a new sound for an existing channel id, so a
     * later call after the sound preference changes keeps the first sound.
     */
    fun initChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val key = getString(R.string.preference_key_notification_sound)
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            val soundPath = preferences.getString(key, null)
            Timber.d("Registering Notification Channel with sound %1\$s",
                soundPath)
            // A missing or empty preference falls back to the system default notification sound.
            val sound =
                if (soundPath == null || soundPath.isEmpty()) Settings.System.DEFAULT_NOTIFICATION_URI else Uri.parse(
                    soundPath)

            val id = "default"
            val name = getString(R.string.notification_channel_name)
            val description = getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description
            mChannel.enableVibration(true)
            mChannel.setSound(sound,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build())
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(mChannel)
        }
    }

    /**
     * Sets the application language from the saved language preference.
     */
    fun setApplicationLanguage() {
        // get the default shared preferences
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // get the saved language preference. "" is used as a default if there is no preference set
        val language = prefs.getString(getString(R.string.preference_key_language), "")
        Timber.d("Language selected: %s", language)
        // The "" default sends the empty case to updateLanguage, which then uses the system
        // locale.
        updateLanguage(language)
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before anything else reads preferences, so old data never mixes with the new
        // stores.
        clearLegacyData()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Koin gets a lambda that calls overrideModules, which lets a subclass hook change the
        // module set.
        startKoin {
            timberLogger(Level.ERROR)
            // Application context
            androidContext(this@Application)
            // Optionally override modules
            modules(allModules { overrideModules() })
        }
        instance = this
        setupLogs()
        credentialsManager = PreferenceStore.getInstance(applicationContext)
        AppAccessor.packageName = getPackageName()

        // This reads system resources, so the language applied later in onCreate does not change
        // this value.
        systemLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.getLocales()[0].toString()
        } else {
            Resources.getSystem().configuration.locale.toString()
        }

        initMindbodySdk()
        // If the lookup fails, versionName stays uninitialized and versionCode stays 0.
        try {
            val packageInfo = packageManager.getPackageInfo(getPackageName(), 0)
            versionName = packageInfo.versionName
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.getLongVersionCode()
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "PackageInfo Not Found")
        }

        // The locale is applied before initChannels so that the channel name and description
        // resolve in the chosen language.
        setApplicationLanguage()
        AnalyticsTracker.getInstance()

        // Add FontAwesome icons for use with text views
        Iconify.with(FontAwesomeModule())

        initChannels()

        ApplicationStarter.initialize(this, true)
    }

    /**
     * Changes both the JVM default locale and the app's resources. It builds a fresh Configuration
     * that carries only the locale.
     */
    private fun applyLocale(locale: Locale) {
        Timber.d("Locale selected: %s", locale)
        Locale.setDefault(locale)
        val configuration = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(locale))
        } else {
            configuration.locale = locale
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Updates the language to the designated language setting. An unspecified or empty language
     * setting will be set using the current system locale
     */
    fun updateLanguage(language: String?) {
        // An empty or null setting uses the device's first locale. Five tags map to fixed locales,
        // for example "zh_TW" to TRADITIONAL_CHINESE. Any other value, such as "es", is passed
        // whole as the language argument of Locale.
        val locale: Locale = when {
            language.isNullOrEmpty() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.getLocales()[0]
                } else {
                    Resources.getSystem().configuration.locale
                }
            }
            else -> {
                when(language) {
                    "fr_CA" -> Locale.CANADA_FRENCH
                    "de_CH" -> Locale("de", "CH")
                    "zh_TW" -> Locale.TRADITIONAL_CHINESE
                    "zh_CN" -> Locale.SIMPLIFIED_CHINESE
                    "pt_BR" -> Locale("pt", "BR")
                    else -> Locale(language)
                }
            }

        }
        applyLocale(locale)
    }
}
