/*
 * Shows one class schedule's details and lets the user book it as a workshop or add it to the
 * device calendar. onCreate takes the schedule from the arguments or the saved state and creates
 * the enrollment presenter, and onCreateView inflates the layout and wires the share icon. Each
 * onResume reattaches the presenter, rebinds the details and may start enrollment on its own after
 * a checkout or an auto sign-up request. enrollOrCheckout sends a logged-out user to
 * authentication and otherwise asks the presenter to enroll; the presenter answers through the
 * view callbacks, which show dialogs and post analytics. Calendar and location actions first
 * request the runtime permission and continue in onRequestPermissionsResult.
 */
package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.AddClientsToEnrollmentsPresenter;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.model.AddClientsToEnrollmentsResponse;
import com.weldaza.fma.model.ClassDescription;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DateUtils2;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.PermissionHelper;
import com.weldaza.fma.util.ShareIntents;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.util.dialog.DialogAction;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.fma.views.fragments.viewholders.AppointmentDetailViewHolder;
import com.weldaza.foylife.R;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.galrelor.android.views.dialog.BaseDialogFragment;

import app.session.SessionManager;
import state.retain.RetainedStateHolder;
import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter's view, hands the presenter over as retained state, and receives button
 * taps from the dialogs it opens, told apart by the tags below.
 */
public class ClassScheduleEnrollmentFragment extends BaseFragment implements AddClientsToEnrollmentsPresenter.AddClientsToEnrollmentsView, RetainedStateHolder, ActionDialogFragment.ConfirmationDialogListener {

    /**
     * The three tags are passed when the dialogs are shown and matched in onDialogButton to choose
     * the follow-up action.
     */
    private static final String DIALOG_TAG_REQUIRED_FIELDS = "DIALOG_TAG_REQUIRED_FIELDS";
    private static final String DIALOG_TAG_BILLING_INFO = "DIALOG_TAG_BILLING_INFO";
    private static final String DIALOG_TAG_ACTIVATE_ACCOUNT = "DIALOG_TAG_ACTIVATE_ACCOUNT";

    /**
     * Comes from the arguments on first creation and from the saved state afterwards; it is
     * rebound to the views on every onResume.
     */
    private ClassSchedule schedule;
    private Button enrollButton;
    private TextView detailView;

    private AppointmentDetailViewHolder headerView;

    /**
     * Read again in onResume so that a login made while the fragment was paused is seen by
     * enrollOrCheckout.
     */
    private PreferenceStore session;

    /**
     * Set from the launch arguments or after a returning checkout. When true, onEnrollmentSuccess
     * will not open the buy-services screen for a missing payment option.
     */
    private boolean autoSignUp = false;  // sign up automatically once the fragment resumes
    private AddClientsToEnrollmentsPresenter presenter;

    /**
     * Enables or disables, together, the header buttons, the detail text and the enroll button.
     */
    private void setActionsEnabled(boolean enabled) {
        headerView.setButtonsEnabled(enabled);
        detailView.setEnabled(enabled);
        enrollButton.setEnabled(enabled);
    }

    /**
     * Picks one of three modes. If workshops may be booked, the button books through
     * enrollOrCheckout. Otherwise, if adding to the calendar is disabled, the button is hidden.
     * Otherwise it adds this schedule to the calendar.
     */
    private void configureEnrollButton(final ClassSchedule schedule) {

        GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();
        // Each Boolean setting counts as true only when it is non-null and true; a null value
        // falls to the next branch.
        boolean isWorkshop = settings.isAllowWorkshopsSignUp() != null && settings.isAllowWorkshopsSignUp();
        boolean availableStatus = schedule.getIsAvailable() != null && schedule.getIsAvailable();
        boolean disableCalendar = settings.getDisableAddToCalendar() != null && settings.getDisableAddToCalendar();
        // Visibility is reset before the branches because this method runs on each resume, so a
        // button hidden by an earlier binding would otherwise stay hidden.
        enrollButton.setEnabled(availableStatus);
        enrollButton.setVisibility(View.VISIBLE);

        if (isWorkshop) {
            enrollButton.setText(R.string.enrollment_book_workshop);
            enrollButton.setOnClickListener(v -> enrollOrCheckout());
        } else if (disableCalendar) {
            enrollButton.setVisibility(View.GONE);
        } else {
            enrollButton.setText(R.string.class_add_to_calendar);
            enrollButton.setOnClickListener(v -> addToCalendar(schedule));
        }
    }

    /**
     * Broadcasts the register action to GeofenceRegistrationReceiver. It is reached after the
     * location permission is granted, or directly when the booking dialog finds it already
     * granted.
     */
    private void requestGeofenceRegistration() {
        Intent intent = new Intent(getContext(), GeofenceRegistrationReceiver.class);
        intent.setAction(GeofenceRegistrationReceiver.GEOFENCE_REGISTER_ACTION);
        getActivity().sendBroadcast(intent);
    }

    private void shareClass() {
        startActivity(ShareIntents.shareScheduleIntent(getActivity(), schedule));
    }

    /**
     * The progress dialog from enrollOrCheckout is closed first so it does not stay under the
     * activation dialog.
     */
    private void showActivateAccountDialog() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showActivateAccountDialog(getFragmentManager(), getTag(), DIALOG_TAG_ACTIVATE_ACCOUNT);
    }

    // Fills the header and the detail text (location, prerequisites, description) from the schedule
    private void bindScheduleDetails() {
        GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();
        headerView.bind(schedule, settings);
        ClassDescription classDescription = schedule.getClassDescription();
        boolean availableStatus = schedule.getIsAvailable() != null && schedule.getIsAvailable();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Location location = schedule.getLocation();
        if (location != null) {
            builder.append(Html.fromHtml(getString(R.string.class_location, location.getName()))).append("\n");
        }
        // The prerequisites block is added only when the location line was already written.
        // Example: a schedule with no location but with prerequisite notes shows only the
        // description.
        if (builder.length() > 0 && classDescription != null && !StringUtils.isEmpty(classDescription.getPrereq())) {
            builder.append("\n");
            builder.append(Html.fromHtml(String.format("<b>%1$s</b>", getString(R.string.prerequisiteNotesTitle))));
            builder.append("\n");
            builder.append(Html.fromHtml(classDescription.getPrereq()));
            builder.append("\n");
        }
        // Puts a blank line between the location or prerequisite text and the description; nothing
        // is added when both are absent.
        if (builder.length() > 0) {
            builder.append("\n");
        }
        if (classDescription != null && !StringUtils.isEmpty(classDescription.getDescription())) {
            builder.append(Html.fromHtml(String.format("<b>%1$s</b>", getString(R.string.classDescriptionTitle))));
            builder.append("\n");
            builder.append(Html.fromHtml(classDescription.getDescription()));
            // The description HTML can contain links, so the text view is made clickable only in
            // this case.
            detailView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        detailView.setText(builder);
        configureEnrollButton(schedule);
        // Runs after configureEnrollButton and sets the enabled state of the button again together
        // with the header and detail views.
        setActionsEnabled(availableStatus);
    }

    /**
     * Opens the required-fields dialog. In onDialogButton, button id 3 on this dialog leads to the
     * user's info screen.
     */
    @Override
    public void onBookingFailed() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showRequiredFieldsDialog(getFragmentManager(), getTag(), DIALOG_TAG_REQUIRED_FIELDS);
    }

    /**
     * Opens the billing-info dialog. In onDialogButton, button id 3 on it navigates to the
     * fragment built by createQuaternaryFragment.
     */
    @Override
    public void onProfileEditRequired() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showBillingInfoDialog(getFragmentManager(), getTag(), DIALOG_TAG_BILLING_INFO);
    }

    @Override
    public void onBookingError(Exception error) {
        // Volley errors get the generic network message; any other exception is shown with its own
        // error text.
        if (error instanceof VolleyError) {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showNetworkError();
        } else {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(error);
        }
    }

    @Override
    public void onAccountUnverified() {
        showActivateAccountDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        switch (requestCode) {
            // Only the request code passed to startAuthenticationForFragmentResult in
            // enrollOrCheckout is handled. After a successful login the booking is tried again.
            case 47806:
                if (resultCode == Activity.RESULT_OK) {
                    View view = getView();
                    if (view != null) {
                        Snackbar.make(view, R.string.now_you_are_logged_in, Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    // The activity is told about the login before the retry, and the retry reads
                    // the session again through enrollOrCheckout.
                    activity.onLoggedIn();
                    enrollOrCheckout();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments are removed once read, so a later onCreate on the same bundle does not
        // read them again or repeat the auto sign-up. The schedule then comes from the saved
        // state.
        if (args != null && args.containsKey("ScheduleEnrollmentDetail.ARG_ENROLLMENT")) {
            schedule = args.getParcelable("ScheduleEnrollmentDetail.ARG_ENROLLMENT");
            args.remove("ScheduleEnrollmentDetail.ARG_ENROLLMENT");
            autoSignUp = args.getBoolean("ScheduleEnrollmentDetail.ARG_AUTO_SIGN_UP");
            args.remove("ScheduleEnrollmentDetail.ARG_AUTO_SIGN_UP");
        }

        // When there is a saved state, its schedule replaces the one read from the arguments.
        if (savedInstanceState != null) {
            schedule = savedInstanceState.getParcelable("ScheduleEnrollmentDetail.SAVED_ENROLLMENT");
        }

        session = getApp().getCredentialsManager();
        // restoreRetainedState may have put a retained presenter here already; a new presenter is
        // created only when none is present.
        if (presenter == null) {
            presenter = new AddClientsToEnrollmentsPresenter(this, session, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for the fragment based on layout XML
        View view = inflater.inflate(R.layout.fragment_schedule_enrollment_detail, container, false);
        // The holder binds the header part of the layout; bindScheduleDetails fills it on each
        // resume.
        headerView = new AppointmentDetailViewHolder(this, view);
        detailView = (TextView) view.findViewById(R.id.class_detail);
        enrollButton = (Button) view.findViewById(R.id.class_button);

        // The detail background uses the theme color at 0.8 alpha, so the content behind it shows
        // through slightly.
        view.findViewById(R.id.class_detail_background).setBackgroundDrawable(new ColorDrawable(ColorUtils2.withAlpha(ContextCompat.getColor(getActivity(), R.color.classDetailTextBackground), 0.8f)));

        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        // The share icon is inside the custom navigation layout set here, so that layout must be
        // set before the icon can be found.
        activity.setCustomNavigationLayout(R.layout.schedule_detail_custom_navigation);

        // injected icons
        IconTextView share = (IconTextView) activity.getCustomNavigationView().findViewById(R.id.schedule_share);
        share.setOnClickListener(v1 -> {
            shareClass();
        });

        ButtonStyler.applyButtonStyle(enrollButton, ContextCompat.getColor(getContext(), R.color.successAction));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaching the listener stops presenter callbacks while the fragment is paused. onResume
        // attaches it again, and a request still running is picked up through isLoading.
        getDialogHelper().dismissProgressDialog();
        presenter.setListener(null);

        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.hideCustomNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; an empty result array counts as denied.
        boolean isAllowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 171:
                if (isAllowed) {
                    requestGeofenceRegistration();
                }
                break;
            case 273:
                if (isAllowed) {
                    // The schedule was stored in the arguments by addToCalendarOrRequestPermission
                    // before the request. The second call now finds the permission granted and
                    // adds the event.
                    ClassSchedule scheduleToSave = getArguments().getParcelable("CalendarHelper.SAVED_PERMISSION_OBJECT");
                    addToCalendarOrRequestPermission(scheduleToSave);
                }
                // The calendar case returns without calling super, while the location case and
                // unknown codes reach the superclass handler.
                return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        session = getApp().getCredentialsManager();

        // The presenter is attached and its listener set before anything else can start enrollment
        // later in this method.
        presenter.onAttach();
        presenter.setListener(this);
        // Obtains the checkout-success dialog under its tag, with enrollOrCheckout as its
        // callback, so closing that dialog starts the booking.
        BaseDialogFragment checkoutDialog = DialogFragmentHelper.getCheckoutSuccessDialog(getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG", (f) -> enrollOrCheckout());
        bindScheduleDetails();

        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.showCustomNavigation();
        // A request still running, for example across recreation, only gets its progress dialog
        // back and does not start a second enrollment.
        if (presenter.isLoading()) {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        } else {

            // If we are coming back from a successful checkout, set the autosignup flag &
            // call the method that will sign us up for the schedule item
            int checkoutResult = activity.getCheckoutResult();
            // Both checkout results cause a sign-up. The result is reset to RESULT_CANCELED so it
            // is used only once. Example: result 555 shows the success dialog and returns, and
            // enrollment waits for that dialog's callback; result 4095 enrolls right away below.
            if (checkoutResult == 4095 || checkoutResult == 555) {
                activity.setCheckoutResult(Activity.RESULT_CANCELED);
                autoSignUp = true;
                // Show any checkout success messaging
                if (checkoutResult == 555) {
                    checkoutDialog.show(getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG");
                    return;
                }
            }
            if (autoSignUp) {
                enrollOrCheckout();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("ScheduleEnrollmentDetail.SAVED_ENROLLMENT", schedule);
        super.onSaveInstanceState(outState);
    }

    protected void enrollOrCheckout() {
        // A logged-out user is sent to authentication, and onActivityResult calls this method
        // again after a successful login.
        if (session.isLoggedOut()) {
            Navigator.startAuthenticationForFragmentResult(this, 47806);
        } else {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
            presenter.addToEnrollment(schedule);
        }
    }

    /**
     * Without calendar permission, the schedule is saved into the arguments (a bundle is created
     * if there is none) so that it survives until the permission result arrives. A rationale
     * dialog may come first. With permission, the event is added and the callback navigates back.
     */
    private void addToCalendarOrRequestPermission(ClassSchedule schedule) {
        FragmentActivity activity = getActivity();
        if (activity != null && !PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            Bundle retainedArguments = getArguments();
            if (retainedArguments == null) {
                retainedArguments = new Bundle();
                setArguments(retainedArguments);
            }

            retainedArguments.putParcelable("CalendarHelper.SAVED_PERMISSION_OBJECT", schedule);
            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getCalendarPermission())) {
                String title = getString(R.string.permissions_request_title);
                String message = getString(R.string.permissions_request_calendar, getString(R.string.app_name));
                getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_calendar, R.color.primaryAction, (dialog) -> {
                    requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), 273);
                });
            } else {
                requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), 273);
            }
        } else {
            DateUtils2.addToCalendar(getActivity(), schedule, (dialog, which) -> ((MainNavigationActivity) getActivity()).navigateBack());
        }
    }

    @Override
    public void onEnrollmentSuccess(ClassSchedule schedule, AddClientsToEnrollmentsResponse response) {
        // Handles both successful and rejected responses. The analytics properties are built here
        // and sent at the end in every case.
        getDialogHelper().dismissProgressDialog();

        Map<String,String> props = new HashMap<>();
        props.put("clientID", String.valueOf(SessionManager.getCurrentUser().getId()));
        props.put("classScheduleID", String.valueOf(schedule.getId()));
        props.put("API response Status", response.getStatus());

        if (response.isSuccess()) {
            // The first enrollment in the response is used as the booked class for the message and
            // for the calendar reminder.
            final ClassSchedule bookedClass = response.getEnrollments().get(0);
            String message = getString(R.string.enrollment_booked_success, bookedClass.getClassDescription().getName());
            String reminderMessage = getString(R.string.booking_add_reminder);


            SparseArray<CharSequence> buttons = DialogHelper.buildButtonArray(getString(R.string.close), reminderMessage, null);
            // The positive button adds a calendar reminder. The neutral button registers
            // geofences, first asking for fine location permission when it is missing.
            DialogInterface.OnClickListener callback = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Set a reminder on your calendar
                        addToCalendar(bookedClass);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        FragmentActivity activity = getActivity();
                        if (activity != null && !PermissionHelper.Companion.isLocationPermissionGranted(activity)) {
                            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getFineLocationPermission())) {
                                String title = getString(R.string.permissions_request_title);
                                String permissionMessage = getString(R.string.permissions_request_location, getString(R.string.app_name));
                                getDialogHelper().showIconDialog(title, permissionMessage, FontAwesomeIcons.fa_location_arrow, R.color.primaryAction, (dialog1) -> {
                                    requestPermissions(new String[]{PermissionHelper.Companion.getFineLocationPermission()}, 171);
                                });
                            } else {
                                requestPermissions(new String[]{PermissionHelper.Companion.getFineLocationPermission()}, 171);
                            }
                            // This break skips the registration until the permission result
                            // arrives; onRequestPermissionsResult then registers when it is
                            // granted.
                            break;
                        }
                        requestGeofenceRegistration();
                        break;
                }
            };

            // A separate action passed to the success dialog shares the class.
            DialogAction neutralCallback = dialog -> shareClass();
            getDialogHelper().showSuccessWithTitle(message, buttons, callback, neutralCallback);
        } else {
            @StringRes int messageRes = response.getHumanizedMessageResource();
            // For a missing payment option, the buy-services screen opens only when the gym allows
            // it and the attempt was not automatic. Example: after returning from a checkout,
            // autoSignUp is true, so the error is shown instead of opening the purchase screen
            // again.
            if (messageRes == R.string.class_error_no_payment_options) {
                GymSettings settings = null;
                if(PreferenceStore.getInstance(Application.requireInstance()).getGymInfo() != null){
                    settings= PreferenceStore.getInstance(Application.requireInstance()).getGymInfo().getSettings();
                }
                boolean buyServices = settings != null ? settings.getEnableBuyServicesTab() : false;
                if (buyServices && !autoSignUp) {
                    Bundle args = new Bundle();
                    args.putParcelable("BuyServicesFragment.ARG_ENROLLMENT", schedule);
                    args.putInt("POSServicesActivity.EXTRA_SERVICE_ACTIVITY_VERSION",
                            187);
                    startActivity(Navigator.createPosServicesIntent(getContext(), args));
                } else {
                    String message = Application.requireInstance().getString(R.string.class_error_no_payment_options);
                    ApiException exception = new ApiException(message);
                    getDialogHelper().showError(exception);
                }
            } else if (messageRes != R.string.empty_message) {
                ApiException exception = new ApiException(getString(messageRes));
                getDialogHelper().showError(exception);
            } else {
                ApiException exception = new ApiException(getString(R.string.class_signup_error_message, response.getMergedErrorMessages()));
                getDialogHelper().showError(exception);
            }
            // Failed attempts also record the merged error text in the analytics event.
            props.put("ErrorMessage", response.getMergedErrorMessages());
        }

        AnalyticsTracker.getInstance().trackEventWithProperties("AddClientsToEnrollments", props);
    }

    protected void addToCalendar(ClassSchedule schedule) {
        addToCalendarOrRequestPermission(schedule);
    }

    @Override
    public Map<String, Object> getRetainedState() {
        // The presenter is stored under its runtime class's simple name, which
        // restoreRetainedState uses to look it up again.
        HashMap<String, Object> map = new HashMap<>();
        map.put(presenter.getClass().getSimpleName(), presenter);
        return map;
    }

    @Override
    public void restoreRetainedState(Map<String, Object> map) {
        Timber.d("Loading retained Fragment Data %1$s", map);
        // Gets null when the map has no such entry; in that case onCreate creates a fresh
        // presenter.
        presenter = (AddClientsToEnrollmentsPresenter) map.get(AddClientsToEnrollmentsPresenter.class.getSimpleName());
    }

    @Override
    public void onDialogButton(ActionDialogFragment dialog, String tag, int buttonId) {
        // Routes the tap by dialog tag. Button id 3 navigates for the required-fields and billing
        // dialogs, and button id 4 on the activation dialog starts verification. Other buttons are
        // only logged or ignored.
        if (DIALOG_TAG_REQUIRED_FIELDS.equals(tag)) {
            if (buttonId != 3) {
                Timber.d("Dialog tapped on button %d", buttonId);
            } else if (getActivity() instanceof MainNavigationActivity) {
                ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createMyInfoFragment());
            }
        } else if (DIALOG_TAG_BILLING_INFO.equals(tag)) {
            if (buttonId != 3) {
                Timber.d("Dialog tapped on button %d", buttonId);
            } else if (getActivity() instanceof MainNavigationActivity) {
                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                activity.navigateTo(Navigator.createQuaternaryFragment());
            }
        } else if (DIALOG_TAG_ACTIVATE_ACCOUNT.equals(tag)) {
            if (buttonId == 4) {
                getDialogHelper().showLoadingDialog();
                // The loading dialog stays up until the presenter reports the username or an
                // error, and both paths close it.
                presenter.verifyUser(new LoginPresenter.UsernameCallback() {
                    @Override
                    public void onUsernameLoaded(String username) {
                        getDialogHelper().dismissProgressDialog();
                        DialogHelper.showActivationDialogForUser(getFragmentManager(), getContext(), username, getTag());
                    }

                    @Override
                    public void onError(Exception e) {
                        getDialogHelper().dismissProgressDialog();
                        getDialogHelper().showError(e);
                    }
                });
            }
        }
    }
}
