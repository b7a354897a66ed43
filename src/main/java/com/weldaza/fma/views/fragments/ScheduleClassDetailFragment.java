/*
 * Shows one scheduled class and turns its booking status into a main action button, an optional
 * second button and a message, each wired to booking, waitlist, cancellation, calendar or check-in
 * flows. The class comes from fragment arguments or saved state. On resume, checkSignUpEligibility
 * asks AddClientsToClassesPresenter to load data for it, and the presenter callbacks update mClass
 * or show dialogs. refreshClassDetails then rebuilds the text, the view holder and the buttons.
 * Login runs through an authentication screen for result, and on return mAutoBook makes the next
 * onClassTypesLoaded click the main button again. The presenter is passed out and back through
 * getRetainedState and restoreRetainedState, so a request in flight survives recreation.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.AccountActivationPresenter;
import com.weldaza.fma.domain.view.AddClientsToClassesPresenter;
import com.weldaza.fma.domain.view.VisitCancelPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.GymLiveEdit;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.AlarmScheduler;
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
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.fma.views.fragments.viewholders.AppointmentDetailViewHolder;
import com.weldaza.foylife.R;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.galrelor.android.views.dialog.BaseDialogFragment;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Enrollment;
import com.galrelor.domain.Visit;
import com.galrelor.domain.VisitCancelStatus;
import com.galrelor.domain.apiModels.VisitCancelModel;

import app.session.SessionManager;

import state.retain.RetainedStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

public class ScheduleClassDetailFragment extends BaseFragment implements AddClientsToClassesPresenter.AddClientsToClassesView, RetainedStateHolder, ScheduleSuccessDialog.AppointmentCallbacks, VisitCancelPresenter.VisitCancelListener, ActionDialogFragment.ConfirmationDialogListener {
    /**
     * Shown instead of mClassButton when a status blocks booking; configureActionButtons hides it
     * before every rebuild.
     */
    private TextView mBookingMessage;
    private Button mClassButton;
    /**
     * Second button that is reused as the recurring-booking button or the self check-in button,
     * depending on the status branch.
     */
    private Button mBookMultiple;
    /**
     * The class on screen, set from arguments, from saved state or from the first result of
     * onClassTypesLoaded; most methods dereference it without a null check.
     */
    private ClassTypeObject mClass;
    private TextView mClassDetailText;
    /**
     * Created in onCreate only when restoreRetainedState has not already supplied one, so a
     * retained presenter keeps its pending work.
     */
    private AddClientsToClassesPresenter mClassPresenter;

    /**
     * Assigned in onResume, so code that reads it is only valid from the first onResume onward.
     */
    private PreferenceStore mSession;

    /**
     * Set when the user is sent to log in or when an automatic booking starts; it lets
     * checkSignUpEligibility load data even when mobile signup is off. It is cleared in onCreate
     * and after a successful login.
     */
    private boolean mPendingSignUp;
    /**
     * Null until onVisitCancelled(VisitCancelModel) stores it. While it is null, the cancel branch
     * of configureActionButtons requests it on every refresh, and status 16 uses it to choose the
     * late-cancel warning.
     */
    private VisitCancelStatus visitCancelStatus;
    /**
     * When true, the next non-empty onClassTypesLoaded clicks mClassButton once and then clears
     * the flag; set from an argument, after login, or by pending result codes 4095 and 555.
     */
    private boolean mAutoBook = false;
    private AppointmentDetailViewHolder detailViewHolder;

    /**
     * Enables or disables every interactive control together, including the view holder's buttons
     * and the detail text with its links.
     */
    private void updateButtons(boolean buttonState) {
        detailViewHolder.setButtonsEnabled(buttonState);
        mClassDetailText.setEnabled(buttonState);
        mClassButton.setEnabled(buttonState);
        mBookMultiple.setEnabled(buttonState);
    }

    /**
     * Visibility is reset first so a message or second button left from an earlier status does not
     * survive the rebuild; text, listeners and the enabled state are set per branch.
     */
    private void configureActionButtons(ClassTypeObject classObject) {
        mClassButton.setVisibility(View.VISIBLE);
        mBookMultiple.setVisibility(View.GONE);
        mBookingMessage.setVisibility(View.GONE);

        if (classObject == null) {
            return;
        }

        // Settings may be null, and every flag below treats a null settings object or a null
        // Boolean as false, which avoids unboxing a null.
        GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();
        boolean enableLiveEdit = settings != null && settings.getEnableLiveEdit();
        boolean allowMobileSignup = settings != null && settings.isAllowMobileSignup() != null && settings.isAllowMobileSignup();

        if (!allowMobileSignup) {
            mBookingMessage.setText(R.string.class_no_booking_online);
            mClassButton.setVisibility(View.GONE);
            mBookingMessage.setVisibility(View.VISIBLE);
        } else {
            // computeBookingState returns 11 when the relevant signup flag is off. Mobile signup
            // is already known to be allowed here, so 11 only comes from an Enrollment whose
            // workshop signup flag is off or null, and it leads to the add-to-calendar branch.
            int calculatedStatus = computeBookingState(classObject, settings);
            switch (calculatedStatus) {
                // These statuses show the sign-up button in the success color; live edit and the
                // recurring button may then change that.
                case 0:
                case 1:
                case 8:
                case 15:
                case 18:
                    mClassButton.setText(R.string.class_signup_button);
                    ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getContext(), R.color.successAction));

                    // Live edit replaces the label with the gym's configured button name. The
                    // click goes to login with code 47803 or starts user verification, and the
                    // break skips the recurring button and the normal sign-up listener.
                    if (enableLiveEdit) { //Live edit.
                        GymLiveEdit gymLiveEdit = mSession.getGymInfo().getLiveEdit();
                        mClassButton.setText(gymLiveEdit.getButtonName());
                        mClassButton.setOnClickListener(v -> {
                            if (!SessionManager.isLoggedIn()) {
                                mPendingSignUp = true;
                                Navigator.startAuthenticationForFragmentResult(ScheduleClassDetailFragment.this, 47803);
                            } else {
                                getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
                                mClassPresenter.requestUserVerification();
                            }
                        });

                        break;
                    }

                    // The recurring-booking button needs the setting on and a status other than
                    // 18, and it stays hidden for Enrollment objects even then.
                    if (settings != null && settings.isRecurringReservations() && calculatedStatus != 18) {
                        ButtonStyler.applyButtonStyle(mBookMultiple, ContextCompat.getColor(getContext(), R.color.neutralAction));
                        mBookMultiple.setText(R.string.class_signup_book_recurring_classes);
                        mBookMultiple.setVisibility(classObject instanceof Enrollment ? View.GONE : View.VISIBLE);
                        mBookMultiple.setOnClickListener((v) -> openRecurringBooking());
                    }


                    mClassButton.setEnabled(true);
                    mClassButton.setOnClickListener(v -> signUpForClass(classObject));
                    break;

                // Statuses 3, 7 and 10 replace the button with a fixed explanatory message and
                // offer no action.
                case 3:
                    mBookingMessage.setText(R.string.class_booking_conflict_at_this_time);
                    mClassButton.setVisibility(View.GONE);
                    mBookingMessage.setVisibility(View.VISIBLE);
                    break;

                case 7:
                    mBookingMessage.setText(R.string.class_overlapping_waitlist_restricted);
                    mClassButton.setVisibility(View.GONE);
                    mBookingMessage.setVisibility(View.VISIBLE);
                    break;

                // Full classes keep the button visible but disabled, so the user sees why booking
                // is not possible.
                case 5:
                case 19:
                    mClassButton.setText(R.string.class_signup_button_full);
                    mClassButton.setEnabled(false);
                    break;

                case 9:
                case 11:
                    // A null disable flag counts as allowing the calendar, so only an explicit
                    // true swaps the button for the unavailable message.
                    boolean allowAddToCalendar = !(settings != null && settings.getDisableAddToCalendar() != null && settings.getDisableAddToCalendar());

                    if (allowAddToCalendar) {
                        mClassButton.setText(R.string.class_add_to_calendar);
                        mClassButton.setVisibility(View.VISIBLE);
                        ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getContext(), R.color.successAction));
                        mClassButton.setEnabled(true);
                        mClassButton.setOnClickListener(v -> addClassToCalendar(mClass));
                    } else {
                        mBookingMessage.setText(R.string.class_online_booking_unavailable_for_this_class);
                        mClassButton.setVisibility(View.GONE);
                        mBookingMessage.setVisibility(View.VISIBLE);
                    }
                    break;

                case 10:
                    mBookingMessage.setText(R.string.class_prereqs_not_met);
                    mClassButton.setVisibility(View.GONE);
                    mBookingMessage.setVisibility(View.VISIBLE);
                    break;

                // Waitlist statuses reuse signUpForClass, which switches on mClass's raw status
                // id, not on calculatedStatus.
                case 6:
                case 17:
                case 20:
                    mClassButton.setText(R.string.class_waitlist_button);
                    mClassButton.setEnabled(true);
                    ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getContext(), R.color.successAction));
                    mClassButton.setOnClickListener(v -> signUpForClass(classObject));
                    break;

                // Booked states. While the cancel status is unknown, the first visit's
                // cancellability is requested. Its callback stores visitCancelStatus and
                // refreshes, so this request runs once per screen. This branch needs mClass to
                // have at least one visit.
                case 2:
                case 12:
                case 14:
                case 16:
                    if (visitCancelStatus == null) {
                        getDialogHelper().showLoadingDialog();
                        mClassPresenter.cancelVisit(mClass.getVisits()[0].getSiteVisitId(), mClass.getLocation().getSiteId(), this);
                    }
                    mClassButton.setText(R.string.class_cancel_button);
                    mClassButton.setEnabled(true);
                    ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getContext(), R.color.cancelAction));
                    mClassButton.setOnClickListener(v -> {
                        // A class with no visits ignores the click, because there is no visit id
                        // to cancel.
                        if (classObject.getVisits().length > 0) {
                            boolean cancelInLatePeriod = true;

                            // Raw status 12 never cancels. It shows an error that starts with a
                            // call-us line when the gym has a non-empty phone number.
                            if (classObject.getStatus().getId() == 12) {
                                final String phone = mSession.getGymInfo().getContact().getPhone();
                                String msg = "";
                                if(phone != null && !phone.isEmpty()) {
                                    msg = getString(R.string.class_cancel_not_allowed_call_us, phone) + '\n';
                                }
                                msg += getString(R.string.class_cancel_not_allowed);
                                ApiException exception = new ApiException(msg);
                                getDialogHelper().showError(exception);
                            } else {
                                long siteVisitId = classObject.getVisits()[0].getSiteVisitId();
                                // Example: status 16 with CANCELLABLE_LATE gives true, and status
                                // 16 with any other known value gives false. Without a known
                                // value, only calculated status 14 keeps the initial true, so
                                // status 2 gives false.
                                if (classObject.getStatus().getId() == 16 && visitCancelStatus != null) {
                                    cancelInLatePeriod = visitCancelStatus == VisitCancelStatus.CANCELLABLE_LATE;
                                } else if (calculatedStatus != 14) {
                                    cancelInLatePeriod = false;
                                }
                                confirmCancelVisit(siteVisitId, cancelInLatePeriod);
                            }
                        }
                    });
                    // The check-in offer needs a real start time, because it compares that time
                    // with the current clock.
                    if (!classObject.isClassTimeTBD()) {
                        boolean checkInEnabled = settings != null && settings.getSelfCheckinAlarmMin() != null;
                        // The check-in window comes from the gym setting in minutes, or defaults
                        // to 10 when no value is set.
                        int checkInMins = checkInEnabled ? settings.getSelfCheckinAlarmMin() : 10;

                        // Example: a 10-minute window is 600000 ms, so a class starting in 5
                        // minutes (300000 ms away) counts as too soon. A class that has already
                        // started gives a negative difference and counts as too soon as well.
                        boolean startsTooSoon = mClass.getStartDate().getTime() - System.currentTimeMillis() < (checkInMins * 60 * 1000);
                        Visit visit = mClass.getVisits()[0];

                        // Check-in is offered only with geofencing on, inside the window, for a
                        // status other than 16 and while the first visit is not yet signed in.
                        if (mSession.isGeofenceEnabled() && startsTooSoon && calculatedStatus != 16 && !visit.isSignedIn()) {
                            mBookMultiple.setText(R.string.class_check_me_in_button);
                            ButtonStyler.applyButtonStyle(mBookMultiple, ContextCompat.getColor(getContext(), R.color.successAction));
                            mBookMultiple.setVisibility(View.VISIBLE);
                            mBookMultiple.setOnClickListener(v -> checkInClass());
                        }
                    }
                    break;

                case 4:
                    if (!mClass.onTheWaitlist()) {
                        mBookingMessage.setText(R.string.class_outside_booking_window);
                        mClassButton.setVisibility(View.GONE);
                        mBookingMessage.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Already on the waitlist: offer to leave it

                case 13:
                    mClassButton.setText(R.string.class_cancel_waitlist_button);
                    mClassButton.setEnabled(true);
                    ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getContext(), R.color.cancelAction));
                    mClassButton.setOnClickListener(v -> showRemoveWaitlistDialog());
                    break;

                // Any status not listed gets a plain sign-up button without restyling;
                // signUpForClass then decides, and for statuses it does not list it shows the
                // call-to-sign-up error.
                default:
                    mClassButton.setText(R.string.class_signup_button);
                    mClassButton.setOnClickListener(v -> signUpForClass(classObject));
                    mClassButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Sends every visit of the class to the presenter, and the progress dialog stays up until a
     * presenter callback dismisses it.
     */
    private void checkInClass() {
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        mClassPresenter.checkIn(mClass.getVisits());
    }

    /**
     * An explicit broadcast to GeofenceRegistrationReceiver with its register action. It runs only
     * after location permission is held or has just been granted.
     */
    private void sendGeofenceBroadcast() {
        Intent intent = new Intent(getContext(), GeofenceRegistrationReceiver.class);
        intent.setAction(GeofenceRegistrationReceiver.GEOFENCE_REGISTER_ACTION);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The progress dialog is dismissed first so the two dialogs do not stack. Button clicks come
     * back to onDialogButtonClicked under this tag.
     */
    private void showActivateAccountDialog() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showActivationDialog(getFragmentManager(), getTag(), "DIALOG_TAG_ACTIVATE_ACCOUNT");
    }

    /**
     * Rebuilds the whole screen from mClass. The cancelled lock is applied last because
     * configureActionButtons enables buttons in several branches and would undo it.
     */
    private void refreshClassDetails() {
        GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();
        LocationMBOSettings locSettings = PreferenceStore.getInstance(getActivity()).getLocationSettings();
        boolean isClassCanceled = mClass.isCancelled();
        boolean showSubsRed = locSettings != null && locSettings.getSubsInRed();

        // Class Detail Text
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (isClassCanceled) {
            sb
                    .append(getString(R.string.class_has_been_canceled))
                    .append("\n");
        }

        // The location line appears only when getApp().hasOneGym() is false.
        if (!getApp().hasOneGym())
            sb.append(Html.fromHtml(getString(R.string.class_location, mClass.getLocation().getName())))
                    .append("\n");

        if (!StringUtils.isEmpty(mClass.getPrerequisiteNotes())) {
            // Blank-line separators are added only after earlier content. With no cancel line, one
            // gym and no prerequisites, the description title starts at the top with no leading
            // blank line.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(Html.fromHtml(String.format("<b>%1$s</b>", getString(R.string.prerequisiteNotesTitle))));
            sb.append("\n");
            sb.append(Html.fromHtml(mClass.getPrerequisiteNotes()));
            sb.append("\n");
        }

        if (sb.length() > 0) {
            sb.append("\n");
        }

        sb
                .append(Html.fromHtml(String.format("<b>%1$s</b>", getString(R.string.classDescriptionTitle))))
                .append("\n")
                .append(mClass.getFormattedDescription());

        // The movement method makes the links produced by Html.fromHtml clickable.
        mClassDetailText.setMovementMethod(LinkMovementMethod.getInstance());
        mClassDetailText.setText(sb);

        detailViewHolder.bindClassInfo(mClass, settings, showSubsRed);
        detailViewHolder.bindClassSettings(mClass, settings);

        configureActionButtons(mClass);

        // Canceled classes cannot be interacted with; full classes are handled per status above
        if (isClassCanceled) {
            updateButtons(false);
        }
    }

    /**
     * Button 3 of this dialog is routed by onDialogButtonClicked to the billing-info screen.
     */
    @Override
    public void onProfileEditRequired() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showMissingBillingInfo(getFragmentManager(), getTag(), "DIALOG_TAG_BILLING_INFO");
    }

    /**
     * Button 3 of this dialog is routed by onDialogButtonClicked to the my-info screen.
     */
    @Override
    public void onBookingFailed() {
        getDialogHelper().dismissProgressDialog();
        DialogHelper.showMissingRequiredFields(getFragmentManager(), getTag(), "DIALOG_TAG_REQUIRED_FIELDS");
    }

    /**
     * With permission held, or with no activity, the classes go straight to the calendar.
     * Otherwise they are stored in the arguments and permission is requested with code 273.
     * onRequestPermissionsResult reads them back and calls this again with navigateToMyClasses
     * false.
     */
    private void requestCalendarAndAdd(ArrayList<ClassTypeObject> classes, boolean navigateToMyClasses) {
        Activity activity = getActivity();
        if (activity != null && !PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            // Assign the classes to the argument so that they don't get overridden by another click
            Bundle args = getArguments();
            // Arguments may be absent when the fragment was created without them, so a bundle is
            // attached first. The stored classes then survive recreation while the permission
            // dialog is open.
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT", classes);

            // When Android asks for a rationale, the request is made only from the callback of the
            // explanatory dialog.
            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getCalendarPermission())) {
                final String title = getString(R.string.permissions_request_title);
                final String message = getString(R.string.permissions_request_calendar, getString(R.string.app_name));
                getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_calendar, R.color.primaryAction, dialog -> {
                    requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), 273);
                });
            } else {
                requestPermissions(PermissionHelper.Companion.getCalendarPermissions(), 273);
            }
        } else {
            // The callback runs when the calendar helper's dialog is clicked, and it goes to My
            // Classes only for the add-to-calendar button path.
            DateUtils2.addClassesToCalendar(getActivity(), classes, (dialog, which) -> {
                if (navigateToMyClasses) {
                    ((MainNavigationActivity) getActivity()).navigateToMyClasses();
                }
            });
        }
    }

    /**
     * Asks the presenter to load data for the class id and shows a progress dialog that
     * onClassTypesLoaded or onLoadError dismisses. With mobile signup off and no pending sign-up,
     * it does nothing and the screen stays as it is. classObject must not be null.
     */
    private void checkSignUpEligibility(final ClassTypeObject classObject) {
        GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();
        boolean allowMobileSignup = settings != null && settings.isAllowMobileSignup() != null && settings.isAllowMobileSignup();
        if (allowMobileSignup || mPendingSignUp) {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_checking_sign_up_message);
            mClassPresenter.loadFavoriteClasses(classObject.getId());
        }
    }

    /**
     * The waitlist flag picks the call: true calls toggleFavorite(id, true), and false calls
     * setPendingBooking(id, false). A presenter callback dismisses the progress dialog.
     */
    protected void signUpClient(final Integer class_ID, boolean isWaitListFlag) {
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        if (isWaitListFlag) mClassPresenter.toggleFavorite(class_ID, true); else mClassPresenter.setPendingBooking(class_ID, false);
    }

    /**
     * Logged-out users go to login with code 47802 and mPendingSignUp set, and onActivityResult
     * then arranges the automatic retry. Logged-in users are routed by mClass's raw status id.
     */
    protected void signUpForClass(ClassTypeObject classObject) {
        if (!SessionManager.isLoggedIn()) {
            mPendingSignUp = true;
            Navigator.startAuthenticationForFragmentResult(this, 47802);
        } else {
            final GymSettings settings = PreferenceStore.getInstance(getActivity()).getGymInfo().getSettings();

            switch (mClass.getStatus().getId()) {
                case 1:
                case 15:
                    signUpClient(classObject.getId(), false);
                    break;

                case 6:
                    signUpClient(classObject.getId(), true);
                    break;

                case 8:
                case 17:
                    // These statuses need payment. When the buy-services tab is on, verification
                    // runs, and onRetryRequested opens POS services for statuses 8 and 17.
                    if (settings.getEnableBuyServicesTab()) {
                        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
                        mClassPresenter.requestUserVerification();
                    } else {
                        ApiException exception = new ApiException(getString(R.string.class_error_no_payment_options));
                        getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    }
                    break;

                // Statuses 3, 10, 7 and 4 each show their own error dialog and make no request.
                case 3:
                    ApiException exception = new ApiException(getString(R.string.class_error_client_already_booked));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    break;

                case 10:
                    exception = new ApiException(getString(R.string.class_error_client_dont_meet_prereqs));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    break;

                case 7:
                    exception = new ApiException(getString(R.string.class_error_client_already_in_waitlist));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    break;
                case 4:
                    exception = new ApiException(getString(R.string.class_error_outside_schedule_window));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    break;

                default:
                    exception = new ApiException(getString(R.string.action_call_to_sign_up));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), exception);
                    break;
            }
        }
    }

    /**
     * Returns the raw status id except for two overrides. Enrollments check the workshop signup
     * flag instead of mobile signup, and an unbookable class returns 11.
     */
    private int computeBookingState(ClassTypeObject classObject, GymSettings settings) {
        boolean isEnrollment = classObject instanceof Enrollment;
        boolean isBookable = settings != null && settings.isAllowMobileSignup() != null && settings.isAllowMobileSignup();

        if (isEnrollment) {
            boolean allowBookingWorkshops = settings != null && settings.isAllowWorkshopsSignUp() != null && settings.isAllowWorkshopsSignUp();
            isBookable = allowBookingWorkshops;
        }

        if (!isBookable) {
            return 11;
        }

        // A class with status 4 that is already waitlisted maps to 13, so the button offers to
        // leave the waitlist.
        if (classObject.getStatus().getId() == 4 && classObject.onTheWaitlist()) {
            return 13;
        }

        return classObject.getStatus().getId();
    }

    @Override
    public void onClientsAdded(Integer[] classIds, boolean isWaitList, AddClientsToClassesResponse addClientsToClassesResponse) {
    }

    /**
     * Getting strings or dialogs needs an attached fragment, so a callback after detaching does
     * nothing.
     */
    @Override
    public void onAddSuccess(long classId) {
        if (!isDetached() && isAdded()) {
            getDialogHelper().dismissProgressDialog();

            // Allow the analytics to track if the API call was a success
            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("classID", String.valueOf(classId));

            final CharSequence closeButton = getString(R.string.close);

            // One-element list that the reminder button passes to the calendar flow.
            final ArrayList<ClassTypeObject> classes = new ArrayList<>();
            classes.add(mClass);

            final CharSequence addToCalendarButton = getString(R.string.booking_add_reminder);

            final SparseArray<CharSequence> buttons = DialogHelper.buildButtonArray(closeButton, addToCalendarButton, null);
            // Neutral button enables geofenced check-in, positive button adds the class to the calendar
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        FragmentActivity activity = getActivity();
                        // Location permission is needed before the geofence broadcast. The request
                        // uses code 171, and onRequestPermissionsResult sends the broadcast once
                        // it is granted.
                        if (activity != null && !PermissionHelper.Companion.isLocationPermissionGranted(activity)) {
                            if (shouldShowRequestPermissionRationale(PermissionHelper.Companion.getFineLocationPermission())) {
                                final String title = getString(R.string.permissions_request_title);
                                final String message = getString(R.string.permissions_request_location, getString(R.string.app_name));
                                getDialogHelper().showIconDialog(title, message, FontAwesomeIcons.fa_location_arrow, R.color.primaryAction, dialog1 -> {
                                    requestPermissions(new String[]{PermissionHelper.Companion.getFineLocationPermission()}, 171);
                                });
                            } else {
                                requestPermissions(new String[]{PermissionHelper.Companion.getFineLocationPermission()}, 171);
                            }
                        } else {
                            sendGeofenceBroadcast();
                        }
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        requestCalendarAndAdd(classes, false);
                        break;
                }
            };

            String message = getString(R.string.dialog_now_you_registered_message, mClass.getName());

            // Reloads the class so the rebuilt buttons reflect the new booking while the success
            // dialog is shown.
            checkSignUpEligibility(mClass);

            getDialogHelper().showSuccessWithTitle(message, buttons, listener, this);

            // Schedules a review alarm at the class end time, keyed by class id and master
            // location. onVisitCancelled cancels it with the same arguments, and the app name
            // falls back to the app_name string when no gym is selected.
            if (mSession.isReviewNotificationEnabled()) {
                String appName = (getApp().getSelectedGym() != null) ? getApp().getSelectedGym().getName() : getString(R.string.app_name);
                AlarmScheduler.scheduleClassReview(getContext(), mClass.getId(), mSession.getMasterLocationId(),
                        appName, mClass.getEndDate());
            }

            AnalyticsTracker.getInstance().trackEventWithProperties(
                    "CrossRegionalAddClientsToClasses", analyticsParams);

        }
    }

    /**
     * Waitlist removal succeeded. The analytics map copies the waitlist id before it is reset to
     * 0, so the event records the removed entry.
     */
    @Override
    public void onSuccess() {
        // Allow the analytics to track if the API call was a success
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("classID", String.valueOf(mClass.getId()));
        analyticsParams.put("waitlistEntryID", String.valueOf(mClass.getWaitlistID()));

        getDialogHelper().dismissProgressDialog();
        // Waitlist fields are cleared locally before refreshClassDetails. A full reload runs only
        // after the message dialog is clicked.
        mClass.setWaitlistID(0);
        mClass.setWaitlistPosition(0);
        refreshClassDetails();
        String message = getString(R.string.dialog_has_been_removed_waitlist_message, mClass.getName());

        getDialogHelper().showMessage(message, (DialogInterface.OnClickListener) (dialog, which) -> {
            checkSignUpEligibility(mClass);
        });

        AnalyticsTracker.getInstance().trackEventWithProperties(
                "RemoveWaitlist", analyticsParams);
    }

    /**
     * Retries the pending action after verification. Sign-up-like statuses go to live edit or run
     * the queued request, payment statuses open POS services, and any other status just closes the
     * progress dialog.
     */
    @Override
    public void onRetryRequested() {
        switch (mClass.getStatus().getId()) {
            case 1:
            case 6:
            case 15:
            case 18:
            case 20:
                GymInfo gymInfo = PreferenceStore.getInstance(getActivity()).getGymInfo();
                GymLiveEdit liveEdit = gymInfo.getLiveEdit();

                final boolean isLiveEditDirectScheduling = liveEdit != null && !StringUtils.isEmpty(liveEdit.getScheduleDirectURL());
                final boolean isWaitlistable = isLiveEditDirectScheduling && mClass.isWaitlistable();
                // Example: live edit enabled, a direct schedule URL set and a waitlistable class
                // make isWaitlistable true, so isLiveEditEnabled is false and the queued request
                // runs instead.
                final boolean isLiveEditEnabled = gymInfo.getSettings().getEnableLiveEdit() && !isWaitlistable;

                if (isLiveEditEnabled) {
                    openLiveEdit();
                } else {
                    mClassPresenter.executePendingRequest();
                }
                break;

            case 8:
            case 17:
                getDialogHelper().dismissProgressDialog();
                openPosServices(mClass);
                break;

            default:
                getDialogHelper().dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onFavoriteUpdated(boolean isChecked) {
        // Joining the waitlist succeeded. The class is reloaded and a confirmation is shown; the
        // isChecked value does not affect the result.
        getDialogHelper().dismissProgressDialog();

        // Allow the analytics to track if the API call was a success
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("classID", String.valueOf(mClass.getId()));

        checkSignUpEligibility(mClass);
        final String message = getString(R.string.dialog_client_added_to_wait_list_message, mClass.getName());

        getDialogHelper().showMessage(message, (DialogInterface.OnClickListener) null);

        AnalyticsTracker.getInstance().trackEventWithProperties(
                "CrossRegionalWaitlistClientsToClasses", analyticsParams);
    }

    @Override
    public void onRemoveError(Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    /**
     * Failures use the same analytics event as a successful booking, with an ErrorMessage
     * parameter. A VolleyError shows the generic network error, and any other exception shows its
     * own message.
     */
    @Override
    public void onBookingError(Exception exception) {
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("classID", String.valueOf(mClass.getId()));
        analyticsParams.put("isWaitList", String.valueOf(mClass.isWaitlistable()));
        analyticsParams.put("ErrorMessage", exception.getMessage());

        AnalyticsTracker.getInstance().trackEventWithProperties(
                "CrossRegionalAddClientsToClasses", analyticsParams);

        if (exception instanceof VolleyError) {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showNetworkError();
        } else {
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(exception);
        }
    }

    @Override
    public void onLoadError(Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showError(exception);
    }

    /**
     * The three visit-related error callbacks behave the same: close the progress dialog and show
     * a generic network error.
     */
    @Override
    public void onCancelVisitError(Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onVisitError(Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onVisitCancelError(Exception exception) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    /**
     * A cancelled result does nothing. A successful login for any of the three codes sets
     * mAutoBook, so the next onClassTypesLoaded clicks the rebuilt button. The host must be
     * MainNavigationActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        switch (requestCode) {
            // Returning from the login screen
            case 47802:
            case 47803:
            case 47804:
                if (resultCode == Activity.RESULT_OK) {
                    View view = getView();
                    if (view != null) {
                        Snackbar.make(view, R.string.now_you_are_logged_in, Snackbar.LENGTH_SHORT).show();
                    }
                    activity.onUserLoggedIn();
                    mPendingSignUp = false;
                    mAutoBook = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the class and the one-time auto-book flag from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ScheduleClassDetail.ARGS_CLASS")) {
                mClass = (ClassTypeObject) args.getParcelable("ScheduleClassDetail.ARGS_CLASS");
            }
            mAutoBook = args.getBoolean("ScheduleClassDetail.ARGS_AUTO_BOOK", false);
            // Arguments persist across recreation, so the flag is removed after it is read and a
            // rotated or restored fragment does not book again.
            if (args.containsKey("ScheduleClassDetail.ARGS_AUTO_BOOK")) {
                args.remove("ScheduleClassDetail.ARGS_AUTO_BOOK");
            }
        }
        // Creation is skipped when a presenter is already set, for example one supplied by
        // restoreRetainedState.
        if (mClassPresenter == null) {
            mClassPresenter = new AddClientsToClassesPresenter(this, getApp().getCredentialsManager(), this);
        }
        mPendingSignUp = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_class_detail, container, false);
        // A saved class takes priority over the argument class, so state changed on screen
        // survives recreation.
        if (savedInstanceState != null) {
            mClass = (ClassTypeObject) savedInstanceState.getParcelable("ScheduleClassDetail.SAVED_INSTANCE_CLASS_OBJECT");
        }
        mClassButton = (Button) view.findViewById(R.id.class_button);
        mBookMultiple = (Button) view.findViewById(R.id.book_multiple);
        mBookingMessage = (TextView) view.findViewById(R.id.booking_message);
        mClassDetailText = (TextView) view.findViewById(R.id.class_detail);
        detailViewHolder = new AppointmentDetailViewHolder(this, view);
        ButtonStyler.applyButtonStyle(mClassButton, ContextCompat.getColor(getActivity(), R.color.successAction));
        ButtonStyler.applyButtonStyle(mBookMultiple, ContextCompat.getColor(getActivity(), R.color.neutralAction));
        // The background is the classDetailTextBackground color at 80 percent alpha.
        view.findViewById(R.id.classDetailBackground)
                .setBackgroundDrawable(new ColorDrawable(ColorUtils2.withAlpha(ContextCompat.getColor(getActivity(),
                        R.color.classDetailTextBackground), 0.8F)));
        // Installs the custom navigation layout with a share icon; onPause clears it again.
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.setCustomNavigation(R.layout.schedule_detail_custom_navigation);
        ((IconTextView) activity.getCustomNavigationView().findViewById(R.id.schedule_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleClassDetailFragment.this.onShareClicked((DialogInterface) null);
            }
        });
        return view;
    }

    /**
     * Detaches the presenter and removes the custom navigation. onResume reattaches the listener
     * and rebuilds the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mClassPresenter != null) {
            mClassPresenter.onDetach();
        }
        getDialogHelper().dismissProgressDialog();
        ((MainNavigationActivity) getActivity()).clearCustomNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 171: location for geofenced check-in, 273: calendar access
        if (requestCode == 171) {
            // An empty result array means the request was interrupted, so it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendGeofenceBroadcast();
            }
        } else if (requestCode == 273) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reads back the classes that requestCalendarAndAdd stored before asking for
                // permission.
                requestCalendarAndAdd(getArguments().getParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT"), false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * mSession must be set first because refreshClassDetails reads it. The success dialog is found
     * or created before the refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSession = getApp().getCredentialsManager();
        mClassPresenter.onResume();
        mClassPresenter.setListener(this);
        BaseDialogFragment successDialog = DialogFragmentHelper.getOrCreateSuccessDialog(getChildFragmentManager(),
                "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG", dialog -> checkSignUpEligibility(mClass));
        refreshClassDetails();
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        activity.updateNavigation();
        // A request still in flight only brings back the progress dialog; no new load starts.
        if (mClassPresenter.isLoading()) {
            getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        } else {
            int resultCode = activity.getPendingResultCode();
            // A pending result code is consumed by resetting it to 0, so it is handled once. Code
            // 555 shows the success dialog and returns, and the reload runs from that dialog's
            // callback instead.
            if (resultCode == 4095 || resultCode == 555) {
                activity.setPendingResultCode(0);
                mAutoBook = true;
                if (resultCode == 555) {
                    successDialog.show(getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG");
                    return;
                }
            }
            checkSignUpEligibility(mClass);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView, ahead of the argument class.
        outState.putParcelable("ScheduleClassDetail.SAVED_INSTANCE_CLASS_OBJECT", mClass);
    }

    /**
     * Only the positive button removes the entry, using mClass's current waitlist id.
     */
    protected void showRemoveWaitlistDialog() {
        String message = getString(R.string.class_remove_waitlist_warning_msg, mClass.getName());
        String title = getString(R.string.dialog_attention_title);
        getDialogHelper().showConfirmation(title, message, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                removeFromWaitlist(mClass.getWaitlistID());
            }
        });
    }

    /**
     * Logged-out users go to login with code 47804. Logged-in users go to the class sign-up
     * screen, which handles recurring booking.
     */
    protected void openRecurringBooking() {
        if (!SessionManager.isLoggedIn()) {
            mPendingSignUp = true;
            Navigator.startAuthenticationForFragmentResult(this, 47804);
        } else {
            ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createClassSignupFragment(mClass));
        }
    }

    /**
     * Opens the live-edit screen with the gym's configuration, the class and class type ids and
     * the session's site id.
     */
    protected void openLiveEdit() {
        GymLiveEdit liveEdit = mSession.getGymInfo().getLiveEdit();
        ((MainNavigationActivity) getActivity()).navigateTo(LiveEditFragment.newInstance(liveEdit, mClass.getId(), mClass.getClassTypeId(), mSession.getSiteId()));
    }

    /**
     * The class is put in the bundle only when it is not null, so POS services can open without a
     * class.
     */
    private void openPosServices(ClassTypeObject classObject) {
        Bundle bundle = new Bundle();
        if (classObject != null) {
            bundle.putParcelable("POSServicesFragment.ARG_CLASS", classObject);
        }
        startActivity(Navigator.createPosServicesIntent(getContext(), bundle));
    }

    /**
     * Unlike the reminder path in onAddSuccess, this path goes to My Classes after the calendar
     * dialog is clicked.
     */
    protected void addClassToCalendar(ClassTypeObject classObject) {
        ArrayList<ClassTypeObject> classes = new ArrayList<>();
        classes.add(classObject);
        requestCalendarAndAdd(classes, true);
    }

    protected void removeFromWaitlist(int waitlistId) {
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
        mClassPresenter.removeVisit(waitlistId);
    }

    /**
     * The late flag picks the warning text and is passed on unchanged. Only the positive button
     * sends the cancellation.
     */
    protected void confirmCancelVisit(long siteVisitId, boolean cancelInLatePeriod) {
        String message = cancelInLatePeriod ? getString(R.string.class_late_cancel_warning_msg, mClass.getName())
                : getString(R.string.class_cancel_warning_msg, mClass.getName());
        String title = getString(R.string.dialog_attention_title);
        getDialogHelper().showConfirmation(title, message, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                cancelVisit(siteVisitId, cancelInLatePeriod);
            }
        });
    }

    /**
     * The cancellation is started before the progress dialog is shown; a presenter callback
     * dismisses it.
     */
    protected void cancelVisit(long siteVisitId, boolean cancelInLatePeriod) {
        mClassPresenter.cancelVisit(siteVisitId, cancelInLatePeriod);
        getDialogHelper().showProgressDialog(R.string.progress_dialog_processing_message);
    }

    @Override
    public Map<String, Object> getRetainedState() {
        // The presenter is stored under its simple class name, the same key restoreRetainedState
        // reads.
        HashMap<String, Object> state = new HashMap<>();
        state.put(mClassPresenter.getClass().getSimpleName(), mClassPresenter);
        return state;
    }

    @Override
    public void restoreRetainedState(Map<String, Object> state) {
        // A missing key leaves the presenter null, and onCreate then creates a new one.
        mClassPresenter = (AddClientsToClassesPresenter) state.get(AddClientsToClassesPresenter.class.getSimpleName());
    }

    /**
     * With calendar permission, the class is first removed from the device calendar, and the
     * success dialog follows from that callback. Without permission, the success dialog opens at
     * once and a reload starts immediately as well as when the dialog is closed.
     */
    @Override
    public void onVisitCancelled(boolean lateCancel) {
        getDialogHelper().dismissProgressDialog();
        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("classID", String.valueOf(mClass.getId()));
        analyticsParams.put("lateCancel", String.valueOf(lateCancel));
        List<ClassTypeObject> classes = new ArrayList<>();
        classes.add(mClass);
        AnalyticsTracker.getInstance().trackEventWithProperties("RemoveClientsFromClasses", analyticsParams);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            String title = getString(R.string.dialog_success_title);
            String message = getString(R.string.dialog_class_has_been_canceled_message, mClass.getName());
            getDialogHelper().showSuccess(title, message, (dialog1, which1) -> checkSignUpEligibility(mClass));
        };
        FragmentActivity activity = getActivity();
        if (activity != null && PermissionHelper.Companion.isCalendarPermissionGranted(activity)) {
            DateUtils2.removeClassesFromCalendar(activity, classes, listener);
        } else {
            listener.onClick(null, 0);
            checkSignUpEligibility(mClass);
        }
        if (mSession.isReviewNotificationEnabled()) {
            String appName = (getApp().getSelectedGym() != null) ? getApp().getSelectedGym().getName() : getString(R.string.app_name);
            AlarmScheduler.cancelClassReview(getContext(), mClass.getId(), mSession.getMasterLocationId(),
                    appName, mClass.getEndDate());
        }
    }

    /**
     * The first result is merged into the existing mClass, which keeps the same object, or adopted
     * when there is none. An empty array shows a server data error.
     */
    @Override
    public void onClassTypesLoaded(ClassTypeObject[] classes) {
        getDialogHelper().dismissProgressDialog();
        if (classes.length > 0) {
            if (mClass != null) {
                mClass.updateClassObject(classes[0]);
            } else {
                mClass = classes[0];
            }
            refreshClassDetails();
            if (mAutoBook) {
                mPendingSignUp = true;
                mAutoBook = false;
                // Clicks whichever listener configureActionButtons has just attached, such as
                // signUpForClass for status 1 or the cancel confirmation for status 2.
                // mPendingSignUp lets the follow-up eligibility check run.
                mClassButton.performClick();
            }
        } else {
            ApiException exception = new ApiException(getString(R.string.server_data_error));
            getDialogHelper().showError(exception);
        }
    }

    @Override
    public void onShareClicked(DialogInterface dialogInterface) {
        Activity activity = getActivity();
        // Without an attached activity the share request is dropped; the dialog argument is never
        // used.
        if (activity != null) {
            activity.startActivity(ShareIntents.shareClassIntent(activity, mSession, mClass));
        }
    }

    @Override
    public void onAccountUnverified() {
        showActivateAccountDialog();
    }

    @Override
    public void onVisitLoaded(Visit visit) {
        // The loaded visit replaces every earlier visit, so the cancel and check-in logic reads it
        // at index 0.
        mClass.setVisits(new Visit[]{visit});
        refreshClassDetails();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onVisitCancelled(VisitCancelModel model) {
        // The isCancellable value is used as an ordinal into VisitCancelStatus. Storing it before
        // the refresh keeps the cancel branch from requesting it again.
        visitCancelStatus = VisitCancelStatus.values()[model.isCancellable];
        refreshClassDetails();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onDialogButtonClicked(ActionDialogFragment dialog, String tag, int button) {
        if ("DIALOG_TAG_REQUIRED_FIELDS".equals(tag)) {
            if (button != 3) {
                Timber.d("Dialog tapped on button %d", button);
            } else if (getActivity() instanceof MainNavigationActivity) {
                ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createMyInfoFragment());
            }
        } else if ("DIALOG_TAG_BILLING_INFO".equals(tag)) {
            if (button == 3 && getActivity() instanceof MainNavigationActivity) {
                ((MainNavigationActivity) getActivity()).navigateTo(Navigator.createQuaternaryFragment());
            }
        } else if ("DIALOG_TAG_ACTIVATE_ACCOUNT".equals(tag) && button == 4) {
            // The loading dialog stays up until the activation callback reports success or an
            // error.
            getDialogHelper().showLoadingDialog();
            mClassPresenter.sendActivationEmail(new AccountActivationPresenter.ActivationCallback() {
                @Override
                public void onSuccess(String message) {
                    ScheduleClassDetailFragment.this.getDialogHelper().dismissProgressDialog();
                    DialogHelper.showActivationEmailSent(ScheduleClassDetailFragment.this.getFragmentManager(),
                            ScheduleClassDetailFragment.this.getContext(), message, ScheduleClassDetailFragment.this.getTag());
                }

                @Override
                public void onError(Exception exception) {
                    ScheduleClassDetailFragment.this.getDialogHelper().dismissProgressDialog();
                    ScheduleClassDetailFragment.this.getDialogHelper().showError(exception);
                }
            });
        }
    }

    @Override
    public void onClassScheduleLoaded(ClassSchedule schedule) {
    }
}
