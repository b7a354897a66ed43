/*
 * Read-only province holder: its name, its code and its country's code.
 */
package com.galrelor.domain;

public class WorldRegionProvince {

    private String name;
    private String code;
    private String countryCode;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
