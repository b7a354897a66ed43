/*
 * Adapts task completion to the signature screen. A result is cast to MotionEvent and passed to
 * the activity's onSignatureStarted, while a completion without a result goes to
 * TaskCallbacks.complete.
 */
package com.weldaza.fma.views;

import android.view.MotionEvent;

import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.TaskCallbacks;

public final class SignatureEntryCallback implements TaskCallback {
    private final SignatureEntryActivity activity;

    public SignatureEntryCallback(SignatureEntryActivity sigActivity) {
        activity = sigActivity;
    }

    @Override
    public void onTaskComplete() {
        TaskCallbacks.complete(this);
    }

    @Override
    public final void onTaskComplete(Object obj) {
        activity.onSignatureStarted((MotionEvent) obj);
    }
}
