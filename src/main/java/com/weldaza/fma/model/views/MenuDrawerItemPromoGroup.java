/*
 * Section item wrapping a PromosGroup. Its title, id and font icon come from the group, and the
 * drawable icon resource is always 0. When no group is stored, the item falls back to an empty
 * title, an id of -1 and a null icon.
 */
package com.weldaza.fma.model.views;

import com.weldaza.fma.model.PromosGroup;
import com.weldaza.fma.util.IconDrawables;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

/**
 * An item for the drawer to have information about the promo groups.
 */
public class MenuDrawerItemPromoGroup extends MenuDrawerItem {
    private PromosGroup promosGroup;

    @Override
    public FontAwesomeIcons getAwesomeIcon() {
        // The group stores its icon as a character, and IconDrawables.findIconByCharacter maps
        // that character back to a FontAwesomeIcons value.
        return promosGroup == null ? null : IconDrawables.findIconByCharacter(promosGroup.getFontAwesomeIcon());
    }

    @Override
    public int getIconResource() {
        return 0;
    }

    @Override
    public int getMenuID() {
        // The group id is cast to int. Returns -1 when no group is stored.
        return promosGroup == null ? -1 : (int)promosGroup.getId();
    }

    public PromosGroup getPromosGroup() {
        return promosGroup;
    }

    @Override
    public String getTitle() {
        return promosGroup == null ? "" : promosGroup.getName();
    }

    @Override
    public MenuDrawerItemType getType() {
        return MenuDrawerItemType.section;
    }

    public void setPromosGroup(PromosGroup promosGroup) {
        this.promosGroup = promosGroup;
    }
}
