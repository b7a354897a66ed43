/*
 * Serializable holder describing one profile action: a font icon, a drawable resource id and a
 * string resource id for its name.
 */
package com.weldaza.fma.model.views;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.io.Serializable;

public class ProfileAction implements Serializable {
    /**
     * A fixed serialVersionUID lets stored instances be read back while this value stays the same.
     */
    private static final long serialVersionUID = -4752614696157000816L;
    private FontAwesomeIcons iconAwesome;
    private int iconResource;
    /**
     * String resource id for the action's name, which stays 0 until set.
     */
    private int nameStringResource;

    public FontAwesomeIcons getIconAwesome() {
        return iconAwesome;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getNameStringResource() {
        return nameStringResource;
    }

    public void setIconAwesome(FontAwesomeIcons iconAwesome) {
        this.iconAwesome = iconAwesome;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setNameStringResource(int nameStringResource) {
		this.nameStringResource = nameStringResource;
	}
}
