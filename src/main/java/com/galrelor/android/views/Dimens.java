/*
 * Re-exports an app dimension resource id as a constant.
 */
package com.galrelor.android.views;

import com.weldaza.foylife.R;

public final class Dimens {
    public static final int material_dialog_button_space = R.dimen.material_dialog_button_space;

    private Dimens() {
    }
}
