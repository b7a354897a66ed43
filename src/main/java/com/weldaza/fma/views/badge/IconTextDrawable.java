/*
 * Draws a badge made of one fixed icon, recoloured with a single tint, with optional bold centred
 * text over its middle. The icon is mutated once so that tint and alpha changes made here do not
 * spread to other drawables loaded from the same resource. Bounds set on this drawable are copied
 * to the icon in onBoundsChange, and draw paints the icon first and then the text, so the text
 * always sits on top.
 */
package com.weldaza.fma.views.badge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.weldaza.foylife.R;

public class IconTextDrawable extends Drawable {


    private Drawable icon;
    private String text;
    private Paint paint;
    private Context context;
    private int tintColor;

    public IconTextDrawable(Context context) {
        Resources resources = context.getResources();

        this.context = context;
        icon = ContextCompat.getDrawable(context, R.drawable.ic_my_classes);
        icon.mutate();

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        // convert font size from sp to pixels
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, resources.getDisplayMetrics());
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    }

    public void setTintColor(@ColorInt int color) {
        tintColor = color;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();

        canvas.save();

        // SRC_ATOP keeps the icon's alpha shape and paints tintColor over its visible pixels; the
        // filter is applied again on every draw, so a later setTintColor takes effect on the next
        // invalidation.
        icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        icon.draw(canvas);

        canvas.restore();

        if (null != text) {
            canvas.save();

            Rect bounds = icon.getBounds();

            // convert 2dp to pixels
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 , context.getResources().getDisplayMetrics());

            // Paint.Align.CENTER centres the text horizontally on centerX, and the y value is the
            // text baseline, so the 2dp offset lowers it below the icon's centre; on a density of
            // 3 the baseline sits 6px below centerY.
            canvas.drawText(text, bounds.centerX(), bounds.centerY() + offset, paint);

            canvas.restore();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // propagate bounds to children
        icon.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        // Alpha goes to both the icon and the text paint so the whole badge fades together.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // UNKNOWN because the transparency depends on the icon's pixels, the tint and the text.
        return PixelFormat.UNKNOWN;
    }
}
