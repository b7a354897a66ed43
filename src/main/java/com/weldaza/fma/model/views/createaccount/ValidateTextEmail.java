/*
 * Accepts a form field whose value, after trimming, matches Android's email address pattern; a
 * null value fails.
 */
package com.weldaza.fma.model.views.createaccount;

import android.util.Patterns;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;

public class ValidateTextEmail implements ValidateField<CreateAccountFieldInfo> {
    @Override
    public boolean validate(CreateAccountFieldInfo field) {
        return field.getValue() != null && Patterns.EMAIL_ADDRESS.matcher(field.getValue().trim()).matches();
    }
}
