/*
 * Shows the details of one appointment slot and lets the user book it or, when a visit already
 * exists, cancel it. The slot comes from a schedule item, a visit or an appointment in the
 * arguments; onCreate then overwrites these fields from saved state, and onCreateView builds the
 * detail rows and the action button. onResume attaches the AppointmentBookingDomain presenter,
 * which answers through the AppointmentView, cancel-listener and dialog callbacks here. Those
 * callbacks change the shared fields times, selectedStartTime, notes and cancelStatus, then call
 * refreshView to recompute the shown start and end times and the button. After a booking the user
 * may add a calendar event, and calendar permission is requested first when it is missing.
 */
package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.AppointmentBookingDomain;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.domain.view.VisitCancelPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.Time;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReservationCellInfo;
import com.weldaza.fma.util.AlarmScheduler;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.PermissionHelper;
import com.weldaza.fma.util.ShareIntents;
import com.weldaza.fma.util.dialog.DialogAction;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.ReservationAdapter;
import com.weldaza.fma.views.fragments.viewholders.AppointmentDetailViewHolder;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.NotesDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.StartTimePickerDialog;
import com.weldaza.foylife.R;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.galrelor.android.views.dialog.BaseDialogFragment;
import com.galrelor.domain.VisitCancelStatus;
import com.galrelor.domain.apiModels.VisitCancelModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import state.retain.RetainedStateHolder;
import timber.log.Timber;

/**
 * Acts as the view for the booking presenter, the list click handler, the holder of retained
 * presenter state and the receiver of action-dialog button taps, so every asynchronous result for
 * this screen comes back through one of these interfaces.
 */
public class AppointmentDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AppointmentBookingDomain.AppointmentView, RetainedStateHolder, VisitCancelPresenter.VisitCancelListener,
        ActionDialogFragment.ConfirmationDialogListener {

    /**
     * Argument keys; onCreate reads all three values as Serializable, and only the appointment
     * entry is removed after it is read.
     */
    private static final String ARGS_SCHEDULE_ITEM = "ScheduleAppointmentDetailFragment.ARGS_SCHEDULE_ITEM";
    private static final String ARGS_VISIT_ITEM = "ScheduleAppointmentDetailFragment.ARGS_VISIT_ITEM";
    private static final String ARGS_APPOINTMENT = "ScheduleAppointmentDetailFragment.ARGS_APPOINTMENT";

    /**
     * Saved-state keys, written in onSaveInstanceState and read back in onCreate after the
     * arguments, so saved values win over argument values.
     */
    private static final String SAVED_SCHEDULE_ITEM = "ScheduleAppointmentDetailFragment.SAVED_SCHEDULE_ITEM";
    private static final String SAVED_VISIT = "ScheduleAppointmentDetailFragment.SAVED_VISIT";
    private static final String SAVED_SCHEDULE_TIMES = "ScheduleAppointmentDetailFragment.SAVED_SCHEDULE_TIMES";
    private static final String SAVED_NOTES = "ScheduleAppointmentDetailFragment.SAVED_NOTES";
    private static final String SAVED_SELECTED_START_TIME = "ScheduleAppointmentDetailFragment.SAVED_SELECTED_START_TIME";
    private static final String SAVED_CANCEL_STATUS = "ScheduleAppointmentDetailFragment.SAVED_CANCEL_STATUS";

    /**
     * Key kept in the arguments bundle, not in saved state, to hold the appointment while the
     * calendar permission request is pending; onRequestPermissionsResult reads it back.
     */
    private static final String SAVED_PERMISSION_OBJECT = "CalendarHelper.SAVED_PERMISSION_OBJECT";

    /**
     * Request code passed to the authentication screen; onActivityResult matches it to retry the
     * booking after a successful login.
     */
    private static final int REQUEST_CODE_AUTHENTICATE = 47805;

    /**
     * Request code for the calendar permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_CALENDAR_CODE = 273;

    /**
     * Tags that tell onDialogButtonClicked which action dialog reported a button tap.
     */
    private static final String DIALOG_TAG_REQUIRED_FIELDS = "DIALOG_TAG_REQUIRED_FIELDS";
    private static final String DIALOG_TAG_BILLING_INFO = "DIALOG_TAG_BILLING_INFO";
    private static final String DIALOG_TAG_ACTIVATE_ACCOUNT = "DIALOG_TAG_ACTIVATE_ACCOUNT";

    private AppointmentDetailViewHolder viewHolder;

    /**
     * Created in onCreate only when still null, and may be replaced by the instance handed to
     * restoreRetainedState.
     */
    private AppointmentBookingDomain presenter;

    /**
     * Single button whose label, colour and visibility refreshView switches between booking and
     * cancelling.
     */
    private Button actionButton;

    /**
     * Short, locale-dependent time format used for the rows and for the picker labels; the
     * picker's current item is chosen by matching this formatted text.
     */
    private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    private ScheduleItem scheduleItem;

    /**
     * A non-null visit means the slot is already booked, which turns the button into a cancel
     * button and disables time selection.
     */
    private Visit visit;
    /**
     * Index 1 holds the start row and index 2 the end row; index 3, the notes row, exists only
     * when populateDetailList added it.
     */
    private List<ReservationCellInfo> cellInfos;
    private ReservationAdapter adapter;
    /**
     * Start time sent to bookVisit; refreshView fills it from the schedule item or the first
     * loaded time when nothing was picked.
     */
    private Date selectedStartTime;
    /**
     * Reused between taps and re-bound in refreshView when the system has recreated the dialog.
     */
    private NotesDialogFragment notesDialog;
    private PreferenceStore dataManager;
    private StartTimePickerDialog startTimePicker;
    /**
     * When true, onResume books straight away instead of loading times, and onPaymentRequired
     * shows an error instead of opening checkout.
     */
    private boolean fromAppointment = false;

    /**
     * Candidate start times. For a visit or an appointment it holds a single entry, and an empty
     * or null list makes onResume load times from the presenter.
     */
    private ArrayList<Time> times = new ArrayList<>();
    /**
     * Can become null through setAppointment or saved state, which is why readers test it with
     * TextUtils.isEmpty.
     */
    private String notes = "";
    /**
     * Null until the presenter reports a status through onVisitCancelled; it is saved as its
     * ordinal.
     */
    private VisitCancelStatus cancelStatus;

    /**
     * Stores the edited notes and redraws the rows, so the next booking request sends them.
     */
    private NotesDialogFragment.NotesListener notesListener = notes -> {
        AppointmentDetailFragment.this.notes = notes;
        refreshView();
    };

    /**
     * The position indexes times because createDialogFor builds the picker labels from times in
     * the same order.
     */
    private StartTimePickerDialog.ValueSelectedListener timeListener = new StartTimePickerDialog.ValueSelectedListener() {
        @Override
        public void onValueSelected(NumberPicker picker, String value, int position) {
            selectedStartTime = times.get(position).getDateTime();
            refreshView();
        }
    };

    /**
     * Builds one cell per string in the detail-items array, choosing its content by index: 0
     * location, 1 start, 2 end, 3 notes. Rows 1 and 3 get an arrow only when there is no visit.
     */
    private void populateDetailList(View rootView) {
        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);

        cellInfos = new ArrayList<ReservationCellInfo>();
        String[] items = getResources().getStringArray(R.array.appointment_detail_items);
        for (int i = 0; i < items.length; i++) {
            ReservationCellInfo cellInfo = new ReservationCellInfo();
            cellInfo.setTitle(items[i]);

            // Any index past 3 keeps this placeholder text.
            String detailText = "Error";
            switch (i) {
                case 0: {
                    detailText = scheduleItem.getLocation().getName();
                }
                break;
                case 1: {
                    detailText = timeFormat.format(scheduleItem.getStartDateTime());
                    cellInfo.setShowArrow(visit == null);
                }
                break;
                case 2: {
                    detailText = timeFormat.format(scheduleItem.getEndDateTime());
                }
                break;
                case 3: {
                    cellInfo.setShowArrow(visit == null);
                    //A booked visit only shows the notes row when it has notes
                    if (!TextUtils.isEmpty(notes) || visit == null) {
                        detailText = notes;
                    } else {
                        continue;
                    }
                }
                break;
            }

            cellInfo.setText(detailText);
            cellInfos.add(cellInfo);

        }
        // The adapter works on the cellInfos list, so refreshView can change cell text and then
        // just notify the adapter.
        adapter = new ReservationAdapter(getActivity(), cellInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Turns a booked appointment into a ScheduleItem. The end is start plus the session's default
     * length in minutes; for example, 45 minutes adds 45 * 60 * 1000 = 2,700,000 ms. Without a
     * default length the end stays null.
     */
    private void setAppointment(Appointment appointment) {
        scheduleItem = new ScheduleItem();
        scheduleItem.setSessionType(appointment.getSessionType());
        scheduleItem.setStaff(appointment.getStaff());
        scheduleItem.setStartDateTime(appointment.getStartDateTime());
        scheduleItem.setLocation(appointment.getLocation());

        Date endTime = null;
        if (scheduleItem.getSessionType().getDefaultTimeLength() != null) {
            endTime = new Date(appointment.getStartDateTime().getTime()
                    + scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000);
        }
        scheduleItem.setEndDateTime(endTime);
        notes = appointment.getNotes();
        // A single time entry makes onResume skip requestTimes, because the list is not empty.
        times = new ArrayList<>();
        Time time = new Time();
        time.setDateTime(appointment.getStartDateTime());
        times.add(time);
    }

    /**
     * Without a visit, asks the presenter for the available times and shows a loading dialog that
     * onTimesLoaded or onTimesError dismisses. With a visit, the visit's own start becomes the
     * only time and nothing is loaded.
     */
    private void requestTimes() {
        if (visit == null) {
            getDialogHelper().showLoadingDialog();
            presenter.loadTimes(scheduleItem);
        } else {
            times = new ArrayList<>();
            Time time = new Time();
            time.setDateTime(visit.getStartDateTime());
            times.add(time);
            refreshView();
        }
    }

    /**
     * Picks the late-cancel warning when the presenter marked the visit as late-cancellable and
     * passes that same flag to cancelVisit. The session name fills the message placeholder.
     */
    private void confirmCancel() {
        String title = Application.requireInstance().getString(R.string.dialog_attention_title);
        boolean late = cancelStatus != null && cancelStatus == VisitCancelStatus.CANCELLABLE_LATE;
        int textId = late ? R.string.appointment_late_cancel_warning_msg : R.string.appointment_cancel_confirmation_message;
        String message = getString(textId, scheduleItem.getSessionType().getName());

        boolean isLate = late;
        // Only the positive button starts the cancellation; onCancelled or onCancelError closes
        // the progress dialog later.
        getDialogHelper().showConfirmDialog(title, message, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
                presenter.cancelVisit(visit, isLate);
            }
        });
    }

    /**
     * Hands the schedule item to a share intent built by ShareIntents.
     */
    private void shareSchedule() {
        startActivity(ShareIntents.shareScheduleItemIntent(getActivity(), scheduleItem));
    }

    /**
     * Closes any progress dialog first so the activation dialog is not left under a spinner.
     */
    private void showAccountActivation() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showActivationDialog(getFragmentManager(), getTag(), DIALOG_TAG_ACTIVATE_ACCOUNT);
    }

    /**
     * Recomputes start and end from the shared fields. With no times it uses the schedule item's
     * start. With a visit it uses the single time and the visit's end. Otherwise it uses the
     * picked time, or the first time when none is picked, and sets the end to that start plus the
     * default length, for example 10:30 plus 60 minutes gives 11:30.
     */
    private void refreshView() {
        GymSettings gymSettings = PreferenceStore.getInstance(getActivity()).getGymSettings();

        Date endTime = scheduleItem.getEndDateTime();
        String startTimeString;
        if (times.isEmpty()) {
            startTimeString = timeFormat.format(scheduleItem.getStartDateTime());
            selectedStartTime = scheduleItem.getStartDateTime();
        } else {
            if (visit != null) {
                //An existing visit has exactly one time.
                selectedStartTime = times.get(0).getDateTime();
                startTimeString = timeFormat.format(times.get(0).getDateTime());
                endTime = visit.getEndDateTime();
            } else {
                // Taken when a time has been picked and it is not the schedule item's own start
                // Date object; without a default length the end stays the schedule item's end.
                if (selectedStartTime != null && selectedStartTime != scheduleItem.getStartDateTime()) {
                    startTimeString = timeFormat.format(selectedStartTime);
                    if (scheduleItem.getSessionType().getDefaultTimeLength() != null) {
                        endTime = new Date(selectedStartTime.getTime()
                                + scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000);
                    }
                } else {
                    selectedStartTime = times.get(0).getDateTime();
                    startTimeString = timeFormat.format(times.get(0).getDateTime());
                    if (scheduleItem.getSessionType().getDefaultTimeLength() != null) {
                        endTime = new Date(times.get(0).getDateTime().getTime()
                                + scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000);
                    }
                }
            }
        }
        viewHolder.bind(scheduleItem, gymSettings, selectedStartTime, endTime);

        // Cells 1 and 2 are always present, because populateDetailList adds them before it can
        // skip the notes row.
        cellInfos.get(1).setText(startTimeString);

        String endTimeText = timeFormat.format(endTime);
        cellInfos.get(2).setText(endTimeText);

        if (cellInfos.size() == 4) {
            String notesText = TextUtils.isEmpty(notes) ? "" : notes;
            cellInfos.get(3).setText(notesText);
        }

        adapter.notifyDataSetChanged();

        // While the status is unknown, only a status request is registered and the button keeps
        // the visibility set in onCreateView. Once onVisitCancelled stores a status, the button is
        // hidden for non-cancellable visits.
        if (visit != null) {
            if (cancelStatus == null) {
                presenter.setCancelCallback(visit, this);
            } else {
                actionButton.setVisibility(cancelStatus == VisitCancelStatus.NON_CANCELLABLE ? View.GONE : View.VISIBLE);
            }
            actionButton.setText(R.string.appointment_cancel);
            ButtonStyler.applyButtonStyle(actionButton, ContextCompat.getColor(getContext(), R.color.cancelAction));
        } else {
            // Location settings that allow direct confirmation give the "book" label; missing
            // settings or no direct confirmation give the "request" label.
            LocationMBOSettings locationSettings = dataManager.getLocationSettings();
            if (locationSettings != null && locationSettings.getApptDirectConfirm()) {
                actionButton.setText(R.string.appointment_book_appointment);
            } else {
                actionButton.setText(R.string.appointment_request_appointment);
            }
            ButtonStyler.applyButtonStyle(actionButton, ContextCompat.getColor(getContext(), R.color.successAction));
        }

        // A notes dialog restored by the system does not keep its listener, so it is picked up
        // here and given the listener again.
        DialogFragment fragment = DialogHelper.currentDialogFragment(getActivity());
        if (fragment instanceof NotesDialogFragment) {
            notesDialog = (NotesDialogFragment) fragment;
            notesDialog.setListener(notesListener);
        }
    }

    /**
     * Billing information is missing; taps on this dialog are handled in onDialogButtonClicked
     * under the billing tag.
     */
    @Override
    public void onProfileEditRequired() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showMissingBillingInfo(getFragmentManager(), getTag(), DIALOG_TAG_BILLING_INFO);
    }

    @Override
    public void onBookingError(Exception error) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showError(error);
    }

    /**
     * A VolleyError gets the generic network error message, and any other exception is shown
     * as-is.
     */
    @Override
    public void onCancelError(Exception e) {
        if (e instanceof VolleyError) {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showNetworkError();
        } else {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(e);
        }
    }

    /**
     * After a successful login it shows a confirmation snackbar when the view still exists, tells
     * the activity, and retries the booking that asked for the login; other results and request
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        switch (requestCode) {
            case REQUEST_CODE_AUTHENTICATE:
                if (resultCode == Activity.RESULT_OK) {
                    View rootView = getView();
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.now_you_are_logged_in, Snackbar.LENGTH_SHORT).show();
                    }
                    activity.onUserLoggedIn();
                    requestBooking();
                }

                break;
        }
    }

    /**
     * Reads the arguments first, then lets saved state overwrite them. Removing the appointment
     * argument after use means a recreated fragment finds no appointment, so fromAppointment stays
     * false and no second automatic booking starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            scheduleItem = (ScheduleItem) args.getSerializable(ARGS_SCHEDULE_ITEM);
            visit = (Visit) args.getSerializable(ARGS_VISIT_ITEM);

            Appointment appointment = (Appointment) args.getSerializable(ARGS_APPOINTMENT);
            fromAppointment = appointment != null;
            if (fromAppointment) {
                setAppointment(appointment);
                getArguments().remove(ARGS_APPOINTMENT);
            }
        }
        // Skipped when restoreRetainedState has already supplied a presenter, which keeps its
        // request state.
        if (presenter == null) {
            presenter = new AppointmentBookingDomain(this, getApp().getCredentialsManager(), this);
        }
        if (savedInstanceState != null) {
            scheduleItem = savedInstanceState.getParcelable(SAVED_SCHEDULE_ITEM);
            visit = savedInstanceState.getParcelable(SAVED_VISIT);
            times = savedInstanceState.getParcelableArrayList(SAVED_SCHEDULE_TIMES);
            notes = savedInstanceState.getString(SAVED_NOTES);
            // -1 is the marker onSaveInstanceState writes when no start time was selected.
            long savedStartTime = savedInstanceState.getLong(SAVED_SELECTED_START_TIME);
            selectedStartTime = savedStartTime == -1 ? null : new Date(savedStartTime);
            // A missing entry reads as -1 and leaves cancelStatus null, so the status is asked for
            // again.
            int statusOrdinal = savedInstanceState.getInt(SAVED_CANCEL_STATUS, -1);
            if (statusOrdinal >= 0) {
                cancelStatus = VisitCancelStatus.values()[statusOrdinal];
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // dataManager must be set here, before refreshView and requestBooking use it.
        dataManager = getApp().getCredentialsManager();

        View rootView = inflater.inflate(R.layout.fragment_appointment_detail, container, false);
        viewHolder = new AppointmentDetailViewHolder(this, rootView);

        actionButton = (Button) rootView.findViewById(R.id.appointment_button);

        // Draws the detail background in its colour at 80% alpha.
        rootView.findViewById(R.id.classDetailBackground).setBackgroundDrawable(
                new ColorDrawable(ColorUtils2.withAlpha(
                        ContextCompat.getColor(getContext(), R.color.classDetailTextBackground), .8f)));

        // requestBooking decides between login, cancel confirmation and booking, so this one
        // handler serves both modes.
        actionButton.setOnClickListener(v -> {
            requestBooking();
        });

        ButtonStyler.applyButtonStyle(actionButton, ContextCompat.getColor(getContext(), R.color.successAction));

        GymSettings gymSettings = null;
        if (dataManager.getGymInfo() != null) {
            gymSettings = dataManager.getGymInfo().getSettings();
        }

        // The button is hidden only when the gym settings explicitly turn appointment sign-up off;
        // missing gym info or a null flag count as allowed.
        if (gymSettings == null || gymSettings.getAllowAppointmentsSignUp() == null || gymSettings.getAllowAppointmentsSignUp()) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }

        populateDetailList(rootView);

        // Installs a navigation layout with a share button; onPause restores the default
        // navigation.
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.setCustomNavigationLayout(R.layout.schedule_detail_custom_navigation);

        IconTextView shareButton = (IconTextView) activity.getCustomNavigationView()
                .findViewById(R.id.schedule_share);
        shareButton.setOnClickListener(view -> {
            shareSchedule();
        });

        return rootView;
    }

    /**
     * The row position picks the dialog, and rows without a dialog do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogFragment fragment = createDialogFor(position);
        if (fragment != null) {
            DialogHelper.showFragment(getActivity(), fragment);
        }
    }

    /**
     * Pairs with onResume: the presenter is detached and the navigation reset every time the
     * fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        getDialogHelper().dismissProgressDialog();

        if (presenter != null) {
            presenter.onDetach();
        }
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.resetCustomNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CALENDAR_CODE: {
                // If request is cancelled, the result arrays are empty.
                boolean isGranted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                // On grant it retries addToCalendar with the appointment parked in the arguments;
                // a denial does nothing.
                if (isGranted) {
                    Appointment appointment = getArguments().getParcelable(SAVED_PERMISSION_OBJECT);
                    addToCalendar(appointment);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Attaches the presenter and listener before anything can trigger a request, and re-binds a
     * recreated start-time picker. The checkout success dialog, when dismissed, clears
     * fromAppointment and books. A load still running only brings back the loading dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onAttach();
        presenter.setListener(this);
        // a time picker the system recreated (after a rotation) gets its listener back
        DialogFragment shownDialog = DialogHelper.currentDialogFragment(getActivity());
        if (shownDialog instanceof StartTimePickerDialog) {
            ((StartTimePickerDialog) shownDialog).setListener(timeListener);
        }

        BaseDialogFragment billingSuccessDialog = DialogFragmentHelper.createCheckoutSuccessDialog(getChildFragmentManager(),
                "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG",
                dialog -> {
                    fromAppointment = false;
                    requestBooking();
                });

        refreshView();

        if (presenter.isLoading()) {
            getDialogHelper().showLoadingDialog();
        } else {
            MainNavigationActivity activity = ((MainNavigationActivity) getActivity());
            // Pending result codes 4095 and 555 from the activity are consumed by resetting them
            // to 0 and mark this as a resumed booking; 555 also shows the checkout success dialog
            // and stops here, leaving the booking to its dismissal.
            int requestCode = activity.getPendingResultCode();
            if (requestCode == 4095 || requestCode == 555) {
                activity.setPendingResultCode(0);
                fromAppointment = true;
                if (requestCode == 555) {
                    billingSuccessDialog.show(getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG");
                    return;
                }
            }
            // The flag is cleared before booking so a later resume does not book again.
            if (fromAppointment) {
                fromAppointment = false;
                requestBooking();
            } else if (times == null || times.size() == 0) { //Keep the times we have if they are there.
                requestTimes();
            } else {
                refreshView();
            }
        }
    }

    /**
     * Writes -1 for a missing start time and stores the cancel status only when known, matching
     * the markers onCreate checks.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_SCHEDULE_ITEM, scheduleItem);
        outState.putParcelable(SAVED_VISIT, visit);
        outState.putParcelableArrayList(SAVED_SCHEDULE_TIMES, times);
        outState.putLong(SAVED_SELECTED_START_TIME, selectedStartTime != null ? selectedStartTime.getTime() : -1l);
        outState.putString(SAVED_NOTES, notes);
        if (cancelStatus != null) {
            outState.putInt(SAVED_CANCEL_STATUS, cancelStatus.ordinal());
        }
    }

    /**
     * A logged-out user is sent to authentication and the booking resumes in onActivityResult.
     * With a visit it confirms a cancellation. Otherwise it books the selected start time with the
     * notes, and the result comes back through the AppointmentView callbacks.
     */
    protected void requestBooking() {
        if (dataManager.isLoggedOut()) {
            Navigator.startAuthenticationForFragmentResult(this, REQUEST_CODE_AUTHENTICATE);
        } else {
            if (visit != null) {
                confirmCancel();
            } else {
                getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
                presenter.bookVisit(scheduleItem, selectedStartTime, notes);
            }
        }
    }

    /**
     * Row 1 opens the start-time picker, but only without a visit. Row 3 opens the notes editor,
     * and any other row returns null.
     */
    private DialogFragment createDialogFor(int position) {
        switch (position) {
            case 1: { //Time row
                if (visit != null) {
                    return null;
                }
                DialogFragment fragment;
                String currentTime = selectedStartTime != null ? timeFormat.format(selectedStartTime) : null;
                // The picker is built once, so its labels come from times at the first tap; later
                // taps only move the selection to the current time label.
                if (startTimePicker == null) {
                    List<String> times = new ArrayList<>();
                    for (Time time : this.times) {
                        times.add(timeFormat.format(time.getDateTime()));
                    }
                    fragment = StartTimePickerDialog.newInstance(R.string.appointment_start_time_selector_title, times, currentTime, timeListener);
                    startTimePicker = (StartTimePickerDialog) fragment;
                } else {
                    startTimePicker.setSelectedItem(currentTime);
                    fragment = startTimePicker;
                }
                return fragment;
            }
            case 3: { //Notes row
                // Reused between taps; setNotes pushes the current notes in each time.
                if (notesDialog == null) {
                    notesDialog = NotesDialogFragment.newInstance(R.string.appointment_notes, notes, notesListener);
                }
                notesDialog.setNotes(notes);
                return notesDialog;
            }
        }
        return null;
    }

    /**
     * The required-fields dialog's button taps are routed by its tag in onDialogButtonClicked.
     */
    @Override
    public void onBookingFailed() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showMissingRequiredFields(getFragmentManager(), getTag(), DIALOG_TAG_REQUIRED_FIELDS);
    }

    @Override
    public void onTimesError(final Exception error) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }


    /**
     * Without calendar permission, it parks the appointment in the arguments, creating the bundle
     * if needed, and requests the permission, showing a rationale dialog first when the system
     * asks for one. Otherwise it builds an event from the appointment's session name, joined
     * address lines, start and end, and passes it to DateUtils2.showEvents, whose dialog click
     * navigates back.
     */
    private void addToCalendar(Appointment appointment) {
        FragmentActivity activity = getActivity();
        if (activity != null && !PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putParcelable(SAVED_PERMISSION_OBJECT, appointment);
            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getCalendarPermission())) {
                //If showRequestPermissionRationale returns true, that means it needs to be shown
                String title = getString(R.string.permissions_request_title);
                String message = getString(R.string.permissions_request_calendar, getString(R.string.app_name));
                getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_calendar,
                        R.color.primaryAction, (dialog -> {
                                    requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), REQUEST_PERMISSIONS_CALENDAR_CODE);
                                }
                        ));
            } else {
                //Need to request right away
                requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), REQUEST_PERMISSIONS_CALENDAR_CODE);
            }
        } else {
            DateUtils2.Builder eventBuilder = new DateUtils2.Builder();
            eventBuilder.setTitle(appointment.getSessionType()
                    .getName());
            eventBuilder.setLocation(String.format("%s, %s", appointment.getLocation().getAddress(),
                    appointment.getLocation().getAddress2()));
            eventBuilder.setStart(appointment.getStartDateTime());
            eventBuilder.setEnd(appointment.getEndDateTime());
            List<DateUtils2.Builder> events = new ArrayList<>();
            events.add(eventBuilder);
            DateUtils2.showEvents(events, (dialog, which) -> ((MainNavigationActivity) getActivity()).navigateBack(), getActivity());
        }
    }

    /**
     * Called with the status requested by setCancelCallback; isCancellable is used directly as a
     * VisitCancelStatus ordinal. Once cancelStatus is set, refreshView stops asking for it and
     * applies the button visibility.
     */
    @Override
    public void onVisitCancelled(VisitCancelModel model) {
        cancelStatus = VisitCancelStatus.values()[model.isCancellable];
        refreshView();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onVisitCancelError(Exception e) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showError(e);
    }

    /**
     * Shows a warning message supplied by the presenter, filled with the session name; confirming
     * it always cancels with the late flag set.
     */
    @Override
    public void showWarning(@StringRes int message) {
        getDialogHelper().dismissProgressDialog();
        String title = Application.requireInstance().getString(R.string.dialog_attention_title);

        String fMessage = getString(message, scheduleItem.getSessionType().getName());
        getDialogHelper().showConfirmDialog(title, fMessage, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
                presenter.cancelVisit(visit, true);
            }
        });
    }

    /**
     * Opens checkout with the appointment only when the gym settings enable the services tab and
     * this is not a resumed booking. Otherwise it reports that payment is needed, so a resumed
     * booking that still lacks payment does not loop back into checkout.
     */
    @Override
    public void onPaymentRequired(Appointment appointment) {
        getDialogHelper().dismissProgressDialog();

        GymSettings settings = null;
        if (PreferenceStore.getInstance(Application.requireInstance()).getGymInfo() != null) {
            settings = PreferenceStore.getInstance(Application.requireInstance()).getGymInfo().getSettings();
        }
        boolean showCheckoutView = settings != null ? settings.getEnableBuyServicesTab() : false;

        if (!showCheckoutView || fromAppointment) {
            String description = Application.requireInstance().getString(R.string.appointment_no_payment);
            getDialogHelper().showError(new ApiException(description));
        } else {
            Bundle args = new Bundle();
            args.putParcelable("POSServicesFragment.ARG_APPOINTMENT", appointment);
            Intent posIntent = Navigator.createPosServicesIntent(getContext(), args);

            startActivity(posIntent);
        }
    }

    /**
     * Moves each loaded time onto the schedule item's day while keeping its time of day; a 09:15
     * time from any date becomes 09:15 on the item's date. It changes the given Time objects and
     * then copies the list.
     */
    @Override
    public void onTimesLoaded(List<Time> times) {
        Calendar calendar = Calendar.getInstance();
        Date originalDate = scheduleItem.getStartDateTime();
        Calendar originalCalendar = new GregorianCalendar();
        originalCalendar.setTime(originalDate);
        for (Time time : times) {
            calendar.setTime(time.getDateTime());
            calendar.set(Calendar.YEAR, originalCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, originalCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, originalCalendar.get(Calendar.DAY_OF_MONTH));
            time.setDateTime(calendar.getTime());
        }
        this.times = new ArrayList<>(times);
        refreshView();
        getDialogHelper().dismissProgressDialog();
    }

    /**
     * Shows the success dialog whose listener adds a calendar reminder on the positive button and
     * navigates back on the neutral one; its extra action shares the schedule.
     */
    @Override
    public void onBooked(Appointment appointment) {
        getDialogHelper().dismissProgressDialog();

        String msg = getString(R.string.appointment_book_success, scheduleItem.getSessionType().getName());

        String addReminderText = getString(R.string.booking_add_reminder);

        SparseArray<CharSequence> buttonArray = DialogHelper.buildButtonArray(
                getString(R.string.close), addReminderText, null);

        String title = getString(R.string.dialog_success_title);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    addToCalendar(appointment);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ((MainNavigationActivity) getActivity()).navigateBack();
                    break;
            }
        };

        // When review notifications are on, it schedules a review alarm at the appointment's end.
        // A missing ID becomes 0 and a missing gym name falls back to the app name.
        if (dataManager.isReviewNotificationEnabled()) {
            String gymName = getApp().getSelectedGym() != null ? getApp().getSelectedGym().getName() : getString(R.string.app_name);
            int appointmentId = appointment.getAppointmentID() != null ? appointment.getAppointmentID().intValue() : 0;
            AlarmScheduler.scheduleAppointmentReview(getContext(), appointmentId, dataManager.getMasterLocationId(), gymName, appointment.getEndDateTime());
        }

        getDialogHelper()
                .showSuccessDialog(
                        title,
                        msg,
                        buttonArray,
                        onClickListener,
                        (DialogAction) dialog -> shareSchedule());
    }

    @Override
    public void onAccountUnverified() {
        showAccountActivation();
    }

    /**
     * Looks the presenter up by simple class name, the same key getRetainedState writes, which
     * matches as long as the presenter's runtime class is AppointmentBookingDomain itself.
     */
    @Override
    public void restoreRetainedState(Map<String, Object> data) {
        Timber.d("Loading retained Fragment Data %1$s", data);

        presenter = (AppointmentBookingDomain) data.get(AppointmentBookingDomain.class.getSimpleName());
    }

    @Override
    public Map<String, Object> getRetainedState() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(presenter.getClass().getSimpleName(), presenter);
        return data;
    }

    /**
     * Routes taps by dialog tag. Button value 3 on the required-fields or billing dialog opens the
     * matching screen, and button value 4 on the activation dialog asks the presenter to resend
     * verification. Other taps are only logged.
     */
    @Override
    public void onDialogButtonClicked(ActionDialogFragment dialog, String tag, int button) {
        if (DIALOG_TAG_REQUIRED_FIELDS.equals(tag)) {
            switch (button) {
                case 3:
                    if (getActivity() instanceof MainNavigationActivity) {
                        ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createMyInfoFragment());
                    }
                    break;
                default:
                    Timber.d("Dialog tapped on button %d", button);
                    break;
            }
        } else if (DIALOG_TAG_BILLING_INFO.equals(tag)) {
            switch (button) {
                case 3:
                    if (getActivity() instanceof MainNavigationActivity) {
                        ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createQuaternaryFragment());
                    }
                    break;
                default:
                    Timber.d("Dialog tapped on button %d", button);
                    break;
            }
        } else if (DIALOG_TAG_ACTIVATE_ACCOUNT.equals(tag)) {
            if (button == 4) {
                getDialogHelper().showLoadingDialog();
                // On success it reports the username the activation message was sent to, and on
                // failure it shows the error; both first close the loading dialog.
                presenter.verifyUser(new LoginPresenter.UsernameCallback() {
                    @Override
                    public void onUsernameLoaded(String username) {
                        getDialogHelper().dismissProgressDialog();
                        DialogHelper.showResendActivationSent(getFragmentManager(), getContext(), username, getTag());
                    }

                    @Override
                    public void onError(Exception error) {
                        getDialogHelper().dismissProgressDialog();
                        getDialogHelper().showError(error);
                    }
                });
            }
        }
    }

    /**
     * Builds the calendar event to delete from the schedule item and cancels the review alarm
     * using the same ID, location, gym name and end time that onBooked scheduled it with.
     */
    @Override
    public void onCancelled(Appointment appointment) {
        getDialogHelper().dismissProgressDialog();
        DateUtils2.Builder builder = new DateUtils2.Builder();
        builder.setTitle(scheduleItem.getSessionType().getName());
        builder.setStart(scheduleItem.getStartDateTime());
        builder.setEnd(scheduleItem.getEndDateTime());

        List<DateUtils2.Builder> eventsToDelete = new ArrayList<>();
        eventsToDelete.add(builder);

        if (dataManager.isReviewNotificationEnabled()) {
            String gymName = getApp().getSelectedGym() != null ? getApp().getSelectedGym().getName() : getString(R.string.app_name);
            int appointmentId = appointment.getAppointmentID() != null ?  appointment.getAppointmentID().intValue() : 0;
            AlarmScheduler.cancelAppointmentReview(getContext(), appointmentId, dataManager.getMasterLocationId(), gymName, appointment.getEndDateTime());
        }

        FragmentActivity activity = getActivity();
        /*
         * With calendar permission, the matching events in `eventsToDelete` are handled first,
         * then the success dialog is shown and closing it navigates back.
         */
        if (activity != null && PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            DateUtils2.deleteEvents(
                    eventsToDelete,
                    getActivity(),
                    (dialog, which) -> getDialogHelper().showDialogByResIdWithListener(
                            com.weldaza.foylife.R.string.dialog_success_title,
                            com.weldaza.foylife.R.string.dialog_appointment_has_been_canceled_message,
                            (dialog1, which1) -> ((MainNavigationActivity) getActivity()).navigateBack()));
        } else {
            // Otherwise, just show the dialog; OK navigates back.
            getDialogHelper().showDialogByResIdWithListener(
                    com.weldaza.foylife.R.string.dialog_success_title,
                    R.string.dialog_appointment_has_been_canceled_message,
                    (dialog, which) -> ((MainNavigationActivity) getActivity()).navigateBack());
        }
    }

}
