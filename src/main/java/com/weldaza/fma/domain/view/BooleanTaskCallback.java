package com.weldaza.fma.domain.view;

import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.e_2;

public final class BooleanTaskCallback implements TaskCallback
{
    public BooleanTaskCallback(PosCatalogPresenter target)
    {
        this.target = target;
    }

    @Override
    public void a()
    {
        e_2.a(this);
    }

    @Override
    public final void a(Object obj)
    {
        target.onCartUpdated((Boolean) obj);
    }

    private final PosCatalogPresenter target;
}
