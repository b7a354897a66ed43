/*
 * Reuses LocationParser's reading for the HomeLocation element by overriding its row tag;
 * ClientParser reads a client's home location with it.
 */
package com.weldaza.fma.api.xml;

public class HomeLocationParser extends LocationParser {
    private static HomeLocationParser INSTANCE = new HomeLocationParser();

    public static LocationParser getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getRowTag() {
        return "HomeLocation";
    }
}
