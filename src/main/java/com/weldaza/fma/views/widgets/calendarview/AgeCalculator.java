/*
 * Computes age in full years from a birth date, measured against the current date in the default
 * time zone.
 */
package com.weldaza.fma.views.widgets.calendarview;

import java.util.Calendar;
import java.util.Date;

public final class AgeCalculator {

    private AgeCalculator() {
    }

    /** Full years between the birth date and today. */
    public static int calculateAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // If this year's birthday is still ahead, a year is dropped: born 20 June 2000 and checked
        // on 10 June 2024 gives 24 - 1 = 23.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
