/*
 * Base presenter whose lifecycle hooks and cancelRequests all do nothing, so a subclass overrides
 * only the ones it needs.
 */
package com.weldaza.fma.domain.view;

import android.os.Bundle;

public abstract class BasePresenter2 {

    public void onAttach() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    public void onCleared() {
    }

    public void cancelRequests() {
    }
}
