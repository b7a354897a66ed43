/*
 * Callback for a task result; the no-argument form delivers null.
 */
package com.galrelor.android.util;

public interface TaskCallback<T> {
    void onTaskComplete(T result);

    default void onTaskComplete() {
        TaskCallbacks.complete(this);
    }
}
