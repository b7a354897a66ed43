/*
 * Adapts a generic task callback to the catalog presenter by casting the completed task's result
 * to Boolean and passing it to onCartUpdated.
 */
package com.weldaza.fma.domain.view;

import com.galrelor.android.util.TaskCallback;

public final class BooleanTaskCallback implements TaskCallback
{
    public BooleanTaskCallback(PosCatalogPresenter target)
    {
        this.target = target;
    }

    @Override
    public final void onTaskComplete(Object obj)
    {
        target.onCartUpdated((Boolean) obj);
    }

    private final PosCatalogPresenter target;
}
