/*
 * Maps each constant to the app's R.id entry of the same name, so code in this package can refer
 * to those views without importing the app's resource class.
 */
package com.galrelor.android.views;

import com.weldaza.foylife.R;

/**
 * The view ids the dialog library looks up.
 */
public final class Ids {
    public static final int text_message = R.id.text_message;
    public static final int text_header = R.id.text_header;
    public static final int content = R.id.content;
    public static final int layout_buttons = R.id.layout_buttons;
    public static final int button_positive = R.id.button_positive;
    public static final int button_negative = R.id.button_negative;
    public static final int header_space = R.id.header_space;
    public static final int message_space = R.id.message_space;
    public static final int button_space = R.id.button_space;

    /**
     * Private constructor, since the class only holds constants.
     */
    private Ids() {
    }
}
