/*
 * Checks a create-account birth date string in yyyy-MM-dd form: validate only confirms the value
 * is present and parses, while the static validateAge parses it again and requires the age from
 * AgeCalculator to be at least 13.
 */
package com.weldaza.fma.model.views.createaccount;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;
import com.weldaza.fma.views.widgets.calendarview.AgeCalculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidateBirthDate implements ValidateField<CreateAccountFieldInfo> {

    private static Date parseBirthday(CreateAccountFieldInfo fieldInfo) throws ParseException {
        // A new formatter is created on each call, and the fixed US locale keeps parsing
        // independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.parse(fieldInfo.getValue());
    }

    public static boolean validateAge(CreateAccountFieldInfo field) {
        Date parsedDate;
        try {
            parsedDate = parseBirthday(field);
        } catch (ParseException e) {
            return false;
        }

        int age = AgeCalculator.calculateAge(parsedDate);
        // Thirteen is the minimum, so an age of 12 fails and 13 passes.
        return age >= 13;
    }

    @Override
    public boolean validate(CreateAccountFieldInfo field) {
        if (field.getValue() == null) {
            return false;
        } else {
            try {
                parseBirthday(field);
            } catch (ParseException e) {
                return false;
            }
            return true;
        }
    }
}
