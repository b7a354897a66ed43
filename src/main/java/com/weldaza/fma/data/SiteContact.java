/*
 * Exposes a location id and a site id as strings through two getters.
 */
package com.weldaza.fma.data;

public interface SiteContact {

    public String getLocationid();

    public String getSiteid();
}
