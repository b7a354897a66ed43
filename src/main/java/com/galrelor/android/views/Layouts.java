/*
 * Re-exports an app layout resource id as a constant.
 */
package com.galrelor.android.views;

import com.weldaza.foylife.R;

public final class Layouts {
    public static final int fragment_material_dialog = R.layout.fragment_material_dialog;

    private Layouts() {
    }
}
