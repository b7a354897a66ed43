/*
 * Enrolls the signed-in user in a class schedule. addToEnrollment picks an end date and hands off
 * to submitEnrollment, which stores a pending request with its callbacks and then calls
 * checkUserVerified. The onBookingReady override executes the stored request, or reports a retry
 * error if none is pending. Both callbacks clear the stored request and stop loading before
 * notifying the listener.
 */
package com.weldaza.fma.domain.view;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.network.soap.request.AddClientsToEnrollmentsRequest;
import com.weldaza.fma.model.AddClientsToEnrollmentsResponse;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.foylife.R;

import java.util.Calendar;
import java.util.Date;

public class AddClientsToEnrollmentsPresenter extends BasePresenter<AddClientsToEnrollmentsResponse, AddClientsToEnrollmentsPresenter.AddClientsToEnrollmentsView> {

    /**
     * Pending request shared between submitEnrollment and onBookingReady; both callbacks null it,
     * so it runs at most once per submission.
     */
    private AddClientsToEnrollmentsRequest enrollmentsRequest;

    public AddClientsToEnrollmentsPresenter(Fragment fragment, PreferenceStore preferenceStore, AddClientsToEnrollmentsView listener) {
        super(fragment, preferenceStore, listener);
    }


    public void addToEnrollment(ClassSchedule schedule) {
        // Get current date and class start date
        Calendar currentDate = Calendar.getInstance();
        Calendar classStartDate = Calendar.getInstance();
        classStartDate.setTime(schedule.getStartDate());
        Date finalDate = currentDate.getTime();

        // A class not yet started gets a null end date; otherwise the current time is sent.
        // Starting tomorrow gives null, started yesterday gives now.
        if (currentDate.before(classStartDate)) {
            finalDate = null;
        }
        submitEnrollment(schedule, finalDate);
    }

    @Override
    protected void onBookingReady() {
        // With nothing pending, loading stops and the listener receives an ApiException carrying
        // the retry string.
        if (enrollmentsRequest != null) {
            setLoading(true);
            enrollmentsRequest.execute();
        } else {
            setLoading(false);
            if (getListener() != null) {
                ApiException error = new ApiException(Application.requireInstance().getString(R.string.retry));
                getListener().onBookingError(error);
            }
        }
    }

    private void submitEnrollment(final ClassSchedule schedule, Date dateTo) {
        // Only send email confirmation depending on the app settings
        String KEY_EMAIL_CONFIRMATION = Application.requireInstance().getString(R.string.preference_key_email_confirmation);
        // Defaults to true when the setting was never saved, so confirmation emails go out unless
        // switched off.
        boolean sendEmail = PreferenceManager.getDefaultSharedPreferences(Application.requireInstance()).getBoolean(KEY_EMAIL_CONFIRMATION, true);
        enrollmentsRequest = new AddClientsToEnrollmentsRequest(schedule.getId(),
                dateTo,
                sendEmail,
                (error) -> {
                setLoading(false);
                enrollmentsRequest = null;
                if (getListener() != null) {
                    getListener().onBookingError(error);
                }
            },
            (response) -> {
                enrollmentsRequest = null;
                setLoading(false);
                if (getListener() != null) {
                    getListener().onEnrollmentSuccess(schedule, response);
                }
            });
        // The request is only built here; execution waits for onBookingReady.
        checkUserVerified();
    }

    /**
     * Adds a success callback that returns the original schedule alongside the server response.
     */
    public interface AddClientsToEnrollmentsView extends BasePresenter.BookingView {
        void onEnrollmentSuccess(ClassSchedule schedule, AddClientsToEnrollmentsResponse response);
    }

}
