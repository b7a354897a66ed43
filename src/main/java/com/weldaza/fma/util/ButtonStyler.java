package com.weldaza.fma.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import androidx.annotation.ColorInt;

import com.weldaza.foylife.R;

public class ButtonStyler {

    /**
     * Applies the FMA button background to the button, colored for the normal, pressed and
     * disabled states.
     *
     * @param button The button to apply styling of the FMA button to
     * @param color  The base color of the button; the pressed and disabled states use variants of it
     */
    public static void applyButtonStyle(Button button, @ColorInt int color) {

        int textColor = ColorUtils2.getContrastColor(color);
        int darkenedColor = ColorUtils2.darken(color, 0.7f);
        int lightenedColor = ColorUtils2.lighten(color, 0.7f);

        button.setBackgroundResource(R.drawable.fma_button);
        Drawable normalDrawable = button.getBackground().mutate().getCurrent();

        Drawable pressedDrawable = normalDrawable.getConstantState().newDrawable().getCurrent().mutate();
        Drawable disabledDrawable = normalDrawable.getConstantState().newDrawable().getCurrent().mutate();
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable pressedOverlay = (GradientDrawable) ((LayerDrawable) pressedDrawable).findDrawableByLayerId(R.id.background);
        GradientDrawable backgroundOverlay = (GradientDrawable) ((LayerDrawable) normalDrawable).findDrawableByLayerId(R.id.background);
        GradientDrawable disabledOverlay = (GradientDrawable) ((LayerDrawable) disabledDrawable).findDrawableByLayerId(R.id.background);

        backgroundOverlay.setColor(color);
        pressedOverlay.setColor(darkenedColor);
        disabledOverlay.setColor(lightenedColor);

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        button.setTextColor(textColor);
        button.setBackgroundDrawable(stateListDrawable);
    }

}
