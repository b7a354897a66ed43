package com.weldaza.fma.util.dialog;

import android.content.DialogInterface;

/**
 * An extra action offered in the header of an alert (e.g. share).
 */
public interface DialogAction {
    void onAction(DialogInterface dialog);
}
