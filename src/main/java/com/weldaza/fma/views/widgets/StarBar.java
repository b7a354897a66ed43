/*
 * Builds five star image views once, in the constructor. A rating is shown by putting the first
 * stars into the checked state and the rest into an empty state.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldaza.fma.util.IconDrawables;
import com.weldaza.foylife.R;

/**
 * A row of five stars showing a rating.
 */
public class StarBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int[] CHECKED = {android.R.attr.state_checked};

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageDrawable(IconDrawables.createStarDrawable(context, R.dimen.b3_star_size));
            addView(star);
        }
    }

    /**
     * For example, rating 3 checks stars 0 to 2 and clears stars 3 and 4; zero or less clears all,
     * and five or more checks all. Each new state replaces the earlier one because merge is false.
     */
    public void setStarRating(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageState(i < rating ? CHECKED : new int[0], false);
        }
    }
}
