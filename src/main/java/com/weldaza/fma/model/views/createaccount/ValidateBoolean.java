/*
 * Accepts a create-account field only when its value equals "true" with case ignored; a null value
 * or any other text fails.
 */
package com.weldaza.fma.model.views.createaccount;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;

public class ValidateBoolean implements ValidateField<CreateAccountFieldInfo> {
    @Override
    public boolean validate(CreateAccountFieldInfo field) {
        return Boolean.parseBoolean(field.getValue());
    }

}
