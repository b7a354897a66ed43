/*
 * Holds one entry of a navigation drawer: its kind, an icon given either as a font icon or a
 * drawable resource with an optional tint, a title, a description, a numeric id, a collapse flag
 * and nested child entries. The fields are set through setters and read back through getters.
 * Subclasses override the getters to derive their values from a wrapped model object, so for those
 * subclasses the stored fields here may not be what callers see.
 */
package com.weldaza.fma.model.views;

import androidx.annotation.ColorInt;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.List;

public class MenuDrawerItem {
    /**
     * The five kinds an item can report; getType falls back to primary when none has been set.
     */
    public enum MenuDrawerItemType {logo, user, header, primary, section}

    /**
     * Sentinel for "no tint chosen". iconColor starts at this value, so a reader can compare
     * against it before applying a color.
     */
    public static int NO_COLOR = -1;
    private MenuDrawerItemType type;
    private FontAwesomeIcons awesomeIcon;
    /**
     * Drawable resource id. It stays 0 until set and sits alongside the font icon in awesomeIcon.
     */
    private int iconResource;
    private int iconColor = NO_COLOR;
    private String title;
    private String description;
    private int menuID;
    private boolean canCollapse;
    /**
     * Child entries. The field is null until setSubmenu stores the caller's list reference.
     */
    private List<MenuDrawerItem> submenu;

    public boolean canCollapse() {
        return canCollapse;
    }

    public FontAwesomeIcons getAwesomeIcon() {
        return awesomeIcon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getMenuID() {
        return menuID;
    }

    public String getMenuItemDescription() {
        return description;
    }

    public List<MenuDrawerItem> getSubmenu() {
        return submenu;
    }

    public String getTitle() {
        return title;
    }

    public MenuDrawerItemType getType() {
        // A null field means the kind was never set, so callers get primary here instead of null.
        return type == null ? MenuDrawerItemType.primary : type;
    }

    public void setAwesomeIcon(FontAwesomeIcons iconAwesome) {
        awesomeIcon = iconAwesome;
    }

    public void setCanCollapse(boolean canCollapse) {
        this.canCollapse = canCollapse;
    }

    public void setIconColor(@ColorInt int iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public void setMenuItemDescription(String description) {
        this.description = description;
    }

    public void setSubmenu(List<MenuDrawerItem> submenu) {
        this.submenu = submenu;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(MenuDrawerItemType type) {
        this.type = type;
    }
}
