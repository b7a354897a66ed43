/*
 * Drives a class-booking screen and reports every outcome to an AddClientsToClassesView listener,
 * turning a loading state on before each call and off in every callback. It loads favorite class
 * types, class schedules and class lists, and it adds or removes bookings, checks in, cancels
 * visits and toggles favorites. Bookings go through two steps: addClientsToClasses or
 * setPendingBooking stores the work in fields and calls the base class's checkUserVerified, and
 * executePendingRequest later runs it. The static helpers getClassDates and containsClassDate turn
 * a recurrence choice into exact start times and match returned classes against them;
 * addClientsToMatchingClasses uses both before booking.
 */
package com.weldaza.fma.domain.view;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.network.soap.request.AddClientsToClassesRequest;
import com.weldaza.fma.network.soap.request.CheckinRequest;
import com.weldaza.fma.network.soap.request.ClassListRequest;
import com.weldaza.fma.network.soap.request.ClassScheduleRequest;
import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.foylife.R;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.FavoriteClass;
import com.galrelor.domain.User;
import com.galrelor.domain.Visit;

import app.api.DomainMapper;
import app.api.request.ApiManager;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AddClientsToClassesPresenter extends BasePresenter<AddClientsToClassesResponse, AddClientsToClassesPresenter.AddClientsToClassesView> {

    /**
     * Kept so that a new loadFavoriteClasses call can cancel the one still running; both callbacks
     * reset it to null.
     */
    private BaseApiRequest<FavoriteClass[]> favoritesRequest;
    /**
     * Built by addClientsToClasses but not run there; executePendingRequest runs it and gives it
     * priority over pendingVisitId.
     */
    private AddClientsToClassesRequest addRequest;
    private ClassScheduleRequest scheduleRequest;
    /**
     * Cancelled when addClientsToMatchingClasses starts again, and reset to null in that request's
     * callbacks.
     */
    private ClassListRequest classListRequest;
    /**
     * Cancelled before each new checkIn so only the latest check-in reports back.
     */
    private CheckinRequest checkinRequest;
    /**
     * Visit waiting to be added or removed once executePendingRequest runs; both of its callbacks
     * reset it to null.
     */
    private Integer pendingVisitId;
    /**
     * Tells executePendingRequest to remove pendingVisitId (true) or to add it (false).
     */
    private boolean remove;

    /**
     * Created on the first cancelVisit call with a listener and reused afterwards; onCleared
     * releases it.
     */
    private VisitCancelPresenter cancelPresenter;

    public AddClientsToClassesPresenter(Fragment fragment, PreferenceStore preferenceStore, AddClientsToClassesView listener) {
        super(fragment, preferenceStore, listener);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The nested presenter has its own lifecycle, so it is cleared here and dropped so a later
        // cancelVisit creates a new one.
        if (cancelPresenter != null) {
            cancelPresenter.onCleared();
            cancelPresenter = null;
        }
    }

    @Override
    protected void onBookingReady() {
        // Base-class hook: it ends the loading state and asks the view to retry the booking step.
        setLoading(false);
        if (getListener() != null) {
            getListener().onRetryRequested();
        }
    }

    /**
     * Runs whatever the booking methods stored: addRequest first, then pendingVisitId as a removal
     * or an addition. If neither is set, the view gets a booking error carrying the retry string.
     */
    public void executePendingRequest() {
        setLoading(true);
        if(addRequest != null) {
            addRequest.execute();
        } else if(pendingVisitId != null) {
            final String siteId = String.valueOf(getSession().getSiteId());
            if(remove) {
                ApiManager.getInstance().getSchedulingApi().removeBooking(siteId, pendingVisitId, (result) -> {
                    // The id is copied before the field is cleared so the success callback can
                    // still report which visit changed.
                    Integer visitId = pendingVisitId;
                    pendingVisitId = null;
                    remove = false;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onRemoveSuccess(visitId);
                    }
                }, (error) -> {
                    pendingVisitId = null;
                    remove = false;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onBookingError(error);
                    }
                });
            } else {
                // addBooking takes the id as a long, so the Integer is cast here; removeBooking
                // above receives the Integer directly.
                ApiManager.getInstance().getSchedulingApi().addBooking(siteId, (long) pendingVisitId, (result) -> {
                    Integer visitId = pendingVisitId;
                    pendingVisitId = null;
                    remove = false;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onAddSuccess(visitId);
                    }
                }, (error) -> {
                    pendingVisitId = null;
                    remove = false;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onBookingError(error);
                    }
                });
            }
        } else {
            // Nothing was stored, so loading ends and the view is sent an error instead of being
            // left waiting.
            setLoading(false);
            if (getListener() != null) {
                ApiException error = new ApiException(Application.requireInstance().getString(R.string.retry));
                getListener().onBookingError(error);
            }
        }
    }

    public void requestUserVerification() {
        checkUserVerified();
    }

    /**
     * Returns true if the class start time, with seconds and milliseconds zeroed, exactly equals
     * one of the dates. For example, a class at 18:30:45.120 becomes 18:30:00.000 and matches a
     * list entry of 18:30:00.000. An empty list gives false.
     */
    public static boolean containsClassDate(ClassData classData, List<Date> classDates) {
        Date classDate = classData.getStartDateTime();
        Calendar classDateCal = new GregorianCalendar();
        classDateCal.setTime(classDate);
        classDateCal.set(Calendar.SECOND,0);
        classDateCal.set(Calendar.MILLISECOND, 0);

        boolean contains = false;
        for (Date currentDate : classDates) {
            // The loop stops at the first match, so later dates are never compared.
            contains |= classDateCal.getTime().equals(currentDate);
            if (contains) {
                break;
            }
        }

        return contains;
    }

    /**
     * Builds every start time from startDate through the end of endDate's day for each selected
     * weekday, stepping by recurrenceNumber weeks, or by four times that when recurrenceSelection
     * is not the weeks label. For example, Monday, interval 2, weeks, from a Monday to four weeks
     * later gives day 0, day 14 and day 28. The dates are grouped by weekday, not sorted.
     */
    public static List<Date> getClassDates(String[] daysOfTheWeek,
                                       String recurrenceNumber,
                                       boolean[] daysSelected,
                                       String recurrenceSelection,
                                       ClassSchedule classSchedule,
                                       Date startDate,
                                       Date endDate) {
        // Get number of weeks to repeat
        int recurrenceInterval;
        List<Date> classDates = new ArrayList<>();
        Calendar currentDate = new GregorianCalendar();
        Calendar classStartTime = new GregorianCalendar();
        // If the schedule has no start time, the hour and minute come from this calendar after
        // clearTime.
        DateUtils2.clearTime(classStartTime);

        Calendar classEndDate = new GregorianCalendar();
        classEndDate.setTime(endDate);
        // Moving the end to the end of its day lets a class on endDate itself be included.
        DateUtils2.setToEndOfDay(classEndDate);

        if (classSchedule.getStartTime() != null) {
            classStartTime.setTime(classSchedule.getStartTime());
        }

        // The recurrence count arrives as text; input that is not a number throws
        // NumberFormatException here.
        recurrenceInterval = Integer.valueOf(recurrenceNumber);

        // The localized weeks label picks weekly steps; any other selection text uses four-week
        // blocks.
        String days = Application.requireInstance().getString(R.string.class_signup_weeks);

        //Collects all the selected days of the week
        String[] temp = new String[daysOfTheWeek.length];
        int numberOfSelectedDays = 0;
        // daysSelected is read at the same index as daysOfTheWeek, so it must be at least as long.
        for (int i = 0; i < daysOfTheWeek.length; i++) {
            if (daysSelected[i]) {
                temp[numberOfSelectedDays] = daysOfTheWeek[i];
                numberOfSelectedDays++;
            }
        }

        String[] dayOfTheWeek = new String[numberOfSelectedDays];
        System.arraycopy(temp, 0, dayOfTheWeek, 0, numberOfSelectedDays);

        // Each weekday starts again from startDate, so its occurrences are counted on their own.
        for (String day : dayOfTheWeek) {
            // Set the current date and reset the time values
            currentDate.setTime(startDate);
            DateUtils2.clearTime(currentDate);

            // Every date gets the class's hour and minute, so containsClassDate can later match
            // them against class start times.
            currentDate.set(Calendar.HOUR_OF_DAY, classStartTime.get(Calendar.HOUR_OF_DAY));
            currentDate.set(Calendar.MINUTE, classStartTime.get(Calendar.MINUTE));

            // Loop through starting from the start date and create a list of
            // all dates up until the end date.
            // (Does not include days of the week during interval weeks)
            // Start at the first occurrence of the chosen day
            advanceToDay(currentDate, day);

            // For both the weeks and months repeating interval find the week interval first and
            // if month, then multiply the number of weeks by 4 to simulate a month (28 days)
            while (currentDate.compareTo(classEndDate) <= 0) {
                // getTime returns a new Date each time, so later changes to currentDate do not
                // change entries already added.
                classDates.add(currentDate.getTime());
                if (days.equals(recurrenceSelection)) {
                    currentDate.add(Calendar.WEEK_OF_YEAR, recurrenceInterval);
                } else {
                    currentDate.add(Calendar.WEEK_OF_YEAR, 4 * recurrenceInterval);
                }
            }
        }

        return classDates;
    }

    /**
     * Moves forward one day at a time until the default-locale short weekday name (%ta, e.g.
     * "Mon") equals day, ignoring case. If the date is already that weekday, it does not move, so
     * entries in daysOfTheWeek must use that short form.
     */
    private static void advanceToDay(Calendar currentDate, String day) {
        while (!(String.format("%ta", currentDate.getTime())).equalsIgnoreCase(day)) {
            currentDate.add(Calendar.DATE, 1);
        }
    }

    /**
     * Hands the cancellation to the shared VisitCancelPresenter and replaces its listener on every
     * call, so only the latest caller is notified.
     */
    public void cancelVisit(long visitId, int cancelId, VisitCancelPresenter.VisitCancelListener cancelListener) {
        if (cancelPresenter == null) {
            cancelPresenter = new VisitCancelPresenter();
        }
        cancelPresenter.setListener(cancelListener);
        cancelPresenter.cancelVisit(visitId, cancelId);
    }

    /**
     * Cancels by removing the booking directly; lateCancel is not sent to the API and is only
     * passed back to the view.
     */
    public void cancelVisit(long siteVisitId, boolean lateCancel) {
        setLoading(true);
        ApiManager.getInstance().getSchedulingApi().removeBooking(String.valueOf(getSession().getSiteId()), siteVisitId, (result) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onVisitCancelled(lateCancel);
            }
        }, (error) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onCancelVisitError(error);
            }
        });
    }

    /**
     * Fetches the current user for this site; on success the callback receives the session user's
     * username, and the fetched result is not used.
     */
    public void sendActivationEmail(AccountActivationPresenter.ActivationCallback callback) {
        User user = SessionManager.getCurrentUser();
        ApiManager.getInstance().getUserApi().fetchUserForSite(user.getId(), (long) getSession().getSiteId(),
                (result) -> callback.onSuccess(user.getUsername()), callback::onError);
    }

    public void removeVisit(int visitId) {
        final String siteId = String.valueOf(getSession().getSiteId());
        setLoading(true);
        ApiManager.getInstance().getSchedulingApi().removeVisit(visitId, siteId, (result) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onSuccess();
            }
        }, (error) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onRemoveError(error);
            }
        });
    }

    /**
     * isChecked is not sent with the request; it is only passed back to the view on success so the
     * view can show the new state.
     */
    public void toggleFavorite(long typeId, final boolean isChecked) {
        final String siteId = String.valueOf(getSession().getSiteId());
        setLoading(true);
        ApiManager.getInstance().getSchedulingApi().toggleFavorite(siteId, typeId, (result) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onFavoriteUpdated(isChecked);
            }
        }, (error) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onFavoriteError(error);
            }
        });
    }

    /**
     * Stores the request and goes through verification instead of running it here;
     * classScheduleIds and waitlist are kept so onClientsAdded can report them.
     */
    public void addClientsToClasses(final Integer[] classScheduleIds, final boolean waitlist, boolean sendEmail) {
        setLoading(true);
        addRequest = new AddClientsToClassesRequest(classScheduleIds, waitlist, sendEmail,
                (error) -> {
                    addRequest = null;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onBookingError(error);
                    }
                },
                (response) -> {
                    addRequest = null;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onClientsAdded(classScheduleIds, waitlist, response);
                    }
                });
        checkUserVerified();
    }

    public void setPendingBooking(Integer visitId, boolean remove) {
        // Clearing addRequest matters because executePendingRequest checks it before
        // pendingVisitId.
        addRequest = null;
        pendingVisitId = visitId;
        this.remove = remove;
        checkUserVerified();
    }

    /**
     * When the first favorite is cross-regional and a user is logged in, loading stays on until
     * loadPaymentStatus finishes; otherwise the types go straight to the view.
     */
    public void loadFavoriteClasses(Integer typeId) {
        if (favoritesRequest != null) {
            favoritesRequest.cancel();
        }
        String siteId = String.valueOf(getSession().getSiteId());
        setLoading(true);
        favoritesRequest = ApiManager.getInstance().getSchedulingApi().getFavoriteClasses(siteId, typeId, (favorites) -> {
            favoritesRequest = null;
            if (favorites.length > 0 && favorites[0].isCrossRegional() && SessionManager.isLoggedIn()) {
                loadPaymentStatus(favorites);
            } else {
                if (getListener() != null) {
                    getListener().onClassTypesLoaded(favorites);
                }
                setLoading(false);
            }
        }, (error) -> {
            favoritesRequest = null;
            // Loading ends only when a listener is attached, unlike the success path.
            if (getListener() != null) {
                setLoading(false);
                getListener().onLoadError(error);
            }
        });
    }

    public void loadClassSchedule(ClassTypeObject object) {
        Integer typeId = object.getClassTypeId();
        setLoading(true);
        scheduleRequest = new ClassScheduleRequest(typeId,
                object.getStartDate(),
                object.getEndDate(),
                (error) -> {
                    classListRequest = null;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onLoadError(error);
                    }
                },
                (response) -> {
                    setLoading(false);
                    // A response counts as success only if it succeeds and carries a schedule;
                    // otherwise the view gets the no-classes error.
                    if (response.isSuccess() && response.getClassSchedule() != null) {
                        if (getListener() != null) {
                            getListener().onClassScheduleLoaded(response.getClassSchedule());
                        }
                    } else {
                        if (getListener() != null) {
                            ApiException error = new ApiException(Application.requireInstance().getString(R.string.dialog_no_classes_detected));
                            getListener().onLoadError(error);
                        }
                    }
                });
        scheduleRequest.execute();
    }

    /**
     * Fetches classes of the given type between startDate and endDate, keeps those whose start
     * matches classDates, sorts them by date and books them. If nothing matches, the view gets the
     * no-classes error.
     */
    public void addClientsToMatchingClasses(PreferenceStore preferenceStore,
                    List<Date> classDates,
                    Date startDate,
                    Date endDate,
                    Integer classTypeId,
                    Integer classScheduleId) {
        if (classListRequest != null) {
            classListRequest.cancel();
        }
        GymSettings gymSettings = preferenceStore.getGymInfo() != null ? preferenceStore.getGymInfo().getSettings() : null;
        // Workshops are filtered out only when gym settings exist and say not to show them in the
        // classes tab.
        boolean isShouldRemoveWorkshops = gymSettings != null && !gymSettings.getShowWorkshopsInClassesTab();

        setLoading(true);
        classListRequest = new ClassListRequest(isShouldRemoveWorkshops, true, startDate, endDate, classTypeId,
                (error) -> {
                    classListRequest = null;
                    setLoading(false);
                    if (getListener() != null) {
                        getListener().onLoadError(error);
                    }
                },
                (response) -> {
                    classListRequest = null;
                    List<ClassData> classList = response.getClasses();
                    List<ClassData> sortedClasses = new ArrayList<>();
                    if (classList.size() > 0) {
                        for (ClassData currentClass : classList) {
                            // When a schedule id is given, classes from other schedules are
                            // skipped even if their dates match.
                            if (classScheduleId != null && !classScheduleId.equals(currentClass.getClassScheduleId())) {
                                continue;
                            }

                            if (containsClassDate(currentClass, classDates)) {
                                sortedClasses.add(currentClass);
                            }
                        }
                    }

                    // Sort the classes by date.
                    Collections.sort(sortedClasses, GetClassesResponse.getClassDataComparatorByDate());

                    int numClasses = sortedClasses.size();
                    Integer[] classScheduleIds = new Integer[numClasses];
                    for (int i = 0; i < numClasses; i++) {
                        // The ids are taken after sorting, so the booking request lists classes in
                        // date order.
                        classScheduleIds[i] = sortedClasses.get(i).getId();
                    }

                    if (numClasses > 0) {
                        String KEY_EMAIL_CONFIRMATION = Application.requireInstance().getString(R.string.preference_key_email_confirmation);
                        // Email confirmation defaults to on when the preference has never been
                        // set.
                        boolean sendEmail = PreferenceManager.getDefaultSharedPreferences(Application.requireInstance()).getBoolean(KEY_EMAIL_CONFIRMATION, true);
                        // Booking here only stores the request and starts verification; loading
                        // stays on until executePendingRequest finishes.
                        addClientsToClasses(classScheduleIds, false, sendEmail);
                    } else {
                        ApiException error = new ApiException(Application.requireInstance().getString(R.string.dialog_no_classes_detected));
                        setLoading(false);
                        if (getListener() != null) {
                            getListener().onLoadError(error);
                        }
                    }
                });

        classListRequest.execute();
    }

    public void checkIn(Visit[] visits) {
        // Any check-in still running is cancelled even when the new visits array is null or empty,
        // and in that case no request is sent.
        if (checkinRequest != null) {
            checkinRequest.cancel();
        }
        if (visits != null && visits.length > 0) {
            setLoading(true);
            // Only the first visit is checked in; any other visits are ignored.
            long visitId = visits[0].getSiteVisitId();
            checkinRequest = new CheckinRequest(visitId,
                    (error) -> {
                        setLoading(false);
                        if (getListener() != null) {
                            getListener().onVisitError(error);
                        }
                    },
                    (response) -> {
                        setLoading(false);
                        if (response.isSuccess()) {
                            // Only the first returned visit is converted through DomainMapper and
                            // shown.
                            com.weldaza.fma.model.Visit visit = response.getVisits().get(0);
                            if (getListener() != null) {
                                getListener().onVisitLoaded(DomainMapper.convertVisit(visit));
                            }
                        } else {
                            if (getListener() != null) {
                                getListener().onVisitError(new ApiException());
                            }
                        }
                    });
            checkinRequest.execute();
        }
    }

    /**
     * Only the first type object is updated with the payment status, matching the cross-regional
     * check in loadFavoriteClasses; the whole array is then passed to the view.
     */
    private void loadPaymentStatus(ClassTypeObject[] classTypeObjects) {
        ApiManager.getInstance().getSchedulingApi().getPaymentStatus(classTypeObjects[0], (paymentStatus) -> {
            classTypeObjects[0].updateClassStatusWithPaymentStatus(paymentStatus);
            setLoading(false);
            if (getListener() != null) {
                getListener().onClassTypesLoaded(classTypeObjects);
            }
        }, (error) -> {
            setLoading(false);
            if (getListener() != null) {
                getListener().onLoadError(error);
            }
        });
    }

    public interface AddClientsToClassesView extends BasePresenter.BookingView {

        void onFavoriteUpdated(boolean isChecked);

        void onClassTypesLoaded(ClassTypeObject[] typeObjects);

        void onClientsAdded(Integer[] classScheduleIds, boolean waitlist, AddClientsToClassesResponse response);


        void onLoadError(Exception error);

        void onVisitLoaded(Visit visit);

        void onVisitError(Exception error);

        void onClassScheduleLoaded(ClassSchedule schedule);

        /**
         * Favorite errors go to onBookingError unless the view overrides this.
         */
        default void onFavoriteError(Exception error) {
            onBookingError(error);
        }

        /**
         * Does nothing by default, so views that ignore removals need not implement it.
         */
        default void onRemoveSuccess(long visitId) {
        }

        void onVisitCancelled(boolean lateCancel);

        void onCancelVisitError(Exception error);

        void onRemoveError(Exception error);

        void onSuccess();

        void onAddSuccess(long visitId);

        void onRetryRequested();
    }

}
