/*
 * Books, cancels and times appointments for a fragment, reporting each outcome to an
 * AppointmentView listener and toggling the loading state around every network call. Booking runs
 * in two steps: bookVisit builds a resource lookup that is only executed from onBookingReady, and
 * its success callback starts the actual booking with the first resource found. Booking and
 * cancellation share the appointmentCall field, while time loading keeps its own timesCall.
 * Late-cancel checks are passed to a lazily created VisitCancelPresenter, which onCleared
 * releases. Every server response from booking or cancelling is sent to analytics along with the
 * request parameters and status.
 */
package com.weldaza.fma.domain.view;

import android.preference.PreferenceManager;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.network.soap.requests.AppointmentTimesRequest;
import com.weldaza.fma.network.soap.requests.CancelAppointmentRequest;
import com.weldaza.fma.network.soap.requests.ResourcesRequest;
import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.Time;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentBookingDomain extends BasePresenter<AddOrUpdateAppointmentsResponse, AppointmentBookingDomain.AppointmentView> {
    /**
     * Created on the first setCancelCallback and reused after that; onCleared sets it back to
     * null, so the next call creates a new one.
     */
    private VisitCancelPresenter lateCancelHandler;
    /**
     * Built by loadResources but not executed there; onBookingReady executes it, and both of its
     * callbacks set it back to null.
     */
    private ResourcesRequest resourcesCall;
    private AppointmentTimesRequest timesCall;
    /**
     * Holds either a booking or a cancellation request, since both methods assign it; each
     * callback clears it once a response or error arrives.
     */
    private CancelAppointmentRequest appointmentCall;

    /**
     * Callbacks for the presenter's results; some outcomes reuse onBookingError from the base
     * view.
     */
    public interface AppointmentView extends BasePresenter.BookingView {
        void showWarning(@StringRes int message);

        void onPaymentRequired(Appointment appointment);

        void onCancelled(Appointment appointment);

        void onBooked(Appointment appointment);

        void onTimesLoaded(List<Time> data);

        void onCancelError(Exception ex);

        void onTimesError(Exception ex);
    }

    public AppointmentBookingDomain(Fragment fragment, PreferenceStore session, AppointmentView listener) {
        super(fragment, session, listener);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The nested presenter is cleared explicitly and dropped, so a later setCancelCallback
        // starts with a fresh instance.
        if (lateCancelHandler != null) {
            lateCancelHandler.onCleared();
            lateCancelHandler = null;
        }
    }

    @Override
    protected void onBookingReady() {
        // A pending resource lookup means a booking is waiting. Running it keeps the loading state
        // on until bookAppointment finishes.
        if (resourcesCall != null) {
            setLoading(true);
            resourcesCall.execute();
        } else {
            // No booking was prepared, so the view gets a retry message rather than a silent stop.
            setLoading(false);
            if (getListener() != null) {
                ApiException error = new ApiException(Application.requireInstance().getString(R.string.retry));
                getListener().onBookingError(error);
            }
        }
    }

    /**
     * Sends the booking, with resourceID null when the lookup found no resources. Failed responses
     * are mapped to a payment prompt or to a localized error message.
     */
    protected void bookAppointment(ScheduleItem item, Integer resourceID, final Date start, final String notes) {

        final Long staffID = item.getStaff().getId();
        final Integer sessionTypeID = item.getSessionType().getId();
        // The email confirmation setting defaults to true when the user has never set it.
        String preferenceKey = Application.requireInstance().getString(R.string.preference_key_email_confirmation);
        boolean sendEmail = PreferenceManager.getDefaultSharedPreferences(Application.requireInstance()).
                getBoolean(preferenceKey, true);
        Integer locationID;

        // If the schedule item has no location, the contact's stored location id is used,
        // converted with Integer.valueOf.
        if (item.getLocation() != null) {
            locationID = item.getLocation().getId();
        } else {
            locationID = Integer.valueOf(PreferenceStore.getInstance(Application.requireInstance()).getContact().getLocationid());
        }

        // The same request class is built here with booking arguments, unlike the appointment-id
        // constructor in cancelAppointment.
        appointmentCall = new CancelAppointmentRequest(
                locationID,
                staffID,
                resourceID,
                sessionTypeID,
                start,
                notes,
                sendEmail,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures go straight to the view and are not sent to
                        // analytics.
                        appointmentCall = null;
                        setLoading(false);

                        if (getListener() != null) {
                            getListener().onBookingError(error);
                        }
                    }
                },
                response -> {
                    appointmentCall = null;
                    setLoading(false);
                    // Request parameters are collected first so that one analytics event is sent
                    // for both success and failure.
                    Map<String, String> kvPair = new HashMap<>();
                    kvPair.put("staffID", String.valueOf(staffID));
                    kvPair.put("sessionTypeID", String.valueOf(sessionTypeID));
                    kvPair.put("startDateTime", start.toString());
                    kvPair.put("API response Status", response.getStatus());
                    if (response.isSuccess()) {
                        if (getListener() != null) {
                            getListener().onBooked(response.getAppointment());
                        }
                    } else {
                        kvPair.put("ErrorMessage", response.getMessage());
                        @StringRes
                        int resString = response.getHumanizedMessageResource();
                        // A missing payment is not treated as an error. A local Appointment is
                        // assembled from the request so the view can offer payment for the same
                        // slot.
                        if (resString == R.string.appointment_no_payment) {
                            if (getListener() != null) {
                                Appointment a = new Appointment();
                                a.setSessionType(item.getSessionType());
                                a.setStaff(item.getStaff());
                                a.setStartDateTime(start);
                                // The end time is start plus the default length in minutes, so
                                // 10:00 with 60 gives 11:00. Without a default length, the end
                                // time stays unset.
                                if (item.getSessionType() != null && item.getSessionType().getDefaultTimeLength() != null) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(start);
                                    cal.add(Calendar.MINUTE, item.getSessionType().getDefaultTimeLength());
                                    a.setEndDateTime(cal.getTime());
                                }
                                a.setNotes(notes);
                                a.setLocation(item.getLocation());

                                if (getListener() != null) {
                                    getListener().onPaymentRequired(a);
                                }
                            }
                        } else {
                            String errorMessage;
                            String sessionName = "";
                            // The default message is formatted with the session name and the
                            // server's error string. The name stays empty when the response has no
                            // appointment or session type.
                            if (resString == R.string.appointment_error_default) {
                                if (response.getAppointment() != null) {
                                    if (response.getAppointment().getSessionType() != null) {
                                        sessionName = response.getAppointment().getSessionType().getName();
                                    }
                                }
                                errorMessage = Application.requireInstance().getString(R.string.appointment_error_default, sessionName, response.getErrorString());
                            } else if (resString == R.string.appointment_invalid_time) {
                                errorMessage = Application.requireInstance().getString(R.string.appointment_invalid_time);
                            } else {
                                // Any other humanized resource is shown without format arguments.
                                errorMessage = Application.requireInstance().getString(resString);
                            }
                            if (getListener() != null) {
                                getListener().onBookingError(new ApiException(errorMessage));
                            }
                        }
                    }
                    // Sent after both branches, so failures also carry the ErrorMessage entry that
                    // was added earlier.
                    AnalyticsTracker.getInstance().trackEventWithProperties("AddOrUpdateAppointments", kvPair);
                });
        setLoading(true);
        appointmentCall.execute();
    }

    /**
     * Only prepares the resource lookup and then calls checkUserVerified. The lookup itself runs
     * later, in onBookingReady.
     */
    public void bookVisit(ScheduleItem item, Date start, String notes) {
        loadResources(item, start, notes);
        checkUserVerified();
    }


    /**
     * Replaces the listener on every call, so only the latest caller hears the result of this
     * cancellation check. The site id is narrowed with intValue.
     */
    public void setCancelCallback(Visit visit, VisitCancelPresenter.VisitCancelListener listener) {
        if (lateCancelHandler == null) {
            lateCancelHandler = new VisitCancelPresenter();
        }

        lateCancelHandler.setListener(listener);
        lateCancelHandler.cancelVisit(visit.getId(), visit.getLocation().getSiteId().intValue());
    }

    /**
     * Cancels the given visit. Server messages are mapped so that the view receives a warning, an
     * error, or an error callback carrying null.
     */
    private void cancelAppointment(Visit visit, Boolean lateCancel) {
        String preferenceKey = Application.requireInstance().getString(R.string.preference_key_email_confirmation);

        boolean sendEmail = PreferenceManager.getDefaultSharedPreferences(Application.requireInstance()).
                getBoolean(preferenceKey, true);

        // A pending booking or cancellation request is cancelled first, because the new request
        // replaces it in the shared field.
        if (appointmentCall != null) {
            appointmentCall.cancel();
        }

        appointmentCall = new CancelAppointmentRequest(
                visit.getAppointmentID(),
                lateCancel,
                sendEmail,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        appointmentCall = null;
                        setLoading(false);
                        if (getListener() != null) {
                            getListener().onCancelError(error);
                        }
                    }
                },
                response -> {
                    appointmentCall = null;
                    setLoading(false);
                    Map<String, String> kvPair = new HashMap<>();
                    kvPair.put("appointmentID", String.valueOf(visit.getAppointmentID()));
                    kvPair.put("isLateCancel", String.valueOf(lateCancel));
                    kvPair.put("API response Status", response.getStatus());
                    if (response.isSuccess()) {
                        if (getListener() != null) {
                            getListener().onCancelled(response.getAppointment());
                        }
                    } else {
                        ApiException ex = null;
                        @StringRes
                        int resString = response.getHumanizedMessageResource();
                        String errorMessage = null;
                        String sessionTypeName;

                        // The session name from the response takes priority. Otherwise the visit's
                        // own name is used in the messages.
                        if (response.getAppointment() != null && response.getAppointment().getSessionType() != null) {
                            sessionTypeName = response.getAppointment().getSessionType().getName();
                        } else {
                            sessionTypeName = visit.getName();
                        }

                        if (resString == R.string.appointment_error_default) {
                            errorMessage = Application.requireInstance().getString(resString, sessionTypeName, response.getErrorString());
                        } else if (resString == R.string.class_error_client_already_booked) {
                            errorMessage = Application.requireInstance().getString(resString);
                        } else if (resString == R.string.appointment_late_cancel_no_visits) {
                            PreferenceStore store = PreferenceStore.getInstance(Application.requireInstance());
                            // The gym's contact title names the business in the message, with the
                            // app name used when no gym info or contact is stored.
                            String gymName = store.getGymInfo() != null && store.getGymInfo().getContact() != null ?
                                    store.getGymInfo().getContact().getTitle() :
                                    Application.requireInstance().getString(R.string.app_name);
                            errorMessage = Application.requireInstance().getString(R.string.appointment_late_cancel_no_visits, sessionTypeName, gymName);
                        } else if (resString == R.string.appointment_no_payment) {
                            errorMessage = Application.requireInstance().getString(resString, sessionTypeName);
                        } else if (resString == R.string.appointment_invalid_time) {
                            errorMessage = Application.requireInstance().getString(resString);
                        } else if (resString == R.string.appointment_late_cancel_warning_msg) {
                            if (getListener() != null) {
                                getListener().showWarning(resString);
                            }
                        } else {
                            // An unrecognized resource gives an empty message. This still reaches
                            // onCancelError, but with a null exception, because of the isEmpty
                            // check below.
                            errorMessage = "";
                        }

                        if (errorMessage != null) {
                            kvPair.put("ErrorMessage", errorMessage);

                            if (!StringUtils.isEmpty(errorMessage)) {
                                ex = new ApiException(errorMessage);
                            }
                            if (getListener() != null) {
                                getListener().onCancelError(ex);
                            }
                        }
                    }
                    // Always logged for a server response, including the warning case that
                    // produces no error callback.
                    AnalyticsTracker.getInstance().trackEventWithProperties("AddOrUpdateAppointmentsCancel", kvPair);
                });

        setLoading(true);
        appointmentCall.execute();
    }

    /**
     * Public entry point to cancelAppointment, which stays private.
     */
    public void cancelVisit(Visit visit, Boolean lateCancel) {
        cancelAppointment(visit, lateCancel);
    }

    /**
     * Works out the requested time window and builds the resource lookup for it. Its success
     * callback hands the first resource's id, or null if there is none, to bookAppointment.
     */
    private void loadResources(ScheduleItem item, Date start, String mNotes) {
        Integer sessionTypeID = item.getSessionType().getId();
        Date endDate = item.getEndDateTime();
        if (item.getSessionType().getDefaultTimeLength() != null) {
            // The default length in minutes is converted to milliseconds. For example, 45 min × 60
            // × 1000 = 2,700,000 ms, so a 09:00 start ends at 09:45. Without a default length, the
            // item's own end time is used.
            endDate = new Date(start.getTime() + (item.getSessionType().getDefaultTimeLength() * 60 * 1000));
        }

        resourcesCall = new ResourcesRequest(start, endDate, sessionTypeID, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resourcesCall = null;
                setLoading(false);
                if (getListener() != null) {
                    getListener().onBookingError(error);
                }
            }
        }, (response) -> {
            resourcesCall = null;
            // Loading is not switched off here, because bookAppointment turns it on again right
            // away and switches it off when it finishes.
            if (response.getResources().size() > 0) {

                bookAppointment(item, response.getResources().get(0).getId(), start, mNotes);
            } else {
                bookAppointment(item, null, start, mNotes);
            }
        });
    }

    /**
     * Asks for the available times between the item's start and its bookable end, and passes the
     * list to onTimesLoaded.
     */
    public void loadTimes(ScheduleItem item) {
        // An earlier times request is cancelled so that a replaced request does not deliver stale
        // times after the new one.
        if (timesCall != null) {
            timesCall.cancel();
        }

        Integer sessionTypeID = item.getSessionType().getId();
        Date start = item.getStartDateTime();
        Date end = item.getBookableEndDateTime();
        timesCall = new AppointmentTimesRequest(sessionTypeID, start, end, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                timesCall = null;
                setLoading(false);
                if (getListener() != null) {
                    getListener().onTimesError(error);
                }
            }
        }, (response) -> {
            // Loading is switched off even when no listener is attached, so the indicator never
            // stays on.
            timesCall = null;
            setLoading(false);
            if (getListener() != null) {
                List<Time> data = response.getTimes();
                getListener().onTimesLoaded(data);
            }
        });
        setLoading(true);
        timesCall.execute();
    }

}
