/*
 * Orders classes by start time, then by name ignoring case.
 */
package com.galrelor.domain.comparator;

import com.galrelor.domain.ClassTypeObject;

import java.util.Comparator;
import java.util.Date;

public class ClassObjectOrderHelper {

    public static Comparator<ClassTypeObject> getClassDateTimeComparator() {
        return (lhs, rhs) -> {
            Date left = lhs.getStartDate();
            Date right = rhs.getStartDate();
            if (left == null || right == null) {
                // Null start dates sort last, and two nulls tie with no name check; a null name
                // compares as the text "null".
                return left == null ? (right == null ? 0 : 1) : -1;
            }
            int byStart = left.compareTo(right);
            return byStart != 0 ? byStart : String.valueOf(lhs.getName()).compareToIgnoreCase(String.valueOf(rhs.getName()));
        };
    }
}
