/*
 * Adapts task completion to the catalog presenter by forwarding a task's Boolean result to its
 * cart-update handler.
 */
package com.weldaza.fma.domain.view;

import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.TaskCallbacks;

public final class CheckoutCallback implements TaskCallback {
    private final PosCatalogPresenter presenter;

    public CheckoutCallback(PosCatalogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTaskComplete() {
        TaskCallbacks.complete(this);
    }

    @Override
    public final void onTaskComplete(Object o) {
        // A non-Boolean result throws ClassCastException here, while null passes through to the
        // presenter.
        presenter.onCartUpdated2((Boolean) o);
    }
}
