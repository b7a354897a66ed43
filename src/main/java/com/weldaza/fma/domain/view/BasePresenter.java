/*
 * Abstract presenter that gates a booking: it checks that the current user is verified, loads the
 * account's required fields and client record, then either hands off to the subclass through
 * onBookingReady or reports a problem to a BookingView listener. checkUserVerified starts the
 * flow, going through fetchUserInfo and onUserResult for unverified users, or straight to
 * waitForAccountCreation. waitForAccountCreation arms a one-count latch, which
 * onRequiredFieldsLoaded or onSubmitFailure releases. onClientResult waits on that latch off the
 * main thread and then posts its decision back through the handler. The loading flag is set when a
 * check starts and cleared on the error and unverified paths.
 */
package com.weldaza.fma.domain.view;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.foylife.R;
import com.galrelor.domain.EngageUser;
import com.galrelor.domain.User;

import app.session.SessionManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePresenter<T, L extends BasePresenter.BookingView> extends BasePresenter2 implements LoginPresenter.LoginCallbacks, CreateAccountViewDomain.AccountCallback {
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so the
     * posted booking decision and the listener calls run on that thread.
     */
    private Handler handler = new Handler();
    private L listener;
    private LoginPresenter verifier;
    protected CreateAccountViewDomain accountDomain;
    private PreferenceStore session;
    /**
     * Recreated for each attempt in waitForAccountCreation, so countdowns left over from an
     * earlier attempt cannot release a newer wait.
     */
    private CountDownLatch verifyLatch;
    private boolean loading;

    public interface BookingView {
        void onAccountUnverified();

        void onProfileEditRequired();

        void onBookingFailed();

        void onBookingError(Exception ex);
    }

    public BasePresenter(Fragment fragment, PreferenceStore session, L listener) {
        super();
        this.listener = listener;

        // Both collaborators get this presenter as their callback target, so their results come
        // back through the overridden callbacks below.
        verifier = new LoginPresenter(session, fragment, this);
        accountDomain = new CreateAccountViewDomain(session, this);
        this.session = session;
    }

    private void showLoading() {
        verifier.reloadWithCallbacks(true);
    }

    @Override
    public void onAccountCreated(String email, String phone, EngageUser engageUser) {

    }

    @Override
    public void onFacebookLinkRequired(String email) {
        setLoading(false);
    }

    /**
     * Waits for the account fields to load, then decides whether booking can go on.
     */
    @Override
    public void onClientResult(Client client, Exception ex) {
        // The client is stored before any decision is made, even when it is null.
        Application.requireInstance().getCredentialsManager().setClient(client);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // give the account fields up to ten seconds to load
                    verifyLatch.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(() -> {
                    boolean createAccountEnabled = false;
                    boolean editAccountEnabled = false;
                    // If the gym info or its settings are missing, both flags stay false: a null
                    // client then ends in an error, and an account that is not ready ends in an
                    // error instead of a profile edit.
                    GymSettings settings = session.getGymInfo() != null ? session.getGymInfo().getSettings() : null;
                    if (settings != null)
                        createAccountEnabled = settings.getEnableCreateAccount();
                    if (settings != null)
                        editAccountEnabled = settings.getAllowEditProfile();

                    if (ex != null || (client == null && !createAccountEnabled)) {
                        ApiException error;

                        // When account creation is disabled, the disabled-account message is shown
                        // even if ex was the real cause, with ex kept as the cause. The else
                        // branch is reached only with a non-null ex, so ex.getMessage() cannot
                        // dereference null.
                        if (!createAccountEnabled) {
                            String errorString = Application.requireInstance().getString(R.string.booking_create_account_disabled);
                            error = new ApiException(errorString, ex);
                        } else {
                            error = new ApiException(ex.getMessage(), ex);
                        }
                        setLoading(false);

                        if (listener != null) {
                            listener.onBookingError(error);
                        }
                    } else {
                        // Example: with no error, a valid account and a ready location, booking
                        // goes on; valid but not ready leads to a profile edit, and invalid leads
                        // to onBookingFailed, but only when profile editing is allowed.
                        if (accountDomain.isValid()) {
                            if (accountDomain.isLocationReady()) {
                                // Loading is left set here; the subclass carries on from this
                                // point.
                                onBookingReady();
                            } else {
                                setLoading(false);
                                if (!editAccountEnabled) {
                                    String description = Application.requireInstance().getString(R.string.booking_create_account_disabled);
                                    ApiException error = new ApiException(description);
                                    if (listener != null) {
                                        listener.onBookingError(error);
                                    }
                                } else if (listener != null) {
                                    listener.onProfileEditRequired();
                                }
                            }
                        } else {
                            if (!editAccountEnabled) {
                                String description = Application.requireInstance().getString(R.string.booking_create_account_disabled);
                                ApiException error = new ApiException(description);
                                setLoading(false);

                                if (listener != null) {
                                    listener.onBookingError(error);
                                }
                            } else {
                                notifyBookingFailed();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSubmitted(AddOrUpdateClientResponse response) {

    }

    @Override
    public void onSubmitFailure(Exception error) {
        // A failed submit also releases the latch, so the waiting thread does not sit out the full
        // timeout.
        verifyLatch.countDown();
    }

    @Override
    public void onSubmitError(Exception error) {

    }

    @Override
    public void onRequiredFieldsLoaded(List<CreateAccountViewDomain.AccountField> fields) {
        verifyLatch.countDown();
    }

    @Override
    public void onConvertRequired(String email, String phone, EngageUser user) {

    }

    /**
     * A current user must exist, since isVerified is called on it directly.
     */
    protected void checkUserVerified() {
        User user = SessionManager.getCurrentUser();
        setLoading(true);

        if (!user.isVerified()) {
            verifier.fetchUserInfo();
        } else {
            waitForAccountCreation();
        }
    }

    private void waitForAccountCreation() {
        verifyLatch = new CountDownLatch(1);
        showLoading();
        loadAccount();
    }

    public void verifyUser(LoginPresenter.UsernameCallback usernameCallback) {
        setLoading(true);
        verifier.loadUsername(usernameCallback);
    }

    private void loadAccount() {
        accountDomain.load();
    }

    protected PreferenceStore getSession() {
        return session;
    }

    @Override
    public void onConversionNeeded(User user, String facebookToken) {

    }

    @Override
    public void onUserResult(User user, Exception ex) {
        // The verified state is read again from SessionManager; the passed user and ex are not
        // used.
        if (!SessionManager.getCurrentUser().isVerified()) {
            setLoading(false);
            if (listener != null) {
                listener.onAccountUnverified();
            }
        } else {
            waitForAccountCreation();
        }
    }

    private void notifyBookingFailed() {
        setLoading(false);
        if (listener != null) {
            listener.onBookingFailed();
        }
    }

    @Override
    public void onLoginNeeded(String message, String email) {

    }

    @Override
    public void onEmailCheckNeeded(String email) {
        setLoading(false);
    }

    @Override
    public void onNoSession() {
        // A missing session is sent through onClientResult with a null client and an
        // expired-credentials error, so the usual error routing applies.
        onClientResult(null, new ApiException(Application.requireInstance().getString(R.string.user_credentials_expired)));
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onSyncStarted() {

    }

    /**
     * Called on the handler's thread once the client, the account fields and the location checks
     * have all passed.
     */
    protected abstract void onBookingReady();

    @Override
    public void onAlreadyLinked(Exception ex) {
        setLoading(false);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Dropping the listener makes the null checks in the posted decision skip callbacks after
        // the presenter is cleared.
        setListener(null);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        if (verifier != null) {
            verifier.onAttach();
        }

        if (session == null) {
            // If the session is missing, it is recovered from the shared PreferenceStore instance
            // for the application.
            session = PreferenceStore.getInstance(Application.requireInstance());
        }

        if (accountDomain != null) {
            accountDomain.onAttach();
        }
    }
}
