/*
 * Holds a promotion group's id and name plus a single char for its icon glyph. Unlike the other
 * models, it supports only Java serialization and is not Parcelable.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class PromosGroup implements Serializable {

    private static final long serialVersionUID = 8734272273402503897L;

    private long id;

    private String name;

    private char fontAwesomeIcon;

    public char getFontAwesomeIcon() {
        return fontAwesomeIcon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFontAwesomeIcon(char fontAwesomeIcon) {
        this.fontAwesomeIcon = fontAwesomeIcon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PromosGroup [id=" + id + ", name=" + name + ", fontAwesomeIcon=" + fontAwesomeIcon
                + "]";
    }

}
