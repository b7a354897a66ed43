/*
 * Accepts a create-account field only when its value is non-null and still has a character left
 * after trimming whitespace.
 */
package com.weldaza.fma.model.views.createaccount;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;

public class ValidateEmptyText implements ValidateField<CreateAccountFieldInfo> {
    @Override
    public boolean validate(CreateAccountFieldInfo field) {
        // The null check runs first, so trim() is never called on null; a value such as "   "
        // trims to "" and fails.
        return field.getValue() == null ? false : !"".equals(field.getValue().trim());
    }
}
