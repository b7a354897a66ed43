/*
 * Shows a material-style dialog with an optional icon and a negative button that can be hidden.
 * Each tap is reported to two places: the optional DialogInterface.OnClickListener gets the
 * platform's button constant, and a ConfirmationDialogListener gets this class's own constant.
 * That listener is found by the fragment tag stored as the data argument, or else it is the
 * hosting activity. A tap calls the OnClickListener, then the ConfirmationDialogListener, then
 * dismisses the dialog. The dismissal itself reports BUTTON_DISMISSED, so a listener sees the
 * button value followed by BUTTON_DISMISSED.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.galrelor.android.views.dialog.MaterialDialogFragment;

/**
 * A dialog with an icon, title, message and up to two buttons. Its button taps go to the
 * {@link DialogInterface.OnClickListener} set on it and to the {@link ConfirmationDialogListener}
 * whose fragment tag the dialog was created with (or the activity).
 */
public class ActionDialogFragment extends MaterialDialogFragment<ActionDialogFragment> {
    /**
     * These values are separate from DialogInterface's BUTTON_* constants, and only a
     * ConfirmationDialogListener receives them.
     */
    public static final int BUTTON_DISMISSED = 1;
    public static final int BUTTON_POSITIVE = 3;
    public static final int BUTTON_NEGATIVE = 4;

    /**
     * Only the arguments Bundle comes back with a recreated fragment; the icon, the
     * negative-button flag and confirmListener are plain fields.
     */
    private static final String ARG_DATA = "ActionDialogFragment.ARG_DATA";
    private static final String ARG_FACEBOOK_ID = "ActionDialogFragment.ARG_FACEBOOK_ID";

    /**
     * Zero means no icon, and onViewCreated then leaves the header without a drawable.
     */
    @DrawableRes
    private int iconResId;
    private boolean negativeButtonEnabled = true;
    private DialogInterface.OnClickListener confirmListener;

    /**
     * Receives the buttons of an {@link ActionDialogFragment}; implement the one method you need.
     */
    public interface ConfirmationDialogListener {
        /**
         * Each default forwards to the next, so overriding any one of the three receives every
         * call. When none is overridden the last one does nothing.
         */
        default void onDialogButtonClicked(ActionDialogFragment dialog, String tag, int button) {
            onDialogButton(dialog, tag, button);
        }

        default void onDialogButton(ActionDialogFragment dialog, String tag, int button) {
            onDialogResult(dialog, tag, button);
        }

        default void onDialogResult(ActionDialogFragment dialog, String tag, int button) {
        }
    }

    public static ActionDialogFragment newInstance(String data) {
        return newInstanceWithFacebookId(data, null);
    }

    /**
     * data doubles as the tag of the fragment that notifyListener looks up; with null data,
     * results go only to an activity that implements the listener.
     */
    public static ActionDialogFragment newInstanceWithFacebookId(String data, String facebookId) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putString(ARG_FACEBOOK_ID, facebookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    public String getData() {
        // This is null when the fragment was built without newInstance, as RedeemPerkDialog does,
        // because it then has no arguments.
        return getArguments() != null ? getArguments().getString(ARG_DATA) : null;
    }

    @Nullable
    public String getFacebookId() {
        return getArguments() != null ? getArguments().getString(ARG_FACEBOOK_ID) : null;
    }

    public void setTitleResId(@StringRes int titleResId) {
        setTitleRes(titleResId);
    }

    public void setMessageResId(@StringRes int messageResId) {
        setMessageRes(messageResId);
    }

    public void setPositiveButtonResId(@StringRes int positiveButtonResId) {
        setPositiveButtonRes(positiveButtonResId);
    }

    public void setNegativeButtonResId(@StringRes int negativeButtonResId) {
        setNegativeButtonRes(negativeButtonResId);
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNegativeButtonEnabled(boolean negativeButtonEnabled) {
        this.negativeButtonEnabled = negativeButtonEnabled;
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        setConfirmListener(listener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon goes in the top compound-drawable slot, so it shows above the header text.
        if (iconResId != 0) {
            headerText.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        if (!negativeButtonEnabled) {
            negativeButton.setVisibility(View.GONE);
        }
        // Each button passes this class's constant for the ConfirmationDialogListener and the
        // platform's constant for confirmListener.
        setPositiveListener((dialog, v) -> onButton(BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE));
        setNegativeListener((dialog, v) -> onButton(BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * The order is confirmListener, then the looked-up listener, then dismissal.
     * dismissAllowingStateLoss lets the tap close the dialog even after the host has saved its
     * state.
     */
    private void onButton(int button, int which) {
        if (confirmListener != null) {
            confirmListener.onClick(getDialog(), which);
        }
        notifyListener(button);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyListener(BUTTON_DISMISSED);
    }

    private void notifyListener(int button) {
        // The tag lookup runs only while the fragment is attached, since getParentFragmentManager
        // needs that. A found fragment that is not a listener falls through to the activity check.
        Fragment target = isAdded() && getData() != null ? getParentFragmentManager().findFragmentByTag(getData()) : null;
        if (target instanceof ConfirmationDialogListener) {
            ((ConfirmationDialogListener) target).onDialogButtonClicked(this, getTag(), button);
        } else if (getActivity() instanceof ConfirmationDialogListener) {
            ((ConfirmationDialogListener) getActivity()).onDialogButtonClicked(this, getTag(), button);
        }
    }
}
