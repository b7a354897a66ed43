/*
 * ORMLite row for a user's site: dbId is generated by ORMLite on insert and is separate from id,
 * and site id, site name and site client id are stored as columns.
 */
package com.galrelor.domain;

import com.j256.ormlite.field.DatabaseField;

public class UserSite {

    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private int id;
    @DatabaseField
    private int siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String siteClientId;

    public int getId() {
        return id;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteClientId() {
        return siteClientId;
    }
}
