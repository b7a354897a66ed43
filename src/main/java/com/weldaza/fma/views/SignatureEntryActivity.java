/*
 * Gives subclasses a finger-drawn signature pad. createSignatureView builds a white view that
 * records touches into one Path and draws it as a 6-pixel stroke, and saveSignature renders that
 * view into a PNG in the cache directory. Each touch down is also reported to a
 * SignatureEntryCallback, and subclasses read signatureStarted, set by onSignatureStarted, before
 * saving. createSignatureView has to run before saveSignature, since saving draws signatureView.
 */
package com.weldaza.fma.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the screens where the member signs with a finger: the drawn strokes, saved as a PNG.
 */
public class SignatureEntryActivity extends FMAActionBarActivity {
    /**
     * A single path holds every stroke; nothing in this class resets it, so strokes pile up for
     * the life of the activity.
     */
    private final Path path = new Path();
    protected View signatureView;
    /**
     * Set by onSignatureStarted; subclasses check it before saving so an untouched pad is not
     * used.
     */
    protected boolean signatureStarted;

    protected View createSignatureView() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        final SignatureEntryCallback callback = new SignatureEntryCallback(this);
        signatureView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawPath(path, paint);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // A down starts a new stroke with moveTo so separate strokes are not joined; every
                // other action, up and cancel included, extends the current stroke with lineTo.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    path.moveTo(event.getX(), event.getY());
                    callback.onTaskComplete(event);
                } else {
                    path.lineTo(event.getX(), event.getY());
                }
                // Redraws the whole path after each event, and returning true keeps the following
                // move events coming to this view.
                invalidate();
                return true;
            }
        };
        signatureView.setBackgroundColor(Color.WHITE);
        return signatureView;
    }

    public void onSignatureStarted(MotionEvent event) {
        signatureStarted = true;
    }

    protected File saveSignature() throws IOException {
        // Width and height are raised to at least 1 because createBitmap rejects a zero size, as
        // for a view never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, signatureView.getWidth()), Math.max(1, signatureView.getHeight()), Bitmap.Config.ARGB_8888);
        signatureView.draw(new Canvas(bitmap));
        // The file name is fixed, so each save overwrites the previous signature file.
        File file = new File(getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
