/*
 * Draws a separator drawable between RecyclerView items, either as a horizontal line under each
 * item or as a vertical bar to the right of each item. getItemOffsets reserves the drawable's
 * intrinsic height or width beside every item. onDrawOver then paints the drawable into that gap
 * through drawVertical or drawHorizontal, both keyed on the same orientation field.
 */
package com.weldaza.fma.views.fragments.adapters.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.foylife.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single drawable serves every gap, because its bounds are reset before each draw.
     */
    private Drawable divider;
    /**
     * Holds only LinearLayoutManager.VERTICAL or HORIZONTAL, as enforced by setOrientation.
     */
    private int orientation;

    public DividerItemDecoration(Context context, @DrawableRes int drawableId, int orientation) {
        divider = ContextCompat.getDrawable(context, drawableId);
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.class_row_separator);
        setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Draws a full-height bar after every attached child, including the last one, starting at the
     * child's right edge plus its right margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the parent's width minus its padding, not the child's width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached views are counted, so "last child" means the last visible view, not
        // necessarily the adapter's last item.
        final int childCount = parent.getChildCount();

        // no divider below the last child or the empty footer
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (child.getId() == R.id.view_empty_footer)
            	continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child ending at 200 with an 8-pixel margin and a 2-pixel drawable gets a divider
            // from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved for every item, even where drawVertical paints nothing.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        // Any other value throws, and the previous orientation stays as it was.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
