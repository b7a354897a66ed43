/*
 * Holds one push message's text, its location as a plain string and its creation date; each stays
 * null until set, and nothing here checks or converts them.
 */
package com.weldaza.fma.model;

import java.util.Date;

/**
 * A push message the studio sent to this device.
 */
public class GCMMessage {
    private String text;
    private String location;
    private Date dateCreated;

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getLocation() {
        return location;
    }

    public String getText() {
        return text;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "GCMMessage [text=" + text + ", location=" + location + ", dateCreated=" + dateCreated + "]";
    }
}
