package com.galrelor.android.util.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task and runs it again, after a delay, each time {@link #retry()} is called.
 */
public class RetryableTask {
    private static final long RETRY_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        task.run();
    }

    public void retry() {
        handler.postDelayed(task, RETRY_DELAY_MS);
    }
}
