/*
 * Program kinds, with a lenient parser.
 */
package com.galrelor.domain;

public enum ProgramType {
    CLASS, APPOINTMENT, ENROLLMENT, MEDIA, OTHER;

    /**
     * Trims and ignores case, so " class " gives CLASS; null or unknown text gives OTHER.
     */
    public static ProgramType fromString(String value) {
        if (value != null) {
            for (ProgramType type : values()) {
                if (type.name().equalsIgnoreCase(value.trim())) {
                    return type;
                }
            }
        }
        return OTHER;
    }
}
