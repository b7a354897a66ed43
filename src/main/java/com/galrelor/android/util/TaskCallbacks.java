package com.galrelor.android.util;

public final class TaskCallbacks {
    private TaskCallbacks() {
    }

    /**
     * Completes a task that has no result.
     */
    public static <T> void complete(TaskCallback<T> callback) {
        callback.onTaskComplete(null);
    }
}
