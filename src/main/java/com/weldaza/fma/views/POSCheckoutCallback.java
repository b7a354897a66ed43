/*
 * Adapts task completion to the checkout screen. A completion with a result casts it to Boolean
 * and passes it to the activity's onRefreshRequested, and one without a result goes to
 * TaskCallbacks.complete.
 */
package com.weldaza.fma.views;

import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.TaskCallbacks;

public final class POSCheckoutCallback implements TaskCallback {
    private final POSCheckoutActivity activity;

    public POSCheckoutCallback(POSCheckoutActivity posActivity) {
        activity = posActivity;
    }

    @Override
    public void onTaskComplete() {
        TaskCallbacks.complete(this);
    }

    @Override
    public final void onTaskComplete(Object obj) {
        activity.onRefreshRequested((Boolean) obj);
    }
}
