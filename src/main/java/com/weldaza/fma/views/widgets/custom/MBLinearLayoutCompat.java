package com.weldaza.fma.views.widgets.custom;

import android.content.Context;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * The content column of the selection dialogs.
 */
public class MBLinearLayoutCompat extends LinearLayoutCompat {

    public MBLinearLayoutCompat(Context context) {
        super(context);
    }
}
