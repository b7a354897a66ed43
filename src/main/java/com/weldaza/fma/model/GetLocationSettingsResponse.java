/*
 * Wraps one LocationMBOSettings of a response; the getter returns null until it is set.
 */
package com.weldaza.fma.model;

public class GetLocationSettingsResponse extends BaseMindBodyResponse {
    private LocationMBOSettings locationSettings;

    public LocationMBOSettings getLocationSettings() {
        return locationSettings;
    }

    public void setLocationSettings(LocationMBOSettings locationSettings) {
        this.locationSettings = locationSettings;
    }
}
