/*
 * ORMLite row for a country with a generated dbId; toString returns the name, or null.
 */
package com.galrelor.domain;

import com.j256.ormlite.field.DatabaseField;

public class WorldRegionCountry {

    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String code;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
