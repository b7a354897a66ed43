/*
 * Holds the callback type for the booking success dialog, whose generic action is routed to
 * sharing.
 */
package com.weldaza.fma.views.fragments;

import android.content.DialogInterface;

import com.weldaza.fma.util.dialog.DialogAction;

public class ScheduleSuccessDialog {

    /** The success dialog's action button shares the booking. */
    public interface AppointmentCallbacks extends DialogAction {
        /**
         * Called with the dialog whose action button was tapped.
         */
        void onShareClicked(DialogInterface dialogInterface);

        @Override
        default void onAction(DialogInterface dialog) {
            onShareClicked(dialog);
        }
    }
}
