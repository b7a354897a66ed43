/*
 * Re-exports an app style resource id as a constant.
 */
package com.galrelor.android.views;

import com.weldaza.foylife.R;

public final class Styles {
    public static final int MBMaterialDialog = R.style.MBMaterialDialog;

    private Styles() {
    }
}
