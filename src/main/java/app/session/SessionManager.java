/*
 * Keeps the signed-in user and auth token in static fields, loading each from storage on first
 * read: the user as JSON in default shared preferences under "user_key", the token through the
 * injected TokenStorage. Whenever a token becomes current, whether it is loaded, set directly or
 * returned by a login request, it is also handed to AuthTokenUtility and the ConnectV3Api service.
 * Only tokens in the User state are written back to storage. logout clears both fields, both
 * stores and DataCache, then runs the single registered callback.
 */
package app.session;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.foylife.R;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.util.auth.AuthToken;
import com.galrelor.contracts.interfaces.TaskCallback;
import com.galrelor.domain.Token;
import com.galrelor.domain.Token.TokenState;
import com.galrelor.domain.User;

import app.core.auth.base.token.AuthTokenUtility;
import auth.token.storage.TokenStorage;
import app.api.request.ApiManager;
import app.api.request.DataCache;
import app.auth.convert.TokenMapperKt;

import kotlin.Lazy;

/**
 * Every member is static, so all callers share one session, which lasts until logout or the
 * process ends.
 */
@Deprecated
public class SessionManager {

    /**
     * Only one callback is held; setLogoutCallback replaces any earlier one.
     */
    private static TaskCallback<?> logoutCallback;

    private static User currentUser;
    /**
     * Declared as AuthToken, but getCurrentToken and isLoggedIn cast it to Token, so those reads
     * expect a Token here.
     */
    private static AuthToken currentToken;

    private static Application application;

    /**
     * Koin Lazy handles resolve their dependency on the first getValue call, not when the class
     * loads.
     */
    private static Lazy<ConnectV3Api> notificationServiceLazy;
    private static Lazy<TokenStorage> tokenStorageLazy;

    static {
        // Runs once on first use of the class; the Application read here is reused by persistUser,
        // logout and loadStoredUser for preference access.
        notificationServiceLazy = org.koin.java.KoinJavaComponent.inject(ConnectV3Api.class);
        tokenStorageLazy = org.koin.java.KoinJavaComponent.inject(TokenStorage.class, org.koin.core.qualifier.QualifierKt.named("bma.user.storage"));
        setApplication(com.weldaza.fma.Application.requireInstance());
    }


    /**
     * Persist the user to the default shared preferences
     */
    private static void persistUser(User user) {
        // Overwrites any earlier user JSON. apply writes asynchronously, so right after a set, the
        // in-memory currentUser is the up-to-date copy.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        final Editor editor = prefs.edit();

        final String json = JsonParser.toJson(user);
        editor.putString("user_key", json);
        editor.apply();
    }

    public static synchronized User getCurrentUser() {
        // A cached user is returned without touching storage. A null result is not cached, so
        // preferences are read again on each call until a user is found.
        if (currentUser != null) return currentUser;

        if (loadStoredUser() != null) {
            currentUser = loadStoredUser();
        }

        return currentUser;
    }

    public static synchronized Token getCurrentToken() {
        // Loads only while nothing is cached. The loaded value, even null, is pushed to
        // AuthTokenUtility and the notification service so they match this class.
        if (currentToken == null) {
            currentToken = loadStoredToken();

            AuthTokenUtility.setAuthToken(currentToken);
            notificationServiceLazy.getValue().setToken(currentToken);
        }

        return (Token) currentToken;
    }

    public static boolean isLoggedIn() {
        boolean isLoggedIn;

        // Forces the lazy load, so a token saved in an earlier run counts even if getCurrentToken
        // was never called.
        if (currentToken == null) {
            getCurrentToken();
        }

        if (currentToken == null) {
            isLoggedIn = false;
        } else if (((Token) currentToken).getState() == TokenState.User) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }

        return isLoggedIn;
    }

    /** Clear the current token and user, the stored token and user and the cached data */
    public static void logout() {
        // AuthTokenUtility and the notification service are not updated here and keep the last
        // token they were given.
        currentToken = null;
        currentUser = null;
        tokenStorageLazy.getValue().saveToken(null);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        Editor editor = prefs.edit();
        editor.remove("user_key");
        editor.apply();

        // Empties DataCache so no cached data carries over into the next session.
        DataCache.getInstance().clearAll();

        // Runs last, so the callback sees a fully cleared session.
        if (logoutCallback != null) logoutCallback.onTaskComplete();
    }

    /**
     * The field is set first, then analytics, then preferences. A null user switches analytics to
     * anonymous.
     */
    public static void setCurrentUser(User user) {
        currentUser = user;
        updateNotificationState(user);
        persistUser(user);
    }

    public static void setApplication(Application app) {
        application = app;
    }

    private static void updateNotificationState(User user) {
        Application application = com.weldaza.fma.Application.requireInstance();

        // fetch whether or not the user has notifications turned on
        SharedPreferences preferences = application.getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        // The flag is false when the notification preference key has never been set.
        boolean isNotificationEnabled = defaultSharedPreferences.getBoolean(application.getString(R.string.preference_key_notification), false);

        // A known user gets an analytics id and properties with "Is anonymous" false. The else
        // branch clears the identity and sets only that flag, to true.
        if (user != null) {
            // identify the user for analytics
            AnalyticsTracker.getInstance().setUserId(user.getId());
            // report notification state + user metadata
            AnalyticsTracker.getInstance().setUserPropertiesPairs(
                    "Push Notification State", isNotificationEnabled,
                    "Verified", user.isVerified(),
                    "Exchange user", user.isExchangeUser(),
                    "Opted in to marketing", user.isMarketingOptIn(),
                    "State", user.getState(),
                    "City", user.getCity(),
                    "Gender", user.getGender(),
                    "Country", user.getCountry(),
                    "Is anonymous", false
            );
        } else {
            AnalyticsTracker.getInstance().clearUser();
            AnalyticsTracker.getInstance().setUserPropertiesPairs("Is anonymous", true);
        }
    }

    /**
     * Loads the stored Token (if one exists) from the token storage.
     */
    private static Token loadStoredToken() {
        // Storage has its own token model, which is mapped to the domain Token below.
        auth.token.model.Token storedToken = tokenStorageLazy.getValue().getToken();

        Token returnedToken = null;

        if (storedToken != null) {
            // Only a non-null stored token is mapped, so an empty store yields null.
            returnedToken = TokenMapperKt.toMbAuthToken(storedToken);
        }

        return returnedToken;
    }

    /**
     * Loads the user (if it exists) from Preference storage
     */
    private static User loadStoredUser() {
        User storedUser = null;

        try {
            // With no application, preferences cannot be opened, so there is no user.
            if (application == null) {
                return null;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);

            // A missing key gives null JSON. A NullPointerException from parsing it is caught
            // below, and the method returns null.
            String json = prefs.getString("user_key", null);
            storedUser = JsonParser.fromJson(json, User.class);

        } catch(NullPointerException e) {
            // No user was ever found
        }

        return storedUser;
    }

    /**
     * Saves the token to the Storage Service
     */
    private static void saveTokenToStorage(AuthToken authToken) {
        // Converts the domain token to the storage model before saving.
        tokenStorageLazy.getValue().saveToken(TokenMapperKt.toStoredToken(authToken));
    }

    public static void setUserToken(AuthToken authToken) {
        // The token counts as a login and is persisted.
        applyToken(authToken, TokenState.User);
    }

    public static void setAccessToken(AuthToken authToken) {
        // The token is kept in memory only and does not count as logged in.
        applyToken(authToken, TokenState.Access);
    }

    /**
     * Login via credentials.
     * @param username Username
     * @param password Given password
     * @param listener Response on success
     * @param errorListener Response on error
     */
    public static void loginWithCredentials(String username, String password, final Response.Listener<Token> listener, final Response.ErrorListener errorListener) {
        ApiManager.getInstance().getTokenApi().fetchUserToken(username, password, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                // The token is forced to the User state and timestamped before it is shared, so
                // isLoggedIn is already true when the listener runs.
                token.setState(TokenState.User);

                currentToken = token;
                currentToken.timeStamp();

                AuthTokenUtility.setAuthToken(currentToken);
                notificationServiceLazy.getValue().setToken(currentToken);

                // Persisted before the listener is called, so the session survives a restart.
                saveTokenToStorage(currentToken);

                if (listener != null) {
                    listener.onResponse(token);
                }
            }
        }, errorListener);
    }

    public static void loginWithAccessCode(String username, String password, String accessCode, final Response.Listener<Token> listener, final Response.ErrorListener errorListener) {
        // Unlike the other logins, this only forwards the returned token. Nothing here changes the
        // session, so the caller decides whether to pass it to setUserToken or setAccessToken.
        ApiManager.getInstance().getTokenApi().fetchTokenWithAccessCode(username, password, accessCode, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                if (listener != null) {
                    listener.onResponse(token);
                }
            }
        }, errorListener);
    }

    /**
     * Logs in with a session and stores the resulting user token
     */
    public static void loginWithSession(String sessionId, final Response.Listener<Token> listener, final Response.ErrorListener errorListener) {
        ApiManager.getInstance().getTokenApi().fetchTokenForSession(sessionId, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                // Same steps as loginWithCredentials. currentToken and token are the same object,
                // so setting the state after the assignment has the same effect.
                currentToken = token;
                token.setState(TokenState.User);

                currentToken.timeStamp();

                AuthTokenUtility.setAuthToken(currentToken);
                notificationServiceLazy.getValue().setToken(currentToken);

                saveTokenToStorage(currentToken);

                if (listener != null) {
                    listener.onResponse(token);
                }
            }
        }, errorListener);
    }

    /**
     * Will save the new token to the session manager with the specified token state.
     * @param authToken The new token
     * @param tokenState The state of the token. This will overwrite whatever state the token previously had.
     */
    private static void applyToken(AuthToken authToken, TokenState tokenState) {
        // The token is handed on before its state and timestamp are updated below.
        currentToken = authToken;

        AuthTokenUtility.setAuthToken(authToken);
        notificationServiceLazy.getValue().setToken(currentToken);

        // Only Token instances carry a state. Any other AuthToken keeps whatever it had.
        if (authToken instanceof Token) {
            ((Token) authToken).setState(tokenState);
        }

        // An existing expiration is kept. timeStamp applies only to tokens that have none.
        if (authToken.getExpiration() == null) {
            authToken.timeStamp();
        }

        // Access-state tokens are never written to storage, so they are not loaded back after a
        // restart.
        if (tokenState == TokenState.User) {
            saveTokenToStorage(authToken);
        }
    }

    /**
     * Passing null removes the callback, since logout checks for null before calling it.
     */
    public static void setLogoutCallback(TaskCallback<?> callback) {
        logoutCallback = callback;
    }
}
