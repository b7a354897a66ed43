/*
 * Accepts every create-account field without reading its value; the field is never dereferenced,
 * so even a null field passes.
 */
package com.weldaza.fma.model.views.createaccount;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;

public class ValidateNull implements ValidateField<CreateAccountFieldInfo> {

    @Override
    @SuppressWarnings("all") // Doesn't do anything...placeholder validation (always true)
    public boolean validate(CreateAccountFieldInfo field) {
        return true;
    }

}
