/*
 * Dismisses a dialog automatically once a set duration has passed. The countdown pauses while the
 * fragment is stopped and the remaining time carries across recreation. The handler and dismiss
 * task are created in onActivityCreated, so restoreState and startCountdown must run after them.
 * onStart and onStop then restart and pause a single posted dismissal, and the started flag keeps
 * it from being posted twice.
 */
package com.galrelor.android.views.dialog;

import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class AutoDismissDialogFragment<T extends AutoDismissDialogFragment> extends BaseDialogFragment {

    private static final String TAG = AutoDismissDialogFragment.class.getSimpleName();

    private static final String STATE_REMAINING_TIME = TAG + ".ARG_REMAINING_TIME_MS";
    private static final String STATE_PERSIST = TAG + ".ARG_PERSIST";

    /**
     * startTimeMs marks when the current countdown leg began; remainingTimeMs drops by each
     * elapsed leg on stop or save.
     */
    private long startTimeMs;
    private long remainingTimeMs;
    private boolean persist = true;

    private boolean started;

    private Handler handler;
    private Runnable dismissTask;

    public T setDuration(long duration, TimeUnit timeUnit) {
        remainingTimeMs = timeUnit.toMillis(duration);
        return refresh();
    }

    public T refresh() {
        return (T) this;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            remainingTimeMs = savedInstanceState.getLong(STATE_REMAINING_TIME);
            persist = savedInstanceState.getBoolean(STATE_PERSIST);
            // A saved false value dismisses the dialog as soon as it is recreated.
            if (!persist) {
                dismissTask.run();
            }
        }
    }

    /**
     * A remaining time of zero or less, including the default 0 when setDuration was never called,
     * dismisses right away instead of posting.
     */
    private void startCountdown() {
        if (!started) {
            if (remainingTimeMs > 0) {
                startTimeMs = System.currentTimeMillis();
                handler.postDelayed(dismissTask, remainingTimeMs);
                started = true;
            } else {
                // finished
                dismissTask.run();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startTimeMs = System.currentTimeMillis();
        handler = new Handler();
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };
        restoreState(savedInstanceState);
        startCountdown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long currentTime = System.currentTimeMillis();
        if (started) {
            // Example: with 5000 ms set and a save 2000 ms after the start, this stores 3000 and
            // restarts the leg from now, so a later onStop does not subtract those 2000 ms again.
            remainingTimeMs -= (currentTime - startTimeMs);
            startTimeMs = currentTime;
        }
        outState.putLong(STATE_REMAINING_TIME, remainingTimeMs);
        outState.putBoolean(STATE_PERSIST, persist);
    }

    @Override
    public void onStart() {
        super.onStart();
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (started) {
            // Subtracting before started is cleared pauses the countdown; onStart then posts only
            // the time that is left.
            remainingTimeMs -= (System.currentTimeMillis() - startTimeMs);
        }
        handler.removeCallbacks(dismissTask);
        started = false;
    }
}
