/*
 * Resets a field's error display by removing the layout's message, turning off its error area and
 * dropping any colour filter on the edit text's background.
 */
package com.weldaza.fma.util;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputHelper {
    /**
     * Clears the error state for a {@link TextInputLayout}
     */
    public static void clearErrorState(TextInputLayout parentLayout, EditText valueEditText) {
        parentLayout.setError(null);
        parentLayout.setErrorEnabled(false);
        valueEditText.getBackground().clearColorFilter();
    }
}
