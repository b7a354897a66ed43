/*
 * Drives sign-in for a host that is either a Fragment or an Activity. It covers email and password
 * login with a sign-up fallback, Facebook login and sign-up, engage-user conversion,
 * password-reset requests, and reloading the client record for the stored site. Each flow is a
 * chain of Volley requests through ApiManager, SessionManager and DataCache. Login and session
 * outcomes go to LoginCallbacks, and password-reset outcomes go to the optional LoginListener.
 * clientStore supplies the site id used by most flows and holds the fetched Client, which many
 * failure paths reset to null. Facebook results arrive only after onCreate registers
 * facebookCallback and the host forwards its onActivityResult calls here.
 */
package com.weldaza.fma.domain.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.error.LoginErrorException;
import com.weldaza.fma.network.soap.tasks.ClientFetchTask;
import com.weldaza.fma.network.soap.tasks.ForgotPasswordRequest;
import com.weldaza.fma.model.BaseMindBodyResponse;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GetClientsResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;
import com.galrelor.domain.EngageUser;
import com.galrelor.domain.ThirdPartyProviderSignUpModel;
import com.galrelor.domain.Token;
import com.galrelor.domain.User;
import com.galrelor.domain.UserSite;
import com.galrelor.domain.apiModels.ErrorCodeResponse;

import app.api.ApiErrorParser;
import app.api.request.ApiManager;
import app.api.request.DataCache;
import app.session.SessionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import timber.log.Timber;

public class LoginPresenter extends BasePresenter2 {

    /**
     * Exactly one of activity and fragment is set, depending on the constructor used. Both decide
     * the host for the Facebook login dialog and the Context for string resources.
     */
    @Nullable
    private Activity activity;
    @Nullable
    private Fragment fragment;

    /**
     * Receives password-reset results. It is cleared in onDetach, so later results are dropped.
     */
    private LoginListener view;
    private LoginCallbacks callbacks;
    private PreferenceStore clientStore;
    /**
     * The client fetch in progress, if any. fetchClientWithCallbacks cancels it before starting a
     * new one.
     */
    private ClientFetchTask signUpTask;
    private ForgotPasswordRequest forgotPasswordTask;
    private CallbackManager callbackManager;
    /**
     * When true, a 401 on credential login in authenticate leads to a sign-up attempt instead of a
     * failure. It starts false and is changed only by setAllowRetry.
     */
    private boolean allowRetry;

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // A successful Facebook login passes its token straight into the same exchange that
            // loginWithFacebook uses for a cached token.
            String accessToken = loginResult.getAccessToken().getToken();
            loginWithFacebookToken(accessToken);
        }

        @Override
        public void onCancel() {
            // A cancelled Facebook dialog reports nothing to the callbacks.
            return;
        }

        @Override
        public void onError(FacebookException e) {
            // FacebookException is not a VolleyError, so notifyLoginError wraps it with the
            // generic invalid-login message.
            notifyLoginError(null, e);
        }
    };


    public LoginPresenter(PreferenceStore clientStore, @Nullable Fragment frag,
                          LoginCallbacks callbacks) {
        this(clientStore, callbacks);
        // A CallbackManager is created per presenter. onCreate registers it with LoginManager, and
        // onActivityResult feeds it.
        callbackManager = CallbackManager.Factory.create();
        fragment = frag;
    }

    public LoginPresenter(PreferenceStore clientStore, @Nullable Activity act,
                          LoginCallbacks callbacks) {
        this(clientStore, callbacks);
        callbackManager = CallbackManager.Factory.create();
        activity = act;
    }

    /**
     * Resolves a Context in this order: the Activity, then the Fragment's host activity, then the
     * application instance. This lets the presenter build error messages even without a host.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getActivity();
        } else {
            return Application.requireInstance();
        }
    }

    /**
     * Shared setup for both public constructors. clientStore may be null here, in which case
     * onAttach fills it in.
     */
    private LoginPresenter(PreferenceStore clientStore, LoginCallbacks callbacks) {
        this.clientStore = clientStore;
        this.callbacks = callbacks;
        allowRetry = false;
    }

    public void setListener(LoginListener listener) {
        view = listener;
    }


    /**
     * Reuses the cached Facebook token only if it is present, not expired and already granted
     * "email". Otherwise it opens the Facebook login dialog asking for that permission, and the
     * result comes back through facebookCallback.
     */
    public void loginWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()
                && accessToken.getPermissions().contains("email")) {
            loginWithFacebookToken(accessToken.getToken());
        } else {
            List<String> permissions = Collections.singletonList("email");
            if (activity != null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            } else {
                // If no Activity was given, the Fragment host is used.
                LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
            }
        }
    }

    /**
     * Exchanges a Facebook token for a session. On success the user info is loaded. On HTTP 401
     * the host is asked to link the Facebook account through onFacebookLinkRequired. Any other
     * error clears the stored client and the current user, then reports a failure.
     */
    private void loginWithFacebookToken(final String accessToken) {
        if (callbacks != null) {
            callbacks.onSyncStarted();
        }
        SessionManager.loginWithSession(accessToken, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                // The Facebook SDK login is dropped after the exchange. Later calls to
                // loginWithFacebook therefore open the dialog again instead of reusing a cached
                // token.
                LoginManager.getInstance().logOut();
                fetchUserInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoginManager.getInstance().logOut();
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    if (callbacks != null) {
                        callbacks.onFacebookLinkRequired(accessToken);
                    }
                } else {
                    Exception exception = new ApiException(error.getMessage(), error);
                    clientStore.setClient(null);
                    SessionManager.setCurrentUser(null);
                    notifyFailure(null, exception);
                }
            }
        });
    }

    /**
     * Used when adding the user to the site fails. It starts a sync with no listeners and then
     * fetches the user at once, without waiting for the sync to finish.
     */
    private void fallbackSyncUser() {
        Timber.d("Fallback, sync and fetch user info", new Object[0]);
        ApiManager.getInstance().getUserApi().syncUser(null, null);
        fetchUserInfo();
    }

    /**
     * With a session, reloads the user. Without one, loginWithEmail(null, null) fetches and stores
     * an access token and then, because the email is empty, reports onNoSession.
     */
    public void resumeSession() {
        if (SessionManager.isLoggedIn()) {
            fetchUserInfo();
        } else {
            loginWithEmail(null, null);
        }
    }

    /**
     * Despite its name, this requests a password reset for clientId at the stored site, using the
     * current session token. Results go to the LoginListener.
     */
    private void fetchClient(final String clientId) {
        final String siteId = clientStore.getContact().getSiteid();
        ApiManager.getInstance().getUserApi().requestPasswordReset(siteId, clientId,
                SessionManager.getCurrentToken(), v -> {
                    if (view != null) {
                        view.onPasswordResetRequested();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (view != null) {
                            view.onError(error);
                        }
                    }
                });
    }

    /**
     * Loads the current user when a session exists and stores it on SessionManager. It also clears
     * the stored Client, so a later reload has to fetch it again. A fetch failure passes the
     * VolleyError to notifyFailure. Without a session it reports onNoSession.
     */
    public void fetchUserInfo() {
        if (SessionManager.isLoggedIn()) {
            ApiManager.getInstance().getUserApi().fetchCurrentUser(new Response.Listener<User>() {
                        @Override
                        public void onResponse(User response) {
                            SessionManager.setCurrentUser(response);
                            clientStore.setClient(null);
                            notifyUserLoaded(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            notifyFailure(null, error);
                        }
                    }
            );
        } else {
            notifyLoginRequired();
        }
    }

    /**
     * Sends the reset through a ForgotPasswordRequest. A response that is not successful is
     * reported as an invalid-email error, not a network error.
     */
    private void sendPasswordReset(String email) {
        forgotPasswordTask = new ForgotPasswordRequest(email, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                forgotPasswordTask = null;
                if (view != null) {
                    view.onError(error);
                }
            }
        }, new Response.Listener<BaseMindBodyResponse>() {
            @Override
            public void onResponse(BaseMindBodyResponse response) {
                if (response.isSuccess()) {
                    if (view != null) {
                        view.onPasswordResetRequested();
                    }
                } else {
                    if (view != null) {
                        view
                                .onError(new ApiException(Application.requireInstance().getString(R.string.forgot_password_invalid_email)));
                    }
                }
            }
        });
        forgotPasswordTask.execute();
    }

    /**
     * Reports whether any site has the numeric id. Example: for id "12" and a site with siteId 12
     * it returns true. A non-numeric id returns false before the list is even checked, and so does
     * a null or empty list.
     */
    private boolean containsSite(List<UserSite> sites, String id) {
        int siteNumber;
        try {
            siteNumber = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return false;
        }
        if (sites == null || sites.size() <= 0) {
            return false;
        }
        for (UserSite site : sites) {
            if (site.getSiteId() == siteNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a current user, goes straight to the reset request. Otherwise clientId is looked up as
     * an email. If found, the reset is requested. If the lookup returns 404 and sendResetOnEmpty
     * is set, a password-reset request is sent for that email instead. Every other error goes to
     * the LoginListener.
     */
    public void loadClient(final String clientId, final boolean sendResetOnEmpty) {
        if (SessionManager.getCurrentUser() != null) {
            fetchClient(clientId);
        } else {
            ApiManager.getInstance().getUserApi().lookupUserByEmail(clientId,
                    SessionManager.getCurrentToken(),
                    v -> fetchClient(clientId), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (sendResetOnEmpty && error.networkResponse != null
                                    && error.networkResponse.statusCode == 404) {
                                sendPasswordReset(clientId);
                            } else {
                                if (view != null) {
                                    view.onError(error);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing, and never calls the callback, when there is no current user. On success the
     * username comes from SessionManager's current user, not from the response.
     */
    public void loadUsername(UsernameCallback callback) {
        String mBId = clientStore.getContact().getSiteid();
        if (SessionManager.getCurrentUser() != null) {
            ApiManager.getInstance().getUserApi().fetchUserForSite(SessionManager.getCurrentUser().getId(),
                    Long.valueOf(mBId), v -> {
                        String username = SessionManager.getCurrentUser().getUsername();
                        if (callback != null) {
                            callback.onUsernameLoaded(username);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches an access token and stores it on the session. With both fields filled, it then looks
     * the email up: a found user goes on to authenticate, and an HTTP 404 leads to signUpUser.
     * With either field empty it reports onNoSession. A failed token fetch is always reported as a
     * network error, whatever the cause.
     */
    public void loginWithEmail(final String email, final String password) {
        if (callbacks != null) {
            callbacks.onLoginStarted();
        }
        ApiManager.getInstance().getTokenApi()
                .fetchToken(new Response.Listener<Token>() {
                    @Override
                    public void onResponse(final Token token) {
                        SessionManager.setAccessToken(token);
                        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
                            //check for this user
                            ApiManager.getInstance().getUserApi()
                                    .lookupUserByEmail(email,
                                            token,
                                            v -> authenticate(email, password, false),
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    if (error != null && error.networkResponse != null &&
                                                            error.networkResponse.statusCode == 404) {
                                                        signUpUser(email, password, false);
                                                        return;
                                                    }
                                                    // Other lookup failures clear the stored client and
                                                    // the current user, so no partial session remains.
                                                    clientStore.setClient(null);
                                                    SessionManager.setCurrentUser(null);
                                                    notifyFailure(null, error);
                                                }
                                            });
                        } else {
                            clientStore.setClient(null);
                            notifyLoginRequired();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        clientStore.setClient(null);
                        notifyNetworkError(null);
                    }
                });
    }


    /**
     * Converts an engage user for the stored site, using a conversion token. On success it logs a
     * "Conversion" analytics event with the new user's id. If the email has a valid email shape it
     * authenticates right away. Otherwise the host gets onConversionNeeded with the user and
     * password.
     */
    public void convertToConnect(final String email, final String password,
                                 final EngageUser engageUser) {
        final String siteId = clientStore.getContact().getSiteid();
        ApiManager.getInstance().getTokenApi()
                .fetchConversionToken(new Response.Listener<Token>() {
                    @Override
                    public void onResponse(Token token) {
                        ApiManager.getInstance().getUserApi()
                                .convertEngageUser(siteId, token, engageUser,
                                        new Response.Listener<User>() {
                                            @Override
                                            public void onResponse(User user) {
                                                int userId = user.getId();
                                                Map<String, String> map = new HashMap<>();
                                                map.put("Action", "User Converted to Connect");
                                                map.put("UserID", String.valueOf(userId));
                                                AnalyticsTracker.getInstance()
                                                        .trackEventWithProperties("Conversion", map);
                                                // Case-insensitive email-shape pattern.
                                                // Pattern.matches requires the whole string to
                                                // match, so a plain username with no "@" fails.
                                                String emailRegex = "(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
                                                if (java.util.regex.Pattern
                                                        .matches(emailRegex, email)) {
                                                    authenticate(email, password, true);
                                                } else {
                                                    if (callbacks != null) {
                                                        callbacks
                                                                .onConversionNeeded(user, password);
                                                    }
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                ErrorCodeResponse errorCodeResponse =
                                                        ApiErrorParser
                                                                .parseErrorCodeResponse(error);
                                                if (errorCodeResponse != null) {
                                                    // Server error codes are mapped to host callbacks:
                                                    // 329 to onEmailCheckNeeded(null), 618 to
                                                    // onConvertRequired, and 354 to onLoginNeeded. Any
                                                    // other code, or a body that cannot be parsed, is
                                                    // reported as a network error.
                                                    switch (errorCodeResponse.ErrorCode) {
                                                        case 329:
                                                            if (callbacks != null) {
                                                                callbacks
                                                                        .onEmailCheckNeeded(null);
                                                            }
                                                            break;
                                                        case 618:
                                                            if (callbacks != null) {
                                                                callbacks.onConvertRequired(email,
                                                                        password, engageUser);
                                                            }
                                                            break;
                                                        case 354:
                                                            if (callbacks != null) {
                                                                callbacks
                                                                        .onLoginNeeded(email, password);
                                                            }
                                                            break;
                                                        default:
                                                            notifyNetworkError(null);
                                                            break;
                                                    }
                                                } else {
                                                    notifyNetworkError(null);
                                                }
                                            }
                                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyNetworkError(null);
                    }
                });
    }

    /**
     * Logs in with an access code for the stored site, then hands the resulting token and password
     * to the host as an EngageUser. forConvert chooses onEmailCheckNeeded(email), used on the
     * retry path from authenticate, over onAccountCreated, used on the 404 path from
     * loginWithEmail. A failure clears the stored client.
     */
    private void signUpUser(final String email, final String password, final boolean forConvert) {
        SessionManager.loginWithAccessCode(email, password, clientStore.getContact().getSiteid(),
                new Response.Listener<Token>() {
                    @Override
                    public void onResponse(Token token) {
                        EngageUser engageUser = new EngageUser(token, password);
                        if (callbacks != null) {
                            if (forConvert) {
                                callbacks.onEmailCheckNeeded(email);
                            } else {
                                callbacks.onAccountCreated(email, password, engageUser);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        clientStore.setClient(null);
                        notifyLoginError(null, error);
                    }
                });
    }

    /**
     * Logs in with the credentials, then checks whether the user's sites include the stored site
     * id. If they do, the user info is loaded. If not, it logs in with an access code and adds the
     * user to the site before loading. Any failure after the credential login falls back to
     * fallbackSyncUser, so a session that did log in still reaches fetchUserInfo.
     */
    private void authenticate(final String email, final String password, final boolean forConvert) {
        SessionManager.loginWithCredentials(email, password, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token token) {
                DataCache.getInstance().getUserSites(new Response.Listener<List<UserSite>>() {
                    @Override
                    public void onResponse(List<UserSite> sites) {
                        final String mBId = clientStore.getContact().getSiteid();
                        if (!containsSite(sites, mBId)) {
                            SessionManager.loginWithAccessCode(email, password, mBId, new Response.Listener<Token>() {
                                @Override
                                public void onResponse(Token response) {
                                    ApiManager.getInstance().getUserApi().addUserToSite(mBId, response, v -> fetchUserInfo(), new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            fallbackSyncUser();
                                        }
                                    });
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    fallbackSyncUser();
                                }
                            });
                        } else {
                            fetchUserInfo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fallbackSyncUser();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 from the credential login becomes a sign-up attempt only when allowRetry
                // is set. Otherwise the error is wrapped in LoginErrorException and sent through
                // onUserResult.
                if (allowRetry && error != null
                        && error.networkResponse != null
                        && error.networkResponse.statusCode == 401) {
                    signUpUser(email, password, true);
                    return;
                }
                notifyFailure(null, new LoginErrorException(error));
            }
        });
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Fills in clientStore from the resolved Context if the constructor received null.
        if (clientStore == null) {
            clientStore = PreferenceStore.getInstance(getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any Facebook dialog result is forwarded, or facebookCallback is not
        // called.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    public void onDetach() {
        // Only the LoginListener is cleared. The LoginCallbacks stay set and still receive results
        // after detach.
        setListener(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must forward its activity result here so the Facebook SDK can deliver the login
        // outcome to facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers a new account from a Facebook token for the stored site, then logs in with the
     * same token. HTTP 409 is reported as an account that is already linked, through
     * onAlreadyLinked. Other failures go through notifyLoginError.
     */
    public void signUpWithFacebook(final String accessToken) {
        final ApiManager apiManager = ApiManager.getInstance();
        apiManager.getTokenApi().fetchToken(new Response.Listener<Token>() {
            @Override
            public void onResponse(Token response) {
                String mBId = clientStore.getContact().getSiteid();
                apiManager.getUserApi().signUpWithThirdPartyProvider(mBId, response, ThirdPartyProviderSignUpModel.TypeEnum.FACEBOOK, accessToken,
                        model -> loginWithFacebookToken(accessToken), new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                                    notifyAccountLinked(error);
                                } else {
                                    notifyLoginError(null, error);
                                }
                            }
                        });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyLoginError(null, error);
            }
        });
    }


    private void notifyUserLoaded(User user) {
        if (callbacks != null) {
            // Success is reported through onUserResult with a null exception.
            callbacks.onUserResult(user, null);
        }
    }

    /**
     * A null exception is replaced with the generic invalid-login message, so onUserResult always
     * gets a non-null error here.
     */
    private void notifyFailure(User user, Exception exception) {
        if (exception == null) {
            exception = new ApiException(
                    getContext().getString(R.string.dialog_invalid_login_message));
        }
        if (callbacks != null) {
            callbacks.onUserResult(user, exception);
        }
    }

    /**
     * The cause is not passed on. The host always sees the same network-operation message.
     */
    private void notifyNetworkError(User user) {
        Exception exception = new Exception(
                getContext().getString(R.string.network_operation_error));
        if (callbacks != null) {
            callbacks.onUserResult(user, exception);
        }
    }

    /**
     * A VolleyError becomes a LoginErrorException. Anything else becomes an ApiException with the
     * invalid-login message and the original as its cause. Unlike notifyFailure, the result goes
     * through onClientResult.
     */
    private void notifyLoginError(Client user, Exception exception) {
        if (exception instanceof VolleyError) {
            exception = new LoginErrorException((VolleyError) exception);
        } else {
            exception = new ApiException(getContext()
                    .getString(R.string.dialog_invalid_login_message), exception);
        }
        if (callbacks != null) {
            callbacks.onClientResult(user, exception);
        }
    }

    private void notifyLoginRequired() {
        if (callbacks != null) {
            callbacks.onNoSession();
        }
    }

    private void notifyAccountLinked(Exception exception) {
        // Drops the Facebook SDK login before reporting, just as after a token exchange.
        LoginManager.getInstance().logOut();
        exception = new ApiException(getContext().getString(R.string.account_create_from_facebook_signup_already_linked), exception);
        if (callbacks != null) {
            callbacks.onAlreadyLinked(exception);
        }
    }

    public void reload() {
        reloadWithCallbacks(false);
    }

    public void reloadWithCallbacks(boolean freshData) {
        reloadWithCallbacksAndSettings(freshData, callbacks);
    }

    /**
     * Adding the user to the site is allowed only when account creation is enabled in the gym
     * settings, adding users is not deferred globally, a verified current user exists, and the
     * store is not logged in. Example: a verified user with creation enabled but deferAddUser set
     * passes false.
     */
    public void reloadWithCallbacksAndSettings(boolean freshData, LoginCallbacks callbacks) {
        GymSettings settings = null;
        // With no gym info, settings stays null and account creation counts as disabled.
        if (clientStore.getGymInfo() != null) {
            settings = clientStore.getGymInfo().getSettings();
        }
        boolean deferAddUser = clientStore.getGlobalSettings().getDeferAddUser();
        boolean createAccountEnabled = settings != null && settings.getEnableCreateAccount();
        boolean allowConnectUsers = SessionManager.getCurrentUser() != null &&
                SessionManager.getCurrentUser().isVerified();
        reloadIfAllowed(freshData,
                createAccountEnabled && !deferAddUser && allowConnectUsers && !clientStore.isLoggedIn(),
                callbacks);
    }

    /**
     * When adding is allowed, the fetch may add the user only if the stored site is missing from
     * the user's sites. Example: sites with ids 3 and 7 and a stored site "5" pass true. If the
     * sites fetch fails, true is passed as well.
     */
    public void reloadIfAllowed(final boolean freshData,
                                final boolean allowAddUser, final LoginCallbacks callbacks) {
        if (allowAddUser) {
            DataCache.getInstance().getUserSites(new Response.Listener<List<UserSite>>() {
                @Override
                public void onResponse(List<UserSite> sites) {
                    String siteId = clientStore.getContact().getSiteid();
                    fetchClientWithCallbacks(freshData, callbacks,
                            !containsSite(sites, siteId));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fetchClientWithCallbacks(freshData, callbacks, true);
                }
            });
        } else {
            fetchClientWithCallbacks(freshData, callbacks, false);
        }
    }

    /**
     * Requires a session, and reports onNoSession otherwise. A fetch that is still running is
     * cancelled first, so only the newest task updates clientStore.
     */
    private void fetchClientWithCallbacks(boolean freshData, final LoginCallbacks callbacks,
                                          boolean allowUserAdd) {
        if (SessionManager.isLoggedIn()) {
            if (signUpTask != null) {
                signUpTask.cancel();
            }
            signUpTask = new ClientFetchTask(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    signUpTask = null;
                    clientStore.setClient(null);
                    // A 1xx response status is reported as no client and no error, not as a server
                    // error.
                    if (error.networkResponse != null && error.networkResponse.statusCode >= 100 && error.networkResponse.statusCode < 200) {
                        signUpTask = null;
                        clientStore.setClient(null);
                        if (callbacks != null) {
                            callbacks.onClientResult(null, null);
                        }
                        return;
                    }
                    // All other failures are wrapped as a server-data error. The stored client
                    // stays cleared.
                    Exception exception = new ApiException(
                            getContext().getString(R.string.server_data_error),
                            error);
                    if (callbacks != null) {
                        callbacks.onClientResult(null, exception);
                    }
                }
            }, new Response.Listener<GetClientsResponse>() {
                @Override
                public void onResponse(GetClientsResponse response) {
                    Client user = response.getClient();
                    signUpTask = null;
                    // The fetched client is stored before the host is told, so the host can read
                    // it from the store.
                    clientStore.setClient(user);
                    if (callbacks != null) {
                        callbacks.onClientResult(user, null);
                    }
                }
            }, freshData, allowUserAdd);
            signUpTask.execute();
        } else {
            notifyLoginRequired();
        }
    }

    /**
     * Enables the 401 sign-up retry in authenticate. It affects only logins that start after the
     * call.
     */
    public void setAllowRetry(boolean allow) {
        allowRetry = allow;
    }

    public interface UsernameCallback {
        void onUsernameLoaded(String username);

        void onError(Exception error);
    }

    public interface LoginListener {
        void onPasswordResetRequested();
        void onError(Exception exception);
    }

    /**
     * Host-side results of the login flows. onUserResult carries user-level outcomes: user loaded,
     * login failures and network errors. onClientResult carries the client fetch and the errors
     * from notifyLoginError. The remaining methods ask the host to take the next step.
     */
    public interface LoginCallbacks {
        void onNoSession();

        void onClientResult(Client user, Exception exception);

        void onUserResult(User user, Exception exception);

        void onSyncStarted();

        void onLoginStarted();

        void onEmailCheckNeeded(String email);

        void onLoginNeeded(String email, String password);

        void onConvertRequired(String email, String password, EngageUser engageUser);

        void onConversionNeeded(User user, String password);

        void onAccountCreated(String email, String password, EngageUser engageUser);

        void onFacebookLinkRequired(String accessToken);

        void onAlreadyLinked(Exception exception);
    }
}
