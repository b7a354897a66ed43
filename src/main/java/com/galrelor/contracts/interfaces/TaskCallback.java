package com.galrelor.contracts.interfaces;

/**
 * The same contract as {@link com.galrelor.android.util.TaskCallback}, under its older package.
 */
public interface TaskCallback<T> extends com.galrelor.android.util.TaskCallback<T> {
}
