/*
 * Lets a user turn one class into a recurring booking and then book it. onCreate reads the class
 * from the arguments and either seeds the date range from the class start or restores it from
 * saved state. onResume reattaches the presenter and, when needed, loads the class schedule
 * through registerClass; onClassScheduleLoaded then fills the weekday choices. Tapping a
 * reservation row opens a dialog whose listener writes the new value into the matching field and
 * cell and recounts the dates. The recurring button computes the dates and sends the booking, and
 * onClientsAdded shows a summary that can lead to calendar permission and calendar events.
 */
package com.weldaza.fma.views.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.AddClientsToClassesPresenter;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.views.ReservationCellInfo;
import com.weldaza.fma.util.AlarmScheduler;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.PermissionHelper;
import com.weldaza.fma.util.ShareIntents;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.ReservationAdapter;
import com.weldaza.fma.views.fragments.viewholders.AppointmentDetailViewHolder;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.BookingSummaryDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.CalendarDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.DaysDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.EveryDialogFragment;
import com.weldaza.fma.views.widgets.calendarview.CalendarDatePickerDialog;
import com.weldaza.fma.views.widgets.calendarview.CalendarView;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Visit;

import app.api.DomainMapper;
import app.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import state.retain.RetainedStateHolder;
import timber.log.Timber;

/**
 * Serves as the presenter's view, the click listener for the reservation rows, the holder of the
 * retained presenter, and the listener for action-dialog buttons; every callback reads and writes
 * the same instance fields below.
 */
public class ClassSignupFragment extends BaseFragment implements AdapterView.OnItemClickListener, AddClientsToClassesPresenter.AddClientsToClassesView, RetainedStateHolder, ActionDialogFragment.ConfirmationDialogListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; each key must be the
     * same on both sides or the value comes back as a default.
     */
    private static final String SAVED_START_DATE = "SAVED_START_DATE";
    private static final String SAVED_END_DATE = "SAVED_END_DATE";
    private static final String SAVED_DATE_PICKER_INDEX = "SAVED_DATE_PICKER_INDEX";
    private static final String SAVED_DAYS_OF_WEEK = "SAVED_DAYS_OF_WEEK";
    private static final String SAVED_SELECTED_DAYS_OF_WEEK = "SAVED_SELECTED_DAYS_OF_WEEK";
    private static final String SAVED_EVERY_AMOUNT_VALUE = "SAVED_EVERY_AMOUNT_VALUE";
    private static final String SAVED_EVERY_TYPE_VALUE = "SAVED_EVERY_TYPE_VALUE";
    private static final String SAVED_CLASS_SCHEDULE = "SAVED_CLASS_SCHEDULE";
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult; results carrying
     * any other code are handed to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 273;

    /**
     * Tags given to the action dialogs so that onDialogButtonClicked can tell which dialog a
     * button press came from.
     */
    private static final String DIALOG_TAG_REQUIRED_FIELDS = "DIALOG_TAG_REQUIRED_FIELDS";
    private static final String DIALOG_TAG_BILLING_INFO = "DIALOG_TAG_BILLING_INFO";
    private static final String DIALOG_TAG_ACTIVATE_ACCOUNT = "DIALOG_TAG_ACTIVATE_ACCOUNT";

    /**
     * Bounds of the booking range, passed both to the date count and to the booking request; on a
     * fresh create both start at the class start time.
     */
    private Date startDate;
    private Date endDate;

    private ClassTypeObject classObject;
    /**
     * Parallel arrays: selectedDays[i] says whether daysOfWeek[i] is chosen, and the loops index
     * both by daysOfWeek.length, so they must keep the same length.
     */
    private String[] daysOfWeek;
    /**
     * Recurrence values that fill the text of row 0 and are passed to getClassDates; they default
     * to the first entries of the every_amount and every_types arrays.
     */
    private String everyAmount;
    private String everyType;
    /**
     * Row (2 for start, 3 for end) that last opened the calendar dialog; it is saved so that a
     * calendar dialog reattached after recreation still reports to the right date.
     */
    private int datePickerIndex;
    private boolean[] selectedDays;
    private ClassSchedule classSchedule;
    /**
     * True on a fresh create; false after a restore or once the schedule has loaded, and onResume
     * calls registerClass only while it is true.
     */
    private boolean needsReload;

    private ListView reservationListView;
    private ReservationAdapter reservationAdapter;
    /**
     * One cell per reservation_items entry; listeners address them by index (0 recurrence, 1 days,
     * 2 start, 3 end, 4 count) and must call notifyDataSetChanged after a change.
     */
    private List<ReservationCellInfo> reservationCells;

    private Button recurringButton;

    /**
     * Built on the first tap of their row and reused afterwards, so each keeps the values it was
     * given when it was first created.
     */
    private DialogFragment everyDialog;
    private DialogFragment daysDialog;

    private AppointmentDetailViewHolder classDetailView;

    private AddClientsToClassesPresenter signupPresenter;
    private PreferenceStore userSession;

    /**
     * Short weekday in the default locale, for example "Mon", used to seed the single default day.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    /**
     * Full weekday plus month and day, for example "Monday Mar/4", shown in parentheses on the
     * date rows.
     */
    private final SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEEE MMM/d", Locale.getDefault());

    /**
     * Routes a picked date to the start or end handler according to which row opened the calendar.
     */
    private CalendarDatePickerDialog.OnDateSetListener datePickerListener = new CalendarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSelected(final CalendarView view, final int year, final int month, final int day) {
            // Indexes 2 and 3 are the row positions that createDialog records before it returns a
            // calendar dialog.
            if (datePickerIndex == 2) {
                onStartDateSelected(day, month, year);
            } else if (datePickerIndex == 3) {
                onEndDateSelected(day, month, year);
            }
        }
    };

    /**
     * Stores the chosen recurrence, rewrites row 0 and recounts the dates before the list is
     * refreshed.
     */
    private EveryDialogFragment.OnEverySelectedListener everyListener = new EveryDialogFragment.OnEverySelectedListener() {
        @Override
        public void onEverySelected(final String type, final String amount) {
            everyAmount = amount;
            everyType = type;
            String weeks = getString(R.string.reservation_weeks_row, everyAmount, everyType);
            reservationCells.get(0).setText(weeks);
            updateReservationCount();
            reservationAdapter.notifyDataSetChanged();
        }
    };

    private DaysDialogFragment.OnDaysSelectedListener daysListener = new DaysDialogFragment.OnDaysSelectedListener() {
        @Override
        public void onDaysSelected(final String[] daysOfWeek, final boolean[] selectedDays) {
            // Collects the chosen names in order: days {Mon, Wed, Fri} with flags {true, false,
            // true} give k = 2 and sD = {Mon, Fri}, which row 1 shows as "Mon - Fri".
            String[] tmpSelectedDays = new String[daysOfWeek.length];
            int k = 0;

            for (int i = 0; i < daysOfWeek.length; i++) {
                if (selectedDays[i]) {
                    tmpSelectedDays[k] = daysOfWeek[i];
                    k++;
                }
            }

            String[] sD = new String[k];
            System.arraycopy(tmpSelectedDays, 0, sD, 0, k);

            // Only the flags are stored; the daysOfWeek parameter hides the field, which keeps its
            // current array.
            ClassSignupFragment.this.selectedDays = selectedDays;
            reservationCells.get(1).setText(StringUtils.join(sD, " - "));
            updateReservationCount();
            reservationAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRetryRequested() {
        // Hands the retry to the presenter, which replays the request it holds as pending.
        signupPresenter.executePendingRequest();
    }

    private void addToCalendar() {
        // Builds a share intent for the class with the session and starts it from the host
        // activity.
        Intent intent = ShareIntents.shareClassIntent(getActivity(), userSession, classObject);
        getActivity().startActivity(intent);
    }

    private void showActivateAccountDialog() {
        // The progress dialog is closed first so that it does not stay above the activation
        // dialog.
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showActivateAccountDialog(getFragmentManager(), getTag(), DIALOG_TAG_ACTIVATE_ACCOUNT);
    }

    private void updateReservationCount() {
        // Until a schedule has loaded the count row keeps its current text, which starts as "1".
        if (classSchedule != null) {
            List<Date> dateList = AddClientsToClassesPresenter.getClassDates(daysOfWeek,
                    everyAmount,
                    selectedDays,
                    everyType,
                    classSchedule,
                    startDate,
                    endDate);

            // The count shown is the number of dates that getClassDates yields for the current
            // range, days and recurrence.
            reservationCells.get(4).setText(dateList.size() + "");
        }
    }

    private void updateGymSettings() {
        // Reads the gym and location settings from the preference store; when no location settings
        // exist, the subs flag is false.
        final PreferenceStore userSession = PreferenceStore.getInstance(getActivity());
        GymSettings gymSettings = userSession.getGymInfo().getSettings();
        LocationMBOSettings locationSettings = userSession.getLocationSettings();
        boolean subsInRed = locationSettings != null ? locationSettings.getSubsInRed() : false;
        classDetailView.bindClassInfo(classObject, gymSettings, subsInRed);
    }

    private void setupReservationList() {
        final Resources resources = getResources();

        final String[] everyTypes = resources.getStringArray(R.array.every_types);
        final String[] weeks = resources.getStringArray(R.array.every_amount);

        // When neither a restore nor a loaded schedule has supplied days, the class's own weekday
        // (for example "Tue") is offered as the only choice, already selected.
        if (daysOfWeek == null || selectedDays == null) {
            final String day = dayFormat.format(classObject.getStartDate());
            daysOfWeek = new String[] { day };
            selectedDays = new boolean[] { true };
        }

        // The defaults apply only while no value is set, so restored or chosen values are kept.
        if (everyAmount == null) everyAmount = weeks[0];
        if (everyType == null) everyType = everyTypes[0];

        reservationCells = new ArrayList<>();

        String[] options = getResources().getStringArray(R.array.reservation_items);
        ReservationCellInfo info;
        boolean showAccessory;
        String value;

        for (int i = 0; i < options.length; i++) {
            info = new ReservationCellInfo();
            info.setTitle(options[i]);
            showAccessory = true;
            // Rows past index 4 keep this placeholder text and show no arrow.
            value = "Error";

            if (i == 0) {
                value = getString(R.string.reservation_weeks_row, this.everyAmount, this.everyType);
            } else if (i == 1) {
                // Row 1 lists only the selected day names joined with " - ", compacted the same
                // way daysListener does it.
                String[] sessionSelectedDays = new String[this.daysOfWeek.length];
                int k = 0;

                for (int j = 0; j < this.daysOfWeek.length; j++) {
                    if (this.selectedDays[j]) {
                        sessionSelectedDays[k] = this.daysOfWeek[j];
                        k++;
                    }
                }

                String[] day = new String[k];
                System.arraycopy(sessionSelectedDays, 0, day, 0, k);
                value = StringUtils.join(day, " - ");
            } else if (i == 2) {
                // Rows 2 and 3 show their date in parentheses, for example "(Monday Mar/4)".
                value = String.format("(%s)", dayDateFormat.format(startDate));
            } else if (i == 3) {
                value = String.format("(%s)", dayDateFormat.format(endDate));
            } else if (i == 4) {
                // The count row shows no arrow; its "1" is replaced by updateReservationCount once
                // a schedule is present.
                value = "1";
                showAccessory = false;
            } else {
                showAccessory = false;
            }

            info.setText(value);
            info.setShowArrow(showAccessory);
            reservationCells.add(info);
        }

        // The adapter holds this same list, so later edits to the cells appear after
        // notifyDataSetChanged.
        reservationAdapter = new ReservationAdapter(getActivity(), reservationCells);
        reservationListView.setAdapter(reservationAdapter);
        reservationListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class to book comes from the fragment arguments under this key.
        classObject = getArguments().getParcelable("ScheduleClassSignupFragment.ARG_CLASS");
        needsReload = true;

        if (savedInstanceState == null) {
            if (classObject != null) {
                // Start and end are separate Date objects built from the same millisecond value,
                // so a later change to one does not affect the class or the other.
                startDate = new Date(classObject.getStartDate().getTime());
                endDate = new Date(classObject.getStartDate().getTime());
            }
        } else {
            // Dates come back from their millisecond values; the recurrence, days and schedule
            // come back from their own keys.
            long startTime = savedInstanceState.getLong(SAVED_START_DATE);
            long endTime = savedInstanceState.getLong(SAVED_END_DATE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            startDate = calendar.getTime();
            calendar.setTimeInMillis(endTime);
            endDate = calendar.getTime();
            datePickerIndex = savedInstanceState.getInt(SAVED_DATE_PICKER_INDEX);

            everyAmount = savedInstanceState.getString(SAVED_EVERY_AMOUNT_VALUE);
            everyType = savedInstanceState.getString(SAVED_EVERY_TYPE_VALUE);
            daysOfWeek = savedInstanceState.getStringArray(SAVED_DAYS_OF_WEEK);
            selectedDays = savedInstanceState.getBooleanArray(SAVED_SELECTED_DAYS_OF_WEEK);

            classSchedule = savedInstanceState.getParcelable(SAVED_CLASS_SCHEDULE);

            // The schedule was restored, so onResume does not request it again.
            needsReload = false;
        }

        // A presenter is created only when none is set, so one already supplied through
        // restoreRetainedState is kept.
        if (signupPresenter == null) {
            signupPresenter = new AddClientsToClassesPresenter(this, getApp().getPreferenceStore(), this);
        }

        userSession = getApp().getPreferenceStore();

        // After recreation a visible dialog still points to listener objects of the old instance;
        // reattaching routes its results to this instance's fields.
        if (savedInstanceState != null) {
            DialogFragment fragment = DialogHelper.findVisibleDialog(getActivity());
            if (fragment != null) {
                reattachDialogListener(fragment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_class_signup, container, false);

        classDetailView = new AppointmentDetailViewHolder(this, rootView);

        View detaiContainer = rootView.findViewById(R.id.classDetailBackground);
        // The detail background is the theme colour at 0.8 alpha, so the content behind it partly
        // shows through.
        Drawable detailBackground = new ColorDrawable(ColorUtils2.applyAlpha(ContextCompat.getColor(getContext(), R.color.classDetailTextBackground), 0.8F));
        detaiContainer.setBackgroundDrawable(detailBackground);

        recurringButton = (Button) rootView.findViewById(R.id.class_reservation_recurring);
        reservationListView = (ListView) rootView.findViewById(R.id.class_reservation_list);

        // The list must be built before updateGymSettings and before onResume, because both reach
        // the cells and the adapter.
        setupReservationList();
        // Booking uses the class description id of the loaded schedule, so classSchedule must be
        // set by the time the button is pressed.
        recurringButton.setOnClickListener(v -> bookClass(classSchedule.getClassDescription().getId()));
        ButtonStyler.applyButtonStyle(recurringButton, ContextCompat.getColor(getContext(), R.color.successAction));
        updateGymSettings();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position selects the dialog; positions without a dialog return null and nothing
        // is shown.
        DialogFragment dialogFragment = createDialog(position);
        if (dialogFragment != null) {
            DialogHelper.showDialog(getActivity(), dialogFragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is detached so that presenter results do not reach a paused fragment;
        // onResume attaches it again.
        getDialogHelper().dismissProgressDialog();
        signupPresenter.setListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // On a grant, the class list that requestCalendarAccess stored in the arguments is
            // passed back into the same flow to add the events.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                requestCalendarAccess(getArguments().getParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT"));
            } else {
                // On a denial where a rationale may still be shown, the reason is explained and
                // the request is sent again when the dialog is dismissed; otherwise nothing
                // happens.
                if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getCalendarPermission())) {
                    String title = getString(R.string.permissions_request_title);
                    String message = getString(R.string.permissions_request_calendar, getString(R.string.app_name));
                    getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_calendar, R.color.primaryAction, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), PERMISSION_REQUEST_CODE);
                        }
                    });
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached again before anything else so that results from a request
        // already running reach this instance.
        signupPresenter.onResume();
        signupPresenter.setListener(this);

        updateReservationCount();

        // A request still running when the fragment resumes gets its progress dialog back, since
        // onPause dismissed it.
        if (signupPresenter.isLoading()) {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        } else {
            MainNavigationActivity mainActivity = (MainNavigationActivity) getActivity();
            // A booking still pending on the activity is resumed here
            if (mainActivity.getPendingAction() == 4095 && classSchedule != null) {
                // The pending value is cleared before the click so that a later resume does not
                // book the class a second time.
                mainActivity.setPendingAction(0);
                recurringButton.performClick();
            } else {
                // a booking action left from another screen is not this schedule's
                if (mainActivity.getPendingAction() == 4095) mainActivity.setPendingAction(0);
                // The schedule is requested only on a fresh create that has not loaded it yet.
                if (needsReload) registerClass();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dates are stored as milliseconds and rebuilt in onCreate.
        outState.putLong(SAVED_START_DATE, startDate.getTime());
        outState.putLong(SAVED_END_DATE, endDate.getTime());
        outState.putInt(SAVED_DATE_PICKER_INDEX, datePickerIndex);

        outState.putString(SAVED_EVERY_AMOUNT_VALUE, everyAmount);
        outState.putString(SAVED_EVERY_TYPE_VALUE, everyType);
        outState.putStringArray(SAVED_DAYS_OF_WEEK, daysOfWeek);
        outState.putBooleanArray(SAVED_SELECTED_DAYS_OF_WEEK, selectedDays);

        outState.putParcelable(SAVED_CLASS_SCHEDULE, classSchedule);
    }

    protected void registerClass() {
        // The result arrives in onClassScheduleLoaded on success or in onLoadError on failure, and
        // each of them closes this progress dialog.
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        signupPresenter.loadClassSchedule(classObject);
    }

    @Override
    public void onLoadError(final Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onBookingError(final Exception exception) {
        // Volley errors get the generic network message; any other exception is shown with its own
        // message.
        if (exception instanceof VolleyError) {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showNetworkError();
        } else {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(exception);
        }
    }

    @Override
    public void onBookingFailed() {
        getDialogHelper().dismissProgressDialog();
        // Shown when the booking fails; onDialogButtonClicked handles its buttons through
        // DIALOG_TAG_REQUIRED_FIELDS.
        DialogHelper.showRequiredFieldsDialog(getFragmentManager(), getTag(), DIALOG_TAG_REQUIRED_FIELDS);
    }

    @Override
    public void onProfileEditRequired() {
        getDialogHelper().dismissProgressDialog();
        // Its buttons are handled in onDialogButtonClicked through DIALOG_TAG_BILLING_INFO.
        DialogHelper.showBillingInfoDialog(getFragmentManager(), getTag(), DIALOG_TAG_BILLING_INFO);
    }

    protected DialogFragment createDialog(int position) {
        Calendar calendar;
        int year;
        int month;
        int day;

        switch (position) {
            case 0:
                // The recurrence dialog is created on the first tap only and reused after that.
                if (everyDialog == null) {
                    everyDialog = EveryDialogFragment.newInstance(R.string.class_signup_make_this_reservation_every, everyAmount, everyType, everyListener);
                }

                return everyDialog;
            case 1:
                if (daysDialog == null) {
                    daysDialog = DaysDialogFragment.newInstance(R.string.class_signup_select_day, daysOfWeek, selectedDays, daysListener);
                }

                return daysDialog;
            case 2:
                // The calendar opens on the current start date; the month is Calendar's zero-based
                // value, passed on as it is.
                calendar = new GregorianCalendar();
                calendar.setTime(startDate);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // The row index is recorded before the dialog is returned, so the listener can
                // tell which date to set.
                datePickerIndex = 2;
                return CalendarDialogFragment.newInstance(datePickerListener, year, month, day);
            case 3:
                calendar = new GregorianCalendar();
                calendar.setTime(endDate);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerIndex = 3;
                return CalendarDialogFragment.newInstance(datePickerListener, year, month, day);
        }

        // Positions other than 0 to 3 have no dialog.
        return null;
    }

    @Override
    public void onRemoveError(final Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    /**
     * These callbacks belong to the presenter's view interface and are not used by this screen.
     */
    @Override
    public void onAddSuccess(long visitId) {

    }

    @Override
    public void onAccountUnverified() {
        showActivateAccountDialog();
    }

    @Override
    public void onRemoveSuccess(long visitId) {

    }

    @Override
    public void onVisitError(Exception exception) {

    }

    @Override
    public void onCancelVisitError(Exception exception) {

    }

    @Override
    public void onFavoriteUpdated(final boolean isChecked) {

    }

    @Override
    public void onVisitLoaded(final Visit visit) {

    }

    @Override
    public void onClassTypesLoaded(final ClassTypeObject[] upcomingClasses) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onVisitCancelled(boolean lateCancel) {

    }

    /**
     * Matches the dialog's type to the listener field that handles it; any other dialog type is
     * left as it is.
     */
    protected void reattachDialogListener(final DialogFragment dialog) {
        if (dialog instanceof CalendarDialogFragment) {
            CalendarDialogFragment calendarDialog = (CalendarDialogFragment) dialog;
            calendarDialog.setListener(datePickerListener);
        } else if (dialog instanceof EveryDialogFragment) {
            EveryDialogFragment everyDialog = (EveryDialogFragment) dialog;
            everyDialog.setListener(everyListener);
        } else if (dialog instanceof DaysDialogFragment) {
            DaysDialogFragment daysDialog = (DaysDialogFragment) dialog;
            daysDialog.setListener(daysListener);
        }
    }

    private void onEndDateSelected(final int day, final int month, final int year) {
        // The chosen day is built at local midnight and compared with the class by year and by day
        // of the year.
        Calendar endCalendar = new GregorianCalendar(year, month, day);
        Calendar classCalendar = Calendar.getInstance();
        classCalendar.setTime(classObject.getStartDate());

        // For a class on day 100 of year Y, choosing day 99 of Y is refused, day 100 of Y is
        // accepted, and any day of year Y+1 is accepted because classYear >= endYear is then
        // false.
        int endDay = endCalendar.get(Calendar.DAY_OF_YEAR);
        int endYear = endCalendar.get(Calendar.YEAR);
        int classDay = classCalendar.get(Calendar.DAY_OF_YEAR);
        int classYear = classCalendar.get(Calendar.YEAR);

        // The end date must not come before the day of the class
        if (classYear >= endYear && (classYear != endYear || classDay > endDay)) {
            ApiException error = new ApiException(getString(R.string.class_signup_date_end_before_start));
            getDialogHelper().showError(error);

        } else {
            // Only an accepted end date is stored and shown in row 3, and the count is refreshed.
            endDate = endCalendar.getTime();

            String value = String.format("(%s)", dayDateFormat.format(endDate));
            reservationCells.get(3).setText(value);
            updateReservationCount();
            reservationAdapter.notifyDataSetChanged();
        }
    }

    private void onStartDateSelected(int day, int month, int year) {
        // Same year and day-of-year check as for the end date, with a start-date error message.
        Calendar startCalendar = new GregorianCalendar(year, month, day);
        Calendar classCalendar = Calendar.getInstance();
        classCalendar.setTime(classObject.getStartDate());

        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
        int startYear = startCalendar.get(Calendar.YEAR);
        int classDay = classCalendar.get(Calendar.DAY_OF_YEAR);
        int classYear = classCalendar.get(Calendar.YEAR);

        // The start date must not come before the day of the class
        if (classYear >= startYear && (classYear != startYear || classDay > startDay)) {
            ApiException error = new ApiException(getString(R.string.class_signup_date_start_before_class));
            getDialogHelper().showError(error);

        } else {
            startDate = startCalendar.getTime();

            // A start date later than the end date moves the end date to the same day through
            // onEndDateSelected, which also updates row 3 and the count.
            if (startDate.after(endDate)) {
                onEndDateSelected(day, month, year);
            }

            // Row 2 is written after any move of the end date, so both date rows match the stored
            // fields.
            String value = String.format("(%s)", dayDateFormat.format(startDate));
            reservationCells.get(2).setText(value);
            updateReservationCount();
            reservationAdapter.notifyDataSetChanged();
        }
    }

    protected void bookClass(final Integer classId) {
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);

        // The dates come from the same getClassDates call that fills the count row, so the booking
        // covers exactly the number of classes shown.
        List<Date> dateList = AddClientsToClassesPresenter.getClassDates(daysOfWeek,
                                                             everyAmount,
                                                             selectedDays,
                                                             everyType,
                                                             classSchedule,
                                                             startDate,
                                                             endDate);

        // Sends the date list, the range, the class id and the schedule id; the result arrives in
        // onClientsAdded or in one of the error callbacks.
        signupPresenter.addClientsToMatchingClasses(getApp().getPreferenceStore(),
                          dateList,
                          startDate,
                          endDate,
                          classId,
                          classSchedule.getId());
    }

    @Override
    public void onClientsAdded(final Integer[] classIds, final boolean waitList, final AddClientsToClassesResponse addClientsToClassesResponse) {
        getDialogHelper().dismissProgressDialog();

        Map<String, String> trackingParams = new HashMap<>();
        trackingParams.put("clientID", String.valueOf(SessionManager.getCurrentUser().getId()));
        trackingParams.put("classIDs", TextUtils.join(",", classIds));
        trackingParams.put("isWaitList", String.valueOf(false));
        trackingParams.put("API response Status", addClientsToClassesResponse.getStatus());

        // A copy of the response list, so the sort below leaves the response itself as it was.
        final ArrayList<ClassData> classes = new ArrayList<>(addClientsToClassesResponse.getClasses());

        if (addClientsToClassesResponse.isSuccess()) {
            // After the sort by date, index 0 is the earliest class, and it is used for the visit
            // and for the review alarm.
            Collections.sort(classes, GetClassesResponse.getClassDataComparatorByDate());

            final ClassData bookedClass = classes.get(0);
            final Visit visit = new Visit();
            visit.setId(bookedClass.getId());
            visit.setClassName(bookedClass.getClassDescription().getName());
            visit.setStartTimeString(DateFormats.formatTime(bookedClass.getStartDateTime()));
            visit.setEndTimeString(DateFormats.formatDate(bookedClass.getEndDateTime()));

            // The review alarm is set only when review notifications are on; it uses the class end
            // time, and the app name stands in when no gym is selected.
            if (userSession.isReviewNotificationEnabled()) {
                String gymName = getApp().getSelectedGym() != null ?
                        getApp().getSelectedGym().getName()
                        : getString(R.string.app_name);

                AlarmScheduler.scheduleClassReview(getContext(),
                        bookedClass.getId(),
                        userSession.getMasterLocationId(),
                        gymName,
                        bookedClass.getEndDateTime());
            }

            // Updates the in-memory class with the new visit and status so that views bound to it
            // show it as booked; the registered count is raised only for classes with a positive
            // capacity.
            final Visit[] visits = new Visit[] { visit };
            classObject.setVisits(visits);
            classObject.getStatus().setId(2);

            if (classObject.getCapacity() > 0) {
                classObject.setNumberRegistered(classObject.getNumberRegistered() + 1);
            }

            // Before we broadcast the geofence intent, make sure we have location permissions.
            final FragmentActivity activity = getActivity();
            // The geofence broadcast is sent only when the activity is present and location
            // permission is granted.
            if (activity != null && PermissionHelper.Companion.isLocationPermissionGranted(activity)) {
                Intent intent = new Intent(getContext(), GeofenceRegistrationReceiver.class);
                intent.setAction(GeofenceRegistrationReceiver.GEOFENCE_REGISTER_ACTION);
                getActivity().sendBroadcast(intent);
            }

        } else {
            // On failure the merged error text is added to the tracking data; the summary is still
            // shown.
            trackingParams.put("ErrorMessage", addClientsToClassesResponse.getMergedErrorMessages());
        }

        // Dismissing the summary starts the share-to-calendar intent through addToCalendar.
        final DialogInterface.OnDismissListener addToCalendarListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                addToCalendar();
            }
        };

        final DialogInterface.OnClickListener bookingSummaryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Any button but the positive one leaves the screen; the positive one moves on to
                // the calendar flow.
                if (position != DialogInterface.BUTTON_POSITIVE) {
                    MainNavigationActivity mainActivity = (MainNavigationActivity) getActivity();
                    mainActivity.navigateBack();
                } else {
                    final ArrayList<ClassData> successfullyBookedClasses = new ArrayList<>();

                    // Keep only the classes that were booked without messages
                    for (ClassData classData : classes) {
                        // Classes whose merged messages are null or empty count as booked cleanly
                        // and are the only ones sent on to the calendar.
                        if (classData.getMergedMessages() == null || classData.getMergedMessages().size() == 0) {
                            successfullyBookedClasses.add(classData);
                        }
                    }

                    requestCalendarAccess(successfullyBookedClasses);
                }
            }
        };

        // The summary lists every returned class, whether or not its booking succeeded.
        BookingSummaryDialogFragment summaryDialog = BookingSummaryDialogFragment.newInstance(R.string.booking_summary,
                classes,
                bookingSummaryListener,
                addToCalendarListener);

        DialogHelper.showDialog(getActivity(), summaryDialog);

        // The analytics event is sent after the summary dialog is shown.
        AnalyticsTracker.getInstance().trackEventWithProperties("AddClientsToClasses", trackingParams);
    }

    @Override
    public Map<String, Object> getRetainedState() {
        // The presenter is stored under its runtime class's simple name; restoreRetainedState
        // reads it with AddClientsToClassesPresenter's simple name, so the two match only while
        // that is the exact runtime class.
        HashMap<String, Object> retainedObjects = new HashMap<>();
        retainedObjects.put(signupPresenter.getClass().getSimpleName(), signupPresenter);
        return retainedObjects;
    }

    @Override
    public void onClassScheduleLoaded(ClassSchedule clazzSchedule){
        classSchedule = clazzSchedule;
        daysOfWeek = new String[0];
        selectedDays = new boolean[daysOfWeek.length];

        // Extract a set of all potential days of week from the class schedule
        daysOfWeek = new String[0];
        // The weekday choices become the keys of the schedule's day map, in the order its key set
        // iterates, all of them unselected at first.
        Set<String> allDaysOfWeek = clazzSchedule.getDaysOfWeekString().keySet();
        daysOfWeek = new String[allDaysOfWeek.size()];
        selectedDays = new boolean[daysOfWeek.length];
        daysOfWeek = allDaysOfWeek.toArray(daysOfWeek);

        // Pre-select the day for the class
        for (int i = 0; i < daysOfWeek.length; i++) {
            // "%ta" gives the short weekday name in the default locale, for example "Tue", and it
            // is compared without regard to case, so only a key in that form is preselected.
            String DayOfWeekKey = String.format("%ta", classObject.getStartDate());
            if (DayOfWeekKey.equalsIgnoreCase(daysOfWeek[i])) {
                selectedDays[i] = true;
            }
        }

        // The schedule is loaded, so it is not requested again on resume
        needsReload = false;
        // The count is refreshed against the new schedule and the progress dialog opened by
        // registerClass is closed.
        updateReservationCount();
        getDialogHelper().dismissProgressDialog();
    }

    private void requestCalendarAccess(ArrayList<ClassData> classData) {
        final FragmentActivity activity = getActivity();
        // Without calendar permission, the list is stored so that onRequestPermissionsResult can
        // resume; otherwise the events are built at once.
        if (activity != null && !PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            // The arguments bundle holds the list because it survives recreation; a new bundle is
            // attached when the fragment has none.
            Bundle outState = getArguments();
            if (outState == null) {
                outState = new Bundle();
                setArguments(outState);
            }

            outState.putParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT", classData);

            // When a rationale may be shown, the reason is explained first and the request is sent
            // when that dialog is dismissed; otherwise the request is sent at once.
            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getCalendarPermission())) {
                // Explain why the permission is needed, then request it again once the alert is dismissed.
                String title = getString(R.string.permissions_request_title);
                String message = getString(R.string.permissions_request_calendar, getString(R.string.app_name));
                getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_calendar, R.color.primaryAction, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), PERMISSION_REQUEST_CODE);
                    }
                });
            } else {
                requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), PERMISSION_REQUEST_CODE);
            }
        } else {
            // One event builder per class, carrying its name and its start and end; clicking in
            // the events dialog navigates back.
            List<DateUtils2.Builder> classVisits = new ArrayList<>();
            for (int i = 0; i < classData.size(); i++) {
                classVisits.add(new DateUtils2.Builder().setTitle(classData.get(i).getClassDescription().getName())
                        .setStart(classData.get(i).getStartDateTime()).setEnd(classData.get(i).getEndDateTime()));
            }

            DateUtils2.showEvents(classVisits, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainNavigationActivity mainActivity = (MainNavigationActivity) getActivity();
                    mainActivity.navigateBack();
                }
            }, activity);
        }
    }

    @Override
    public void restoreRetainedState(@NonNull Map<String, Object> savedProperties) {
        // Replaces the presenter with the one kept across recreation under its class's simple
        // name.
        signupPresenter = (AddClientsToClassesPresenter) savedProperties.get(AddClientsToClassesPresenter.class.getSimpleName());
    }

    @Override
    public void onDialogButtonClicked(ActionDialogFragment dialog, final String dialogTag, final int which) {
        // Each tag leads to a single button value that does something: for required fields it
        // opens the info screen, for billing it opens another screen, and for activation it
        // verifies the user; other presses are only logged or ignored.
        if (DIALOG_TAG_REQUIRED_FIELDS.equals(dialogTag)) {
            if (which == 3) {
                if (getActivity() instanceof MainNavigationActivity) {
                    MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                    activity.navigateTo(Navigator.createMyInfoFragment());
                }
            } else {
                Timber.d("Dialog tapped on button %d", which);
            }
        } else if (DIALOG_TAG_BILLING_INFO.equals(dialogTag)) {
            if (which == 3) {
                if (getActivity() instanceof MainNavigationActivity) {
                    MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                    activity.navigateTo(Navigator.createQuaternaryFragment());
                }
            } else {
                Timber.d("Dialog tapped on button %d", which);
            }
        } else if (DIALOG_TAG_ACTIVATE_ACCOUNT.equals(dialogTag)) {
            if (which == 4) {
                // Both verification callbacks close the loading dialog; on success the activation
                // dialog shows the username returned.
                getDialogHelper().showLoadingDialog();
                signupPresenter.verifyUser(new LoginPresenter.UsernameCallback() {
                    @Override
                    public void onUsernameLoaded(String username) {
                        getDialogHelper().dismissProgressDialog();
                        DialogHelper.showAccountActivationDialog(getFragmentManager(), getContext(), username, getTag());
                    }

                    @Override
                    public void onError(Exception exception) {
                        getDialogHelper().dismissProgressDialog();
                        getDialogHelper().showError(exception);
                    }
                });
            }
        }
    }
}
