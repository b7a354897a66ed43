package com.weldaza.fma.util.dialog;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weldaza.foylife.R;

/**
 * The kinds of alert the app shows; each brings its own header icon and colour.
 */
public enum DialogType {
    DEFAULT(null, R.color.primaryAction),
    SUCCESS_DIALOG(FontAwesomeIcons.fa_check_circle, R.color.successAction),
    ERROR_DIALOG(FontAwesomeIcons.fa_exclamation_circle, R.color.cancelAction),
    CUSTOM_DIALOG(null, R.color.primaryAction);

    final FontAwesomeIcons icon;
    final int colorRes;

    DialogType(FontAwesomeIcons icon, int colorRes) {
        this.icon = icon;
        this.colorRes = colorRes;
    }
}
