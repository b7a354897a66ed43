/*
 * Holds one promotion's title, url, link and the value of flurryIdentifier, all plain strings that
 * nothing here checks.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class Promo implements Serializable {
    /**
     * Fixed so that stored serialized promotions still load after the class changes.
     */
    private static final long serialVersionUID = -1952785061392404427L;

    private String title;
    /**
     * url and link are separate fields with separate getters and setters, and nothing here
     * requires either one to be set.
     */
    private String url;
    private String link;
    private String flurryIdentifier;

    public String getFlurryIdentifier() {
        return flurryIdentifier;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setFlurryIdentifier(String flurryIdentifier) {
        this.flurryIdentifier = flurryIdentifier;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all four fields.
        return "Promo [title=" + title + ", url=" + url + ", link=" + link + ", flurryIdentifier="
                + flurryIdentifier + "]";
    }
}
