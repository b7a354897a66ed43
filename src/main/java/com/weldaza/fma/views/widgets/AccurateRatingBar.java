/*
 * A rating bar that, on each touch while enabled, works out the rating from the touch's x position
 * across the padded width, rounds up to whole stars, and stores it in a field that getRating
 * returns in place of the superclass value.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

public class AccurateRatingBar extends AppCompatRatingBar {
    /**
     * Stays null until the first touch on an enabled, laid-out bar; until then getRating falls
     * back to the superclass.
     */
    private Float rating = null;

    public AccurateRatingBar(Context context) {
        super(context);
    }

    public AccurateRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccurateRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getRating() {
        return rating != null ? rating : super.getRating();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first and its result is returned unchanged; the rating
        // it set is then overwritten below.
        boolean onTouchEvent = super.onTouchEvent(event);

        int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight();
        int imageWidth = getWidth() - (paddingLeft + paddingRight);

        if (isEnabled()) {
            // A width of zero or less, for example before layout, would divide by zero, so the
            // rating is left alone.
            if (imageWidth > 0) {
                float touchPositionX = event.getX() - paddingLeft;
                float touchPosD = touchPositionX / imageWidth;
                // Example with 5 stars, an inner width of 200 and a touch 90 px past the left
                // padding: 90 / 200 = 0.45, 5 × 0.45 = 2.25, ceil gives 3.
                rating = (float) Math.ceil(getNumStars() * touchPosD);

                // Touches past the right edge give values above the maximum and touches left of
                // the padding give negative ones, so both are clamped.
                if (rating > getMax()) {
                    rating = (float) getMax();
                }
                if (rating < 0) {
                    rating = (float) 0;
                }
                setRating(rating);
            }
        }

        return onTouchEvent;
    }
}
