/*
 * Builds icons for the UI as independent static helpers that share no state. One finds the Font
 * Awesome glyph for a character, one assembles a two-state star from theme colours, and one
 * returns a tinted copy of a drawable resource.
 */
package com.weldaza.fma.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

public class IconDrawables {
    /**
     * Scans every enum value in declaration order and returns the first whose glyph matches, or
     * null when no icon uses the character.
     */
    public static FontAwesomeIcons findIconByCharacter(char character) {
        FontAwesomeIcons[] icons = FontAwesomeIcons.values();
        for (FontAwesomeIcons icon : icons) {
            if (icon.character() == character) {
                return icon;
            }
        }

        return null;
    }

    public static StateListDrawable createStarDrawable(Context context, @DimenRes int iconSizeDimen) {
        StateListDrawable starDrawable = new StateListDrawable();

        // StateListDrawable picks the first entry whose states match, so the checked star must be
        // added before the wildcard entry, which matches any state.
        starDrawable.addState(new int[]{android.R.attr.state_checked},
                new IconDrawable(context, FontAwesomeIcons.fa_star)
                        .sizeRes(iconSizeDimen)
                        .color(ColorUtils2.getThemeColor(context, R.attr.starFullFill)));

        starDrawable.addState(StateSet.WILD_CARD,
                new IconDrawable(context, FontAwesomeIcons.fa_star_o)
                        .sizeRes(iconSizeDimen)
                        .color(ColorUtils2.getThemeColor(context, R.attr.starHollowStroke)));

        return starDrawable;
    }

    public static Drawable createTintedDrawable(Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        drawable = DrawableCompat.wrap(drawable);

        // Mutating the wrapped drawable gives it its own state, so the tint below does not spread
        // to other drawables loaded from the same resource.
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }
}
