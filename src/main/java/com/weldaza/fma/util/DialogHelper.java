package com.weldaza.fma.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.CheckableDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.ConfirmDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import com.weldaza.fma.util.dialog.AlertDialogBuilder;
import com.weldaza.fma.util.dialog.DialogAction;
import com.weldaza.fma.util.dialog.DialogType;

import java.util.Calendar;

/**
 * Contains logic for showing common application dialogs.
 */
public class DialogHelper {

    private Activity activity;

    private Dialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a progress dialog that covers the entire screen and prevents the
     * user from interacting with any part of the UI. If an existing dialog
     * is already showing, it is dismissed before showing the new dialog.
     *
     * @param messageResId The string resource ID of the message to display to
     *                     the user while waiting for an operation to complete
     */
    public void showProgressDialog(int messageResId) {
        dismissProgressDialog();
        dialog = buildProgressDialog(activity, messageResId, false);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * If a progress dialog is currently showing, dismisses it. Otherwise, does
     * nothing.
     */
    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows a progress dialog with the generic loading message.
     */
    public void showLoadingDialog() {
        showProgressDialog(R.string.progress_dialog_loading_message);
    }

    /**
     * Shows a dialog informing the user of a network error.
     */
    public void showNetworkError() {
        showNetworkErrorDialog(null);
    }

    /**
     * Shows a generic error dialog.
     *
     * @param throwable The error to show to the user. If it's an instance of
     *                  {@link ApiException}, its error message will be shown
     *                  in the dialog.
     */
    public void showError(Throwable throwable) {
        showErrorWithTitle(activity.getString(R.string.dialog_error_title), throwable);
    }

    /**
     * Show a generic error dialog with custom title.
     * @param title The message to set as the dialog title.
     * @param throwable The error to show to the user. If it's an instance of
     *                  {@link ApiException}, its error message will be shown
     *                  in the dialog.
     */
    public void showErrorWithTitle(CharSequence title, Throwable throwable) {
        showErrorDialog(title, throwable, null, null);
    }

    /**
     * Shows a generic error dialog with a listener for its button.
     *
     * @param throwable The error to show to the user.
     * @param listener Listener to handle the dialog button.
     */
    public void showErrorWithListener(Throwable throwable, DialogInterface.OnClickListener listener) {
        showErrorDialog(activity.getString(R.string.dialog_error_title), throwable, null, listener);
    }

    /**
     * Shows a generic success dialog with custom set buttons.
     *
     * @param message The success message.
     * @param buttons Set of buttons to display.
     * @param listener Listener to handle dialog button action.
     * @param action Action to perform upon a successful result.
     */
    public void showSuccessWithTitle(CharSequence message,
                                     SparseArray<CharSequence> buttons,
                                     DialogInterface.OnClickListener listener,
                                     DialogAction action) {
        showSuccessDialog(activity.getString(R.string.dialog_success_title), message, buttons, listener, action);
    }

    /**
     * Shows a success alert with the given message.
     *
     * @param message The success message.
     */
    public void showMessage(CharSequence message, DialogInterface.OnClickListener listener) {
        showSuccessWithTitle(message, null, listener, null);
    }

    /**
     * Shows a generic success dialog on context.
     *
     * @param title The message to set as dialog title.
     * @param message The success message.
     * @param buttons Set of buttons to display.
     * @param listener Listener to handle dialog button action.
     * @param action Action to perform upon a successful result.
     */
    public void showSuccessDialog(CharSequence title,
                                  CharSequence message,
                                  SparseArray<CharSequence> buttons,
                                  DialogInterface.OnClickListener listener,
                                  DialogAction action) {
        showTypedDialogWithAction(DialogType.SUCCESS_DIALOG,
            activity, title, message, buttons, listener, action);
    }

    /**
     * Shows a message alert dialog.
     *
     * @param message Message to display.
     * @param listener Listener to handle dialog OK button.
     *
     * @see #showDialogWithListener(CharSequence, CharSequence, DialogInterface.OnClickListener)
     */
    public void showAlert(CharSequence title,
                          CharSequence message,
                          DialogInterface.OnClickListener listener) {
        showDialogWithButtons(title, message, null, listener);
    }

    /**
     * Shows a message alert dialog with custom set buttons.
     *
     * @param title Title of dialog.
     * @param message Message to display.
     * @param buttons Set of buttons to display.
     * @param listener Listener to hand dialog button actions.
     */
    public void showDialogWithButtons(CharSequence title,
                                      CharSequence message,
                                      SparseArray<CharSequence> buttons,
                                      DialogInterface.OnClickListener listener) {
        showSuccessDialog(title, message, buttons, listener, null);
    }

    /**
     * Shows a simple alert dialog with an OK button.
     *
     * @param message Message to display in dialog.
     */
    public void showDialogWithListener(CharSequence title,
                                       CharSequence message,
                                       DialogInterface.OnClickListener listener) {
        showDefaultDialog(title, message, null, listener);
    }

    /**
     * Shows an alert dialog on context.
     *
     * @param message Message to display.
     * @param title Title of dialog.
     * @param buttons Set of buttons to display.
     * @param listener Listener to handle dialog button action.
     */
    public void showButtonDialog(CharSequence title,
                                 CharSequence message,
                                 SparseArray<CharSequence> buttons,
                                 DialogInterface.OnClickListener listener) {
        showDefaultDialog(title, message, buttons, listener);
    }


    /**
     * Shows an alert dialog containing "Yes" and "No" buttons
     *
     * @param title The title to set for the dialog
     * @param message The message to display in the dialog
     * @param listener The listener on which the user's click event will be processed
     */
    public void showConfirmDialog(CharSequence title,
                                  CharSequence message,
                                  final DialogInterface.OnClickListener listener) {
        SparseArray<CharSequence> buttonArray =
            buildButtonArray(null, activity.getString(android.R.string.yes), activity.getString(android.R.string.no));
        showButtonDialog(title, message, buttonArray, listener);
    }

    //show app version possibly not being supported
    public void showAppVersionDeprecated(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_app_version_deprecated_title)
            .setMessage(R.string.dialog_app_version_deprecated_message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_app_version_button_update, listener)
            .setNegativeButton(R.string.dialog_app_version_button_not_now, listener)
            .show();
    }

    //show app version is obsolete
    public void showAppVersionObsolete(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_app_version_deprecated_title)
            .setMessage(R.string.dialog_app_version_obsolete_message)
            .setPositiveButton(R.string.dialog_app_version_button_update, listener)
            .setCancelable(false)
            .show();
    }

    //show api user disabled
    public void showApiUserDisabled(DialogInterface.OnClickListener listener) {
        String message = activity.getString(R.string.dialog_api_user_disabled_message, activity.getString(R.string.app_name));
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, listener)
            .show();
    }

    /**
     * Shows a dialog for missing required profile fields.
     * @param manager fragment manager
     * @param activityClassName data passed to the dialog fragment
     * @param preferenceFieldName tag of the dialog
     */
    public static void showMissingRequiredFields(final FragmentManager manager, final String activityClassName, final String preferenceFieldName) {
        ActionDialogFragment fragment = ActionDialogFragment.newInstance(activityClassName);
        fragment.setIconResId(R.drawable.ic_exclamation);
        fragment.setTitleResId(R.string.profile_missing_required_fields_title);
        fragment.setMessageResId(R.string.profile_missing_required_fields);
        fragment.setPositiveButtonResId(R.string.profile_missing_required_fields_button);
        fragment.setNegativeButtonResId(R.string.not_now);
        fragment.show(manager, preferenceFieldName);
    }

    /**
     * Shows a dialog for missing billing info.
     * @param manager fragment manager
     * @param activityClassName data passed to the dialog fragment
     * @param preferenceFieldName tag of the dialog
     */
    public static void showMissingBillingInfo(final FragmentManager manager, final String activityClassName, final String preferenceFieldName) {
        ActionDialogFragment fragment = ActionDialogFragment.newInstance(activityClassName);
        fragment.setIconResId(R.drawable.ic_exclamation);
        fragment.setTitleResId(R.string.profile_missing_billing_info_title);
        fragment.setMessageResId(R.string.profile_missing_billing_info);
        fragment.setPositiveButtonResId(R.string.profile_missing_billing_info_button);
        fragment.setNegativeButtonResId(R.string.not_now);
        fragment.show(manager, preferenceFieldName);
    }

    /**
     * Shows an alert dialog when a network error occurs (API failure).
     */
    public void showNetworkErrorDialog(DialogInterface.OnClickListener listener) {
        ApiException exception = new ApiException(activity.getString(R.string.network_operation_error));
        AlertDialogBuilder alert = buildErrorDialog(activity, activity.getString(R.string.dialog_error_title), exception, null, listener);

        if (alert != null) {
            alert.setIcon(FontAwesomeIcons.fa_wifi);
            alert.show();
        }
    }

    /**
     * Shows a non-cancelable dialog asking the user to allow notifications.
     */
    public void showNotificationPermission(DialogInterface.OnClickListener listener) {
        AlertDialogBuilder alert = createAlertDialogBuilder(activity);
        alert.setDialogType(DialogType.CUSTOM_DIALOG);
        alert.setIcon(FontAwesomeIcons.fa_bullhorn);
        alert.setIconColor(ContextCompat.getColor(activity, R.color.successAction));

        alert.setMessage(R.string.permission_dialog_notifications)
             .setPositiveButton(R.string.permission_dialog_notifications_cta_allow, listener)
             .setNegativeButton(R.string.permission_dialog_notifications_cta_cancel, listener)
             .setCancelable(false)
             .show();
    }

    /**
     * If this is an ApiException and it contains an error detail field, it is used as the message for the dialog.
     * Otherwise, the user is presented with a generic error/popup indicating something went wrong.
     */
    public void showErrorDialog(CharSequence title,
                                Throwable exception,
                                SparseArray<CharSequence> buttons,
                                DialogInterface.OnClickListener listener) {
        android.app.AlertDialog.Builder alert = buildErrorDialog(activity, title, exception, buttons, listener);

        if (alert != null) {
            alert.show();
        }
    }

    private static AlertDialogBuilder buildErrorDialog(Activity activity,
                                             CharSequence title,
                                             Throwable exception,
                                             SparseArray<CharSequence> buttons,
                                             final DialogInterface.OnClickListener listener) {
        if (!activity.isFinishing()) {
            String message = null;
            if (exception instanceof ApiException) {
                message = ((ApiException) exception).getErrorMessage();
            }

            if (message == null) {
                message = exception.getMessage();
            }

            if (message == null) {
                if (exception instanceof ServerError) {
                    message = activity.getString(R.string.server_data_error);
                } else if (exception instanceof TimeoutError) {
                    message = activity.getString(R.string.network_operation_error);
                } else {
                    // Fall back to generic error.
                    message = activity.getString(R.string.generic_error_message);
                }
            }

            AlertDialogBuilder alert = buildAlertDialog(activity, title, message, buttons, listener);
            alert.setDialogType(DialogType.ERROR_DIALOG);
            return alert;
        }

        return null;
    }

    /**
     * Shows a dialog with a custom icon and color.
     *
     * @param title The title to set for the dialog
     * @param message The message to display in the dialog
     * @param icon The FontAwesome icon to show to the user
     * @param iconColorResId The color resource ID of the icon to show to the user
     */
    public void showIconDialogOnActivity(CharSequence title,
                                         CharSequence message,
                                         FontAwesomeIcons icon,
                                         @ColorRes int iconColorResId,
                                         DialogInterface.OnDismissListener listener) {
        showIconDialogOnActivity(activity, title, message, icon, iconColorResId, listener);
    }

    private static void showIconDialogOnActivity(Activity activity,
                                                 CharSequence title,
                                                 CharSequence message,
                                                 FontAwesomeIcons icon,
                                                 @ColorRes int iconColorResId,
                                                 DialogInterface.OnDismissListener listener) {
        if (!activity.isFinishing()) {
            Dialog dialog = buildIconDialog(activity, title, message, icon, iconColorResId);

            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }

            dialog.show();
        }
    }

    private static void showTypedDialog(DialogType type,
                                        Activity activity,
                                        CharSequence title,
                                        CharSequence message,
                                        SparseArray<CharSequence> buttons,
                                        DialogInterface.OnClickListener listener) {
        showTypedDialogWithAction(type, activity, title, message, buttons, listener, null);
    }

    private static void showTypedDialogWithAction(DialogType type,
                                                  Activity activity,
                                                  CharSequence title,
                                                  CharSequence message,
                                                  SparseArray<CharSequence> buttons,
                                                  DialogInterface.OnClickListener listener,
                                                  DialogAction action) {
        if (!activity.isFinishing()) {
            AlertDialogBuilder alert = buildAlertDialog(activity, title, message, buttons, listener);
            alert.setDialogType(type);
            alert.setAction(action);
            alert.show();
        }
    }

    private static AlertDialogBuilder buildMessageDialog(Context context, CharSequence title, CharSequence message) {
        return buildAlertDialog(context, title, message, null, null);
    }

    public static AlertDialogBuilder buildAlertDialog(Context context, CharSequence title,
                                                             CharSequence message, SparseArray<CharSequence> buttons,
                                                             final DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = createAlertDialogBuilder(context);
        builder.setMessage(message);

        if (buttons == null) {
            buttons = buildButtonArray(context.getString(android.R.string.ok), null, null);
        }

        CharSequence negativeText = buttons.get(DialogInterface.BUTTON_NEGATIVE);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener);
        }

        CharSequence positiveText = buttons.get(DialogInterface.BUTTON_POSITIVE);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener);
        }

        CharSequence neutralText = buttons.get(DialogInterface.BUTTON_NEUTRAL);
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, listener);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        return builder;
    }

    private static AlertDialogBuilder buildResIdDialog(Context context, int titleResId, int messageResId) {
        return buildMessageDialog(context, context.getString(titleResId), context.getString(messageResId));
    }

    public void showDefaultDialog(CharSequence title,
                                  CharSequence message,
                                  SparseArray<CharSequence> buttons,
                                  DialogInterface.OnClickListener listener) {
        showTypedDialog(DialogType.DEFAULT, activity, title, message, buttons, listener);
    }

    private static Dialog buildIconDialog(Context context,
                                          CharSequence title,
                                          CharSequence message,
                                          FontAwesomeIcons icon,
                                          @ColorRes int iconColorResId) {
        AlertDialogBuilder dialogBuilder = createAlertDialogBuilder(context);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setIconColor(ContextCompat.getColor(context, iconColorResId));
        dialogBuilder.setDialogType(DialogType.CUSTOM_DIALOG);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message)
            .setNeutralButton(android.R.string.ok, null);

        return dialogBuilder.create();
    }

    private static void showResIdDialog(Activity activity, int titleResId, int messageResId) {
        if (!activity.isFinishing()) {
            AlertDialogBuilder alert = buildResIdDialog(activity, titleResId, messageResId);
            alert.create().show();
        }
    }

    private static Dialog buildProgressDialog(Activity activity, int messageResId, boolean cancelable) {
        if (activity.isFinishing()) {
            return null;
        }

        ProgressDialog pd = new ProgressDialog(activity, R.style.FMAAlertDialogTheme);
        pd.setMessage(activity.getString(messageResId));
        pd.setIndeterminate(true);
        pd.setCancelable(cancelable);
        return pd;
    }

    public static SparseArray<CharSequence> buildButtonArray(CharSequence neutral,
                                                      CharSequence positive,
                                                      CharSequence negative) {
        SparseArray<CharSequence> buttons = new SparseArray<>();
        if (neutral != null) {
            buttons.put(DialogInterface.BUTTON_NEUTRAL, neutral);
        }
        if (positive != null) {
            buttons.put(DialogInterface.BUTTON_POSITIVE, positive);
        }
        if (negative != null) {
            buttons.put(DialogInterface.BUTTON_NEGATIVE, negative);
        }

        return buttons;
    }

    /**
     * Shows the send activation dialog.
     * @param manager {@link FragmentManager} fragment manager
     * @param dataJson {@link String} optional data that can be need when calling the dismiss method of {@link ActionDialogFragment}
     * @param dialogTag {@link String} tag of the dialog
     */
    public static void showActivationDialog(FragmentManager manager, String dataJson, final String dialogTag) {
        ActionDialogFragment fragment = ActionDialogFragment.newInstance(dataJson);
        fragment.setTitleResId(R.string.send_activation_title);
        fragment.setMessageResId(R.string.send_activation_description);
        fragment.setPositiveButtonResId(android.R.string.ok);
        fragment.setNegativeButtonResId(R.string.resend_activation_button);
        fragment.show(manager, dialogTag);
    }

    /**
     * Shows the activation sent dialog.
     * @param manager {@link FragmentManager} fragment manager
     * @param context {@link Context} the context to build the message to be displayed
     * @param email {@link String} the email value in the message to be displayed
     * @param dataJson {@link String} optional data that can be need when calling the dismiss method of {@link ActionDialogFragment}
     */
    public static void showActivationSent(FragmentManager manager, Context context, String email, String dataJson) {
        showResendActivationSuccess(manager, context.getString(R.string.send_activation_sent, email), dataJson);
    }

    /**
     * Shows the activation resent dialog.
     * @param manager {@link FragmentManager} fragment manager
     * @param context {@link Context} the context to build the message to be displayed
     * @param email {@link String} the email value in the message to be displayed
     * @param dataJson {@link String} optional data that can be need when calling the dismiss method of {@link ActionDialogFragment}
     */
    public static void showResendActivationSent(FragmentManager manager, Context context, String email, String dataJson) {
        showResendActivationSuccess(manager, context.getString(R.string.resend_activation_sent, email), dataJson);
    }

    /**
     * Shows an activation success dialog.
     * @param manager {@link FragmentManager} fragment manager
     * @param message {@link String} the message to be displayed
     * @param dataJson {@link String} optional data that can be need when calling the dismiss method of {@link ActionDialogFragment}
     */
    private static void showResendActivationSuccess(FragmentManager manager, String message, String dataJson) {
        ActionDialogFragment newFragment = ActionDialogFragment.newInstance(dataJson);
        newFragment.setIconResId(R.drawable.ic_envelope_send);
        newFragment.setTitleResId(R.string.send_activation_sent_title);
        newFragment.setMessage(message);
        newFragment.setPositiveButtonResId(android.R.string.ok);
        newFragment.show(manager, "DIALOG_TAG_RESEND_ACTIVATION_SUCCESS");
    }

    /**
     * Shows the dialog offering to create an account from Facebook.
     * @param manager {@link FragmentManager} fragment manager
     * @param dataJson {@link String} optional data that can be need when calling the dismiss method of {@link ActionDialogFragment}
     */
    public static void showFacebookAccountDialog(FragmentManager manager, String dataJson, final String dialogTag, String facebookId) {
        ActionDialogFragment actionDialog = ActionDialogFragment.newInstanceWithFacebookId(dataJson, facebookId);
        actionDialog.setTitleResId(R.string.account_create_from_facebook_title);
        actionDialog.setMessageResId(R.string.account_create_from_facebook);
        actionDialog.setPositiveButtonResId(R.string.account_create_from_facebook_button_signup);
        actionDialog.setNegativeButtonResId(R.string.account_create_from_facebook_button_cancel);
        actionDialog.show(manager, dialogTag);
    }

    /**
     * Shows a dialog on activity with given title, and message.
     *
     * @param titleResId The string resource ID to set as dialog title
     * @param messageResId The string resource ID to set as dialog message
     */
    public void showDialogByResId(int titleResId, int messageResId) {
        showResIdDialog(activity, titleResId, messageResId);
    }

    /**
     * Shows a dialog on activity with given title, and message and a dismiss listener
     *
     * @param titleResId The string resource ID to set as dialog title
     * @param messageResId The string resource ID to set as dialog message
     * @param listener The listener to handle the dialogs dismissal
     */
    public void showDialogByResIdWithDismiss(int titleResId, int messageResId, DialogInterface.OnDismissListener listener) {
        showResIdDialogWithDismiss(activity, titleResId, messageResId, listener);
    }

    /**
     * Shows a dialog on activity with given title, and message and a onClick listener
     *
     * @param titleResId The string resource ID to set as dialog title
     * @param messageResId The string resource ID to set as dialog message
     * @param listener The listener to handle the OK click
     */
    public void showDialogByResIdWithListener(int titleResId, int messageResId, DialogInterface.OnClickListener listener) {
        showAlert(activity.getString(titleResId), activity.getString(messageResId), listener);
    }

    private static void showResIdDialogWithDismiss(Activity activity, int titleResId, int messageResId, DialogInterface.OnDismissListener listener) {
        if (!activity.isFinishing()) {
            Dialog dialog = buildResIdDialog(activity, titleResId, messageResId).create();
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            dialog.show();
        }
    }


    public static void showFragment(FragmentActivity activity, DialogFragment fragment) {
        showFragmentWithTag(activity, fragment, "dialogFragment");
    }

    private static void showFragmentWithTag(FragmentActivity activity, DialogFragment fragment, String tag) {
        if (!activity.isFinishing()) {
            dismissFragmentWithTag(activity, tag);
            // Create and show the dialog.
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            fragment.show(ft, tag);
        }
    }

    public static DialogFragment currentDialogFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return (DialogFragment) fm.findFragmentByTag("dialogFragment");
    }

    private static void dismissFragmentWithTag(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ((DialogFragment) prev).dismiss();
        }
        ft.commit();
    }

    /**
     * Shows a date picker on the current activity.
     *
     * @param listener The listener on which the user's click event will be processed
     */
    public void showDatePicker(int minimumYear, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        showDatePickerWithCalendar(minimumYear, calendar, listener);
    }

    public void showDatePickerWithCalendar(int minimumYear, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        showDatePickerFull(minimumYear, 0, Calendar.JUNE + 10, calendar, DatePickerFragment.MONTH_FIELD | DatePickerFragment.YEAR_FIELD, listener);
    }

    public void showDatePickerFull(int startYear, int endYear, int initialYear,
                                          Calendar calendar, int pickerOptions,
                                          DatePickerDialog.OnDateSetListener listener) {
        showDatePickerInternal((FragmentActivity) activity, startYear, endYear, initialYear, calendar, pickerOptions, listener);
    }

    /**
     * Dismisses expiration date picker only if it's showing
     */
    private static void dismissExpDateDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        DialogFragment prev = findExpDateDialog(activity);
        if (prev != null) {

            transaction.remove(prev);
            prev.dismiss();
        }
        transaction.commit();
    }

    /**
     * Find expiry date picker dialog if it is already showing
     */
    private static DialogFragment findExpDateDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("dialogExpDate");
        if (fragment instanceof DialogFragment) {
            return (DialogFragment) fragment;
        }

        return null;
    }

    public DialogFragment getExpDateDialog() {
       return findExpDateDialog((FragmentActivity) activity);
    }

    private static void showDatePickerInternal(FragmentActivity activity, int startYear, int endYear, int initialYear,
                                               Calendar minCalendar, int pickerOptions,
                                               DatePickerDialog.OnDateSetListener listener) {
        if (!activity.isFinishing()) {
            dismissExpDateDialog(activity);

            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DatePickerFragment picker = DatePickerFragment.newInstance(startYear, endYear, initialYear, minCalendar, listener, pickerOptions);
            picker.show(ft, "dialogExpDate");
        }
    }

    public static AlertDialogBuilder createAlertDialogBuilder(Context context) {
        return new AlertDialogBuilder(context, R.style.FMAAlertDialogTheme);
    }

    /**
     * Shows a confirm dialog fragment.
     * @param fragmentActivity {@link FragmentActivity}
     * @param confirmListener {@link DialogInterface.OnClickListener}
     */
    public static void showConfirmFragment(FragmentActivity fragmentActivity, DialogInterface.OnClickListener confirmListener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setConfirmListener(confirmListener);
        showFragment(fragmentActivity, fragment);
    }

    /**
     * Show public method for showing any checkable dialogs
     * @param fragmentActivity {@link FragmentActivity}
     * @param onPositiveClickListener {@link DialogInterface.OnClickListener}
     * @param negativeButtonEnabled {@link Boolean}
     */
    public static void showCheckableDialog(FragmentActivity fragmentActivity, DialogInterface.OnClickListener onPositiveClickListener, boolean negativeButtonEnabled) {
        CheckableDialogFragment fragment = new CheckableDialogFragment();
        fragment.setNegativeButtonEnabled(negativeButtonEnabled);
        fragment.setOnPositiveClickListener(onPositiveClickListener);
        showFragment(fragmentActivity, fragment);
    }

    public void showDoNotShowAgainDialog(final int titleResId, final int messageResId, final String prefKey, final DialogInterface.OnDismissListener listener){
        final SharedPreferences sharedPrefs = activity.getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        boolean showDialog = !sharedPrefs.getBoolean(prefKey, false);

        if (showDialog) {
            final CheckBox dontShowAgain = new CheckBox(activity);
            dontShowAgain.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dontShowAgain.setGravity(Gravity.CENTER);
            dontShowAgain.setText(R.string.do_not_show_again);
            dontShowAgain.setTextColor(ContextCompat.getColor(activity, R.color.menuPrimaryText));

            AlertDialogBuilder dialogBuilder = createAlertDialogBuilder(activity);
            dialogBuilder.setTitle(titleResId);
            dialogBuilder.setMessage(messageResId)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean(prefKey, dontShowAgain.isChecked());
                        editor.apply();
                        if(listener != null) {
                            listener.onDismiss(dialog);
                        }
                    }
                })
                .setView(dontShowAgain)
                .create()
                .show();
        } else {
            if(listener != null) {
                listener.onDismiss(null);
            }
        }
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void hide() {
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void show() {
        showLoadingDialog();
    }

    public void showIconDialog(CharSequence title, CharSequence message, FontAwesomeIcons icon,
                               @ColorRes int iconColorResId, DialogInterface.OnDismissListener listener) {
        showIconDialogOnActivity(title, message, icon, iconColorResId, listener);
    }

    public void showConfirmation(CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        showConfirmDialog(title, message, listener);
    }

    public void showSuccess(CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        showSuccessDialog(title, message, null, listener, null);
    }

    public void showGenericError() {
        showDialogByResId(R.string.dialog_error_title, R.string.generic_error_message);
    }

    public void showErrorDialog() {
        showGenericError();
    }

    public void showLoadError() {
        showGenericError();
    }

    public void showErrorDialog(Throwable throwable) {
        showError(throwable);
    }

    public void showApiErrorDialog(Throwable throwable) {
        showError(throwable);
    }

    public void showAlert(int titleResId, int messageResId) {
        showDialogByResId(titleResId, messageResId);
    }

    public DialogFragment getCurrentDialog() {
        return currentDialogFragment((FragmentActivity) activity);
    }

    public static DialogFragment findVisibleDialog(FragmentActivity activity) {
        return currentDialogFragment(activity);
    }

    public static void showDialog(FragmentActivity activity, DialogFragment fragment) {
        showFragment(activity, fragment);
    }

    public static void showRequiredFieldsDialog(FragmentManager manager, String data, String dialogTag) {
        showMissingRequiredFields(manager, data, dialogTag);
    }

    public static void showBillingInfoDialog(FragmentManager manager, String data, String dialogTag) {
        showMissingBillingInfo(manager, data, dialogTag);
    }

    public static void showActivateAccountDialog(FragmentManager manager, String data, String dialogTag) {
        showActivationDialog(manager, data, dialogTag);
    }

    public static void showActivationEmailSent(FragmentManager manager, Context context, String message, String data) {
        showResendActivationSuccess(manager, message, data);
    }

    public static void showActivationDialogForUser(FragmentManager manager, Context context, String username, String data) {
        showResendActivationSent(manager, context, username, data);
    }

    public static void showAccountActivationDialog(FragmentManager manager, Context context, String username, String data) {
        showResendActivationSent(manager, context, username, data);
    }

    public static void showAccountUpgradeDialog(FragmentActivity activity, DialogInterface.OnClickListener listener) {
        showConfirmFragment(activity, listener);
    }

    public static AlertDialogBuilder createBuilder(Context context) {
        return createAlertDialogBuilder(context);
    }
}
