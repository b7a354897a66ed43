/*
 * Runs the launch screen. On each resume it checks Play Services and, the first time only, asks
 * about push notifications. It then sends an init request that stores global settings and may
 * block the app or offer an update before it fetches the gym list. The stored gym id drives client
 * and site loading through SiteDataLoader, while LoginPresenter resumes or repairs the session
 * through the callbacks implemented here. When loading ends, the watermark slides out and the user
 * is sent on; onPause cancels pending work, so every resume restarts the chain from the permission
 * step.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.weldaza.fma.Application;
import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.domain.view.SiteDataLoader;
import com.weldaza.fma.feature.profile.ProfileActivity;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.network.soap.request.GymInfoRequest;
import com.weldaza.fma.network.soap.request.InitRequest;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.InitResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.WapGlobalSettings;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerId;
import com.weldaza.fma.splash.viewmodel.OwnerIdViewModel;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.PermissionHelper;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.OptionalUpdateHelper;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.PushNotificationHelper;
import com.weldaza.fma.views.fragments.dialogs.PasswordDialogFragment;
import com.weldaza.fma.views.fragments.MyClassesFragment;
import com.weldaza.fma.views.fragments.NotificationsFragment;
import com.weldaza.foylife.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galrelor.android.util.JsonParser;
import com.galrelor.contracts.interfaces.TaskCallback;
import com.galrelor.domain.EngageUser;
import com.galrelor.domain.User;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import app.session.SessionManager;
import app.api.request.ApiManager;

import java.util.Locale;
import timber.log.Timber;

public class SplashActivity extends FMAActivity implements LoginPresenter.LoginCallbacks, SiteDataLoader.SiteDataCallback {
    private ImageView watermark;
    private LoginPresenter accountPresenter;
    /**
     * Kept only so onPause can cancel the init request if it is still running; each call to
     * initializeApp replaces it.
     */
    private InitRequest initRequest;
    /**
     * Kept so onPause can cancel the gym info request; fetchGymInfo replaces it on each call.
     */
    private GymInfoRequest gymInfoRequest;

    /**
     * Loads client and site data for the chosen gym and reports back through the SiteDataCallback
     * methods below.
     */
    private SiteDataLoader signInPresenter;
    /**
     * Message stored from notification. Only valid if it was supplied during onCreate.
     */
    @Nullable
    private String notificationMessage;

    /**
     * Visit check in passed in from a notification.
     */
    @Nullable
    private Visit visitCheckIn;
    /**
     * Read from the launch intent extras; only the value "visitReview" changes routing in
     * navigateNext.
     */
    @Nullable
    private String startAction;
    /**
     * Set in onCreate only when startAction is "visitReview", so it is null otherwise. The
     * navigateNext check tests startAction first, which guards this value.
     */
    private ReviewEvent reviewEvent;

    private DialogHelper dialogHelper;

    private PreferenceStore gymStore;

    private OwnerIdViewModel splashViewModel;
    /**
     * Factory for the ViewModelProvider in onCreate. It ignores modelClass and always builds an
     * OwnerIdViewModel, so it only suits requests for that class; hence the unchecked cast.
     */
    private final ViewModelProvider.Factory viewModelFactory = new ViewModelProvider.Factory() {
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public <T extends ViewModel> T create(@NotNull Class<T> modelClass) {
            // The ProcessOwnerId use case is resolved from Koin when the view model is created,
            // not when the activity is built.
            return (T) new OwnerIdViewModel((ProcessOwnerId) KoinJavaComponent.inject(ProcessOwnerId.class).getValue());
        }
    };

    /**
     * Saves the returned gym list, then picks a path from the status. Both gym-found cases end in
     * chooseGym; the two failure statuses show the same disabled dialog, which finishes the
     * activity.
     */
    protected void handleInitResponse(InitResponse initResponse) {
        // Goes through PreferenceStore.getInstance rather than the gymStore field, and runs before
        // the switch, so the list is saved for every status.
        PreferenceStore.getInstance(this).setGyms(initResponse.getGyms());
        switch (initResponse.getStatus()) {
            case HAS_EXACTLY_A_GYM:
                // With exactly one gym, its id is saved so chooseGym loads it directly. With many
                // gyms, chooseGym uses whatever id was stored before, or navigates on if none is
                // stored.
                String gymId = initResponse.getGyms().get(0).getId();
                gymStore.setGymId(gymId);
                //Proceed to sign in
                chooseGym();
                break;
            case HAS_MANY_GYMS:
                chooseGym();
                break;
            case NO_GYMS_AVAILABLE:
                dialogHelper.showApiUserDisabled(finishClickListener());
                break;
            case API_USER_DISABLED:
                dialogHelper.showApiUserDisabled(finishClickListener());
                break;
        }
    }

    private void initializeApp() {
        // The fixed version string and Application.versionCode let the server report whether this
        // build is usable, deprecated or obsolete.
        final InitRequest initRequest = new InitRequest(AppConstants.SITE_ID, "v4.3.3",
                Application.versionCode,
                result -> {
                    // Stores the server's settings when present, otherwise the built-in default,
                    // so later screens always find a settings object.
                    if (result.getGlobalSettings() != null) {
                        gymStore.setGlobalSettings(result.getGlobalSettings());
                    } else {
                        WapGlobalSettings globalSettings = WapGlobalSettings.Companion.getDEFAULT();
                        gymStore.setGlobalSettings(globalSettings);
                    }
                    // The checks run in order: a disabled API user wins over deprecated, and
                    // deprecated wins over obsolete. Only a fully current, enabled result goes
                    // straight on to fetchGymInfo.
                    if (!result.isApiUserEnabled()) {
                        // Builds a local response just to reuse the API_USER_DISABLED branch of
                        // handleInitResponse, which shows the disabled dialog and finishes.
                        InitResponse apiDisabledResponse = new InitResponse();
                        apiDisabledResponse.setStatus(InitResponse.Status.API_USER_DISABLED);
                        gymStore.setGymInfo(null);
                        SplashActivity.this.handleInitResponse(apiDisabledResponse);
                    } else if (result.isDeprecated()) {
                        SplashActivity.this.showUpdatePrompt();
                    } else if (result.isObsolete()) {
                        SplashActivity.this.showObsoletePrompt();
                    } else {
                        fetchGymInfo();
                    }
                },
                e -> {
                    gymStore.setGymInfo(null);
                    SplashActivity.this.handleError(e);
                });
        // Stored before execute so a pause that arrives while the request is in flight can cancel
        // it.
        this.initRequest = initRequest;
        initRequest.execute();
    }

    private void fetchGymInfo() {

        // On success the cached gym info is cleared before the response is handled. Gym info is
        // then loaded again later through the site data loader.
        final GymInfoRequest mRequest = new GymInfoRequest(AppConstants.SITE_ID, initResponse -> {
            gymStore.setGymInfo(null);
            handleInitResponse(initResponse);
        }, e -> {
            // Clear the previous gym info on error
            gymStore.setGymInfo(null);
            handleError(e);
        });
        this.gymInfoRequest = mRequest;
        mRequest.execute();

    }

    /**
     * Offers no way forward for an obsolete build. Only the positive button acts, opening the
     * store; any other button leaves the flow stopped.
     */
    private void showObsoletePrompt() {
        dialogHelper.showAppVersionObsolete((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                openPlayStore();
            }
        });
    }

    /**
     * If the app is eligible for an optional update, this method will show a prompt
     * to the user notifying there is an update available asking if the user would like to be taken to the play store or not.
     * If the app is not eligible, it continues by loading the gym info.
     */
    private void showUpdatePrompt() {
        // When no optional update is due, the flow goes on to fetchGymInfo without any dialog.
        if (OptionalUpdateHelper.shouldShowOptionalUpdate(this)) {
            dialogHelper.showAppVersionDeprecated((dialog, which) -> {
                // Declining the update continues the normal launch. Accepting opens the store and
                // does not fetch gym info.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    fetchGymInfo();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    openPlayStore();
                }
            });
        } else {
            fetchGymInfo();
        }
    }

    private void openPlayStore() {
        // Attempt to open the play store
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "market://details?id=%1$s", Application.packageName)));
        // If no app can handle the market URI, the activity finishes, because neither prompt has
        // another path forward.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Timber.d("No Intent available to handle action", new Object[0]);
            finish();
        }
    }

    /**
     * First step of the launch chain, called from every onResume. If Play Services is missing,
     * checkPlayServices shows a dialog whose dismissal calls initializeApp instead, so this method
     * does nothing further in that case.
     */
    private void requestNotificationPermission() {
        if (checkPlayServices()) {
            final User user = SessionManager.getCurrentUser();
            // With no signed-in user, an empty id is sent to the push registration.
            final String userId = user != null ? String.valueOf(user.getId()) : "";

            final SharedPreferences prefs = getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
            // The flag is set when any button of the dialog is pressed, so the user is asked at
            // most once. After that, the else branch registers without asking.
            boolean alreadyAskedForNotification = prefs.getBoolean("SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION", false);
            if (!alreadyAskedForNotification) {
                dialogHelper.showNotificationPermission((dialog, which) -> {
                    prefs.edit().putBoolean("SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION", true).apply();

                    // Only the positive button counts as consent; any other button unregisters the
                    // device and stores false under the notification preference key.
                    final boolean notificationEnabled = which == DialogInterface.BUTTON_POSITIVE ? true : false;
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        AnalyticsTracker.getInstance().trackEvent("PushNotificationAccepted");
                        PushNotificationHelper.registerDevice(SplashActivity.this, userId, true);
                    } else {
                        AnalyticsTracker.getInstance().trackEvent("PushNotificationDenied");
                        PushNotificationHelper.unregisterFromServer(SplashActivity.this);
                    }
                    // Saves the choice under the app's notification setting key in the default
                    // shared preferences, apart from the asked-once flag in FMAPref.
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit()
                            .putBoolean(getString(R.string.preference_key_notification),
                                    notificationEnabled).apply();
                    // The launch continues whatever the answer, but only after the dialog is
                    // answered.
                    initializeApp();
                });
            } else {
                PushNotificationHelper.registerDevice(SplashActivity.this, userId, false);
                initializeApp();
            }
        }
    }

    /**
     * Loads the client info for the stored gym, or moves on if no gym is stored.
     */
    private void chooseGym() {
        // Reads the stored gym id, which handleInitResponse may have just set when the server
        // returned exactly one gym.
        String gymId = gymStore.getGymId();
        // Without a gym id there is nothing to load, so continue to the next screen.
        if (gymId != null) {
            signInPresenter.requestClientInfo(gymId);
        } else {
            navigateNext();
        }
    }

    /**
     * Hides the watermark and navigates to the next screen.
     */
    private void navigateNext() {

        /*
         * If we already have location permission, then notify geofence registration.
         */
        if (PermissionHelper.Companion.isLocationPermissionGranted(this)) {
            // Sends a broadcast to GeofenceRegistrationReceiver only when location permission is
            // already granted; this step never asks for the permission.
            Intent notificationIntent = new Intent(this, GeofenceRegistrationReceiver.class);
            notificationIntent.setAction(GeofenceRegistrationReceiver.GEOFENCE_REGISTER_ACTION);
            sendBroadcast(notificationIntent);
        }

        // Routing runs in the animation's end listener, so the next screen starts only after the
        // watermark has slid out.
        animateSplash(false, new Runnable() {
            public void run() {
                // A null gym id, either never chosen or cleared by onInfoLoaded for a gym without
                // Android enabled, sends the user to location setup instead of the main screens.
                if (gymStore.getGymId() == null) {
                    Navigator.startInitLocationActivity(SplashActivity.this);
                } else {
                /*
                If there is a push notification, then forward to the notifications fragment,
                otherwise forward to the classes fragment
                 */
                    if (notificationMessage != null) {
                        // The checks run in order: a notification message wins over a visit
                        // check-in, which wins over a review start action.
                        Navigator.startMainNavigationTab(SplashActivity.this, NotificationsFragment.class.getName());
                    }
                /*
                If there is a visit check-in, then forward to the classes fragment
                 */
                    else if (visitCheckIn != null) {
                        Bundle extras = new Bundle();
                        extras.putParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN", visitCheckIn);
                        // Passes the check-in under the same extra key it was read from in
                        // onCreate.
                        Navigator.startMainNavigationWithArgs(getApplication(), MyClassesFragment.class.getName(), extras);
                    }
                /*
                If the start action is a review, then go directly to the profile page upon an active session.
                 */
                    else if ("visitReview".equals(startAction) && SessionManager.getCurrentUser() != null
                            && SessionManager.getCurrentUser().getId() == reviewEvent.getUserId()
                            && Application.requireInstance().getCredentialsManager().getMasterLocationId() == reviewEvent.getMasterLocationId()) {

                        Bundle extras = new Bundle();
                        String reviewJson = JsonParser.toJson(reviewEvent);
                        extras.putString("ReviewEvent", reviewJson);

                        // Builds a back stack so that pressing back from the profile screen
                        // returns to main navigation rather than leaving the app.
                        TaskStackBuilder.create(SplashActivity.this)
                                .addNextIntent(new Intent(SplashActivity.this, MainNavigationActivity.class))
                                .addNextIntentWithParentStack(new Intent(SplashActivity.this, ProfileActivity.class).putExtras(extras))
                                .startActivities();

                    } else {
                    /*
                    Otherwise go to main navigation.
                     */
                        Navigator.startMainNavigationTab(getApplication(), null);
                    }
                }
            }
        });
    }

    /**
     * Listener that finishes the activity when a dialog button is clicked.
     */
    private DialogInterface.OnClickListener finishClickListener() {
        // Used by every fatal dialog here; any button closes the splash screen.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
    }

    protected void handleError(Exception e) {
        // The exception is not inspected: every error shows the same network dialog, which
        // finishes the activity.
        dialogHelper.showNetworkErrorDialog(finishClickListener());
    }

    @Override
    public void onNoSession() {
        // Continues without a user: once a token is fetched, the current user is cleared and the
        // token stored before all site data is loaded. A token failure shows the network error
        // dialog.
        ApiManager.getInstance().getTokenApi().fetchToken(token -> {
            SessionManager.setCurrentUser(null);
            SessionManager.setAccessToken(token);
            signInPresenter.loadAll();
        }, this::handleError);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Play services resolution request
        if (requestCode == 6293107) {
            // Only a cancelled result for this request code is handled, by showing the same notice
            // as checkPlayServices, whose dismissal resumes initializeApp. Any other request code
            // goes to the superclass.
            if (resultCode == RESULT_CANCELED) {
                showMessage(R.string.gcm_disabled_notifications);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so tracking starts before the base activity setup runs.
        AnalyticsTracker.initNewRelic(this);
        super.onCreate(savedInstanceState);

        // The provider returns the same view model across configuration changes, so the factory
        // runs only when none exists yet.
        splashViewModel = new ViewModelProvider(this, viewModelFactory).get(OwnerIdViewModel.class);

        setContentView(R.layout.activity_splash_page);

        findViewById(R.id.splash_screen);
        this.watermark = (ImageView) findViewById(R.id.watermark);
        this.gymStore = getAppComponent().getCredentialsManager();


        int mWatermarkColor = ContextCompat.getColor(this, R.color.watermarkColor);
        // MULTIPLY tints the watermark image with the theme color while keeping its shading.
        watermark.setColorFilter(mWatermarkColor, PorterDuff.Mode.MULTIPLY);

        dialogHelper = new DialogHelper(this);

        // Extras are read only here, in onCreate; a new intent delivered later does not update
        // these fields.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            splashViewModel.updateFromBundle(extras);
            notificationMessage = extras.getString("com.weldaza.fma.messaging.EXTRA_MESSAGE");
            visitCheckIn = (Visit) extras.getParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN");
            startAction = extras.getString("StartAction");

            // The review JSON is parsed only for the review start action, so reviewEvent stays
            // null for other launches.
            if ("visitReview".equals(startAction)) {
                String reviewJson = extras.getString("ReviewEvent");
                reviewEvent = JsonParser.fromJson(reviewJson, ReviewEvent.class);
            }
        }

        // Both presenters take the same gymStore instance and receive the saved state, so they
        // share stored gym data with this activity.
        accountPresenter = new LoginPresenter(gymStore, this, this);
        accountPresenter.onCreate(savedInstanceState);

        signInPresenter = new SiteDataLoader(gymStore, this);
        signInPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels everything in flight and detaches the presenter; onResume restarts the whole
        // chain, so nothing is left half done across a pause.
        if (initRequest != null) {
            initRequest.cancel();
        }
        if (gymInfoRequest != null) {
            gymInfoRequest.cancel();
        }
        accountPresenter.onDetach();
        signInPresenter.cancelRequests();
        // Cleared here and set again in onResume, so the logout callback is held only while the
        // activity is in the foreground.
        SessionManager.setLogoutCallback(null);
    }

    protected void onResume() {
        super.onResume();
        if (notificationMessage != null) {
            AnalyticsTracker.getInstance().trackEvent("LaunchedFromNotification");
        }

        SessionManager.setLogoutCallback(new TaskCallback<String>() {
            @Override
            public void onTaskComplete(String s) {
                // On logout the cached client is cleared from the store.
                gymStore.setClient(null);
            }
        });

        requestNotificationPermission();
    }

    /**
     * Will show a dialog with a do not show again checkbox, but continues the initialization flow
     * regardless of the answer.
     */
    private void showMessage(int message) {
        // Whatever the user picks, including the do-not-show-again choice, the launch goes on with
        // initializeApp. This is how the chain continues when Play Services is unavailable or the
        // resolution was cancelled.
        dialogHelper.showDoNotShowAgainDialog(R.string.sorry, message, "SplashActivity.DONT_SHOW_AGAIN_PREF", dialog -> {
            // Continue the initialization.
            initializeApp();
        });
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it doesn't, shows a message
     * and returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Both outcomes still return false; only the message text differs between a
            // user-fixable and an unsupported Play Services state.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                showMessage(R.string.gcm_disabled_notifications);
            } else {
                showMessage(R.string.gcm_unsupported_notifications);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public void onEmailCheckNeeded(String email) {
        // If the email is null and we need to look up the user's email, display this to
        // prompt if they would like to continue or not.
        if (email == null) {
            // Both branches lead to onNoSession after the dialog is answered, so the launch
            // continues without a user either way.
            dialogHelper.showDialogByResIdWithListener(R.string.dialog_account_already_exists_username_title,
                    R.string.dialog_account_already_exists_username_message, (dialogInterface, which) -> {
                        onNoSession();
                    });
        } else {
            DialogHelper.showCheckableDialog(this, (dialog, which) -> {
                onNoSession();
            }, true);
        }
    }

    @Override
    public void onAccountCreated(final String username, final String password,
                                 EngageUser engageUser) {
        // Ask the user to upgrade their account; if they decline, ask once more.

        DialogHelper.showAccountUpgradeDialog(this, (dialog, which) -> {
            dialog.dismiss();
            // Show another dialog if they say no.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                // The button array holds a decline and an accept title with no third button. Only
                // the positive button converts; any other button continues without a session.
                SparseArray titles = DialogHelper.buildButtonArray(
                        getString(R.string.account_upgrade_decline_title),
                        getString(R.string.account_upgrade_accept_title), null);

                dialogHelper
                        .showButtonDialog(getString(R.string.dialog_are_you_sure_title),
                                getString(R.string.account_upgrade_prompt_second_time), titles,
                                (second_dialogInterface, second_which) -> {
                                    second_dialogInterface.dismiss();
                                    if (second_which == DialogInterface.BUTTON_POSITIVE) {
                                        accountPresenter.convertToConnect(username, password,
                                                engageUser);
                                    } else {
                                        onNoSession();
                                    }
                                });
            } else {
                // Accepting the first prompt converts the account at once, without the second
                // confirmation.
                accountPresenter.convertToConnect(username, password, engageUser);
            }
        });
    }

    @Override
    public void onAlreadyLinked(Exception exception) {
    }

    @Override
    public void onClientResult(final Client client, final Exception e) {
        //Time to load the rest of the data.
        signInPresenter.loadAll();
    }

    @Override
    public void onConversionNeeded(final User user, final String password) {
        // Shows a success message, then logs the user in with the new username.

        dialogHelper.showDialogWithListener(getString(R.string.conversion_success_title),
                getString(R.string.conversion_username_created_email, user.getUsername()), (dialogInterface, which) -> {
                    // Logs in with the new username and the password from before the conversion.
                    accountPresenter.loginWithEmail(user.getUsername(), password);
                });
    }

    @Override
    public void onConvertRequired(final String username, final String email,
                                  final EngageUser user) {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        fragment.setListener((dialogFragment, continueWhich) -> {
            if (continueWhich == DialogInterface.BUTTON_POSITIVE) {
                // The entered password is set on the user object and also passed separately to
                // convertToConnect. Cancelling the dialog continues without a session.
                String password = ((PasswordDialogFragment) dialogFragment).getPassword()
                        .toString();
                user.setPassword(password);
                accountPresenter.convertToConnect(username, password, user);
                dialogFragment.dismiss();
            } else {
                dialogFragment.dismiss();
                onNoSession();
            }
        });
        fragment.show(getSupportFragmentManager(), "PasswordDialogFragment");
    }

    @Override
    public void onFacebookLinkRequired(String email) {
    }

    @Override
    public void onLoginNeeded(final String newUsername, final String password) {
        // A single continue button; pressing it goes on without a session.
        SparseArray titles =
                DialogHelper.buildButtonArray(getString(R.string.button_continue), null, null);

        dialogHelper.showDefaultDialog(
                getString(R.string.username_email_address_donotexist_title),
                getString(R.string.username_email_address_donotexist), titles,
                (dialogInterface, which) -> {
                    onNoSession();
                });
    }

    @Override
    public void onLoginStarted() {
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onUserResult(final User user, final Exception e) {
        // A failed user load is handled the same way as onNoSession: clear the user, fetch a fresh
        // token, then load all site data. A successful load reloads the account.
        if (e != null) {
            // Loading the user failed, so continue with a fresh token and no user.
            ApiManager.getInstance().getTokenApi().fetchToken(token -> {
                SessionManager.setCurrentUser(null);
                SessionManager.setAccessToken(token);
                signInPresenter.loadAll();
            }, this::handleError);
        } else {
            accountPresenter.reload();
        }
    }

    /**
     * Handles any post loading next steps.
     */
    @Override
    public void onLoadComplete(PreferenceStore gymStore) {
        // Reached after SiteDataLoader finishes loading all data, whether or not a user is signed
        // in.
        navigateNext();
    }

    /**
     * Callback for loading the account information.
     */
    @Override
    public void onInfoLoaded(PreferenceStore gymStore) {
        GymInfo gymInfo = gymStore.getGymInfo();
        // Resume the session only if the gym has the Android app enabled.
        if (gymInfo != null && gymInfo.getSettings() != null && gymInfo.getSettings().isAndroidEnabled()) {
            accountPresenter.resumeSession();
        } else {
            gymStore.setGymId(null);
            navigateNext();
        }
    }

    /**
     * Slides the watermark in or out, then runs the given runnable.
     */
    private void animateSplash(boolean show, final Runnable runnable) {

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The flag flips at each animation start, so after the first slide-out it is true
                // and the view is hidden; a following slide-in flips it back and shows the view.
                watermark.setVisibility((animating) ? View.GONE : View.VISIBLE);
                //if there's a runnable, run it.
                if (runnable != null) {
                    runnable.run();
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                animating = !animating;
            }
        };
        //slides in the view, otherwise slides out the view
        if (show) {
            // This class only calls animateSplash with show false, from navigateNext, so the
            // slide-in branch is not used there.
            slideInView(watermark, false, listener);
        } else {
            slideOutView(watermark, false, listener);
        }

    }

    /**
     * Slides a view in from below its own position.
     */
    private void slideInView(View viewToSlide, boolean skipAnimation, Animation.AnimationListener listener) {
        Resources res = getResources();
        // Starts twice the view's height below its place; a 100-pixel-high view begins 200 pixels
        // lower and eases up to its position.
        TranslateAnimation slide = new TranslateAnimation(0, 0, viewToSlide.getHeight() * 2, 0);
        slide.setInterpolator(new DecelerateInterpolator());

        // The skip flag shortens the slide to 1 ms, so the listener still fires and the runnable
        // still runs.
        slide.setDuration((skipAnimation) ? 1l : res.getInteger(android.R.integer.config_mediumAnimTime));
        slide.setAnimationListener(listener);

        viewToSlide.startAnimation(slide);
    }

    private void slideOutView(View viewToSlide, boolean immediate, Animation.AnimationListener listener) {
        Resources res = getResources();
        // Moves the view down by twice its height, which normally carries it off the bottom edge
        // before the listener hides it.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, viewToSlide.getHeight() * 2);
        slide.setInterpolator(new DecelerateInterpolator());

        slide.setDuration((immediate) ? 1l : res.getInteger(android.R.integer.config_mediumAnimTime));
        slide.setAnimationListener(listener);
        viewToSlide.startAnimation(slide);
    }

    /**
     * Shared by the listeners created in animateSplash and toggled at each animation start; it is
     * not reset between animations.
     */
    private boolean animating = false;
}
