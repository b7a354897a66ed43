/*
 * Holds only a callback that reports success with a message or failure with an exception.
 */
package com.weldaza.fma.domain.view;

public class AccountActivationPresenter {

    public interface ActivationCallback {
        void onSuccess(String message);

        void onError(Exception exception);
    }
}
