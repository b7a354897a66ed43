/*
 * Implements Checkable so a ListView in choice mode can set the row's checked state, which is kept
 * in a field. The state is mirrored onto an indicator button pinned to the end edge and centred
 * vertically. It is also added to the layout's drawable state as state_checked, so state-list
 * backgrounds can react to it.
 */
package com.weldaza.fma.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/**
 * A list row that a ListView in choice mode can check; it shows its state with a check box, or a
 * radio button after {@link #setRadio()}.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private CompoundButton indicator;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new CheckBox(context));
    }

    /**
     * Any old indicator is removed first, and the new one takes the current checked state, so
     * switching to a radio button keeps the row's check.
     */
    private void setIndicator(CompoundButton button) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = button;
        // The indicator neither clicks nor takes focus, so taps reach the row and the list does
        // the checking.
        indicator.setClickable(false);
        indicator.setFocusable(false);
        indicator.setChecked(checked);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        addView(indicator, params);
    }

    /**
     * Does nothing once the indicator is already a radio button.
     */
    public void setRadio() {
        if (!(indicator instanceof RadioButton)) {
            setIndicator(new RadioButton(getContext()));
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        indicator.setChecked(checked);
        // refreshDrawableState rebuilds the drawable state through onCreateDrawableState below.
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes state_checked into the
        // array's free space.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
