/*
 * Recolours every layer with one colour picked from the drawable's current state. SRC_IN keeps
 * each layer's shape and alpha but gives it that colour. The setters store a colour and retint at
 * once using getState(), and onStateChange retints on every state change the host view reports.
 */
package com.weldaza.fma.views.widgets;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.ColorInt;

import com.weldaza.foylife.R;

/**
 * A layer drawable tinted by state: the normal (primary) colour, the selected (secondary) colour when
 * pressed or selected, the unavailable colour when disabled. A layer with the id {@code background}
 * keeps its own background tint.
 */
public class TintedLayerDrawable extends LayerDrawable {
    /**
     * Zero marks a colour as unset, so fully transparent cannot be chosen as a tint. An unset
     * colour is skipped when choosing, and a tint of zero leaves a layer's current filter as it
     * is.
     */
    private static final int NO_COLOR = 0;

    private int normalColor = NO_COLOR;
    private int selectedColor = NO_COLOR;
    private int unavailableColor = NO_COLOR;
    private int backgroundColor = NO_COLOR;

    public TintedLayerDrawable(Drawable[] layers) {
        super(layers);
    }

    public void setPrimaryTint(@ColorInt int color) {
        setNormalColor(color);
    }

    public void setSecondaryTint(@ColorInt int color) {
        setSelectedColor(color);
    }

    public void setBackgroundTint(@ColorInt int color) {
        backgroundColor = color;
        applyTint(getState());
    }

    public void setNormalColor(@ColorInt int color) {
        normalColor = color;
        applyTint(getState());
    }

    public void setSelectedColor(@ColorInt int color) {
        selectedColor = color;
        applyTint(getState());
    }

    public void setUnavailableColor(@ColorInt int color) {
        unavailableColor = color;
        applyTint(getState());
    }

    @Override
    public boolean isStateful() {
        // Always reports itself stateful, so the host view passes its states even when no layer is
        // stateful.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        super.onStateChange(state);
        applyTint(state);
        // Returning true asks the host to redraw with the new tint.
        return true;
    }

    private void applyTint(int[] state) {
        boolean enabled = false;
        boolean selected = false;
        for (int s : state) {
            enabled |= s == android.R.attr.state_enabled;
            selected |= s == android.R.attr.state_pressed || s == android.R.attr.state_selected || s == android.R.attr.state_checked;
        }
        int color = normalColor;
        // A non-empty state without state_enabled picks the unavailable colour, if one is set.
        // Otherwise a pressed, selected or checked state picks the selected colour, if set, and
        // anything else gets the normal colour. An empty state counts as enabled.
        if (state.length > 0 && !enabled && unavailableColor != NO_COLOR) {
            color = unavailableColor;
        } else if (selected && selectedColor != NO_COLOR) {
            color = selectedColor;
        }
        // Without a layer with this id the result is null, and every layer takes the state colour.
        Drawable background = findDrawableByLayerId(R.id.background);
        for (int i = 0; i < getNumberOfLayers(); i++) {
            Drawable layer = getDrawable(i);
            int tint = layer == background && backgroundColor != NO_COLOR ? backgroundColor : color;
            if (tint != NO_COLOR) {
                layer.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidateSelf();
    }
}
