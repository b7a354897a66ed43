/*
 * Stand-in for the pre-AndroidX support-v4 ViewCompat that android-iconify 2.2.2 calls (support-v4 22.2.1 is not
 * served). Only the two members iconify uses, handed on to androidx.core.view.ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        return androidx.core.view.ViewCompat.isAttachedToWindow(view);
    }

    public static void postOnAnimation(View view, Runnable action) {
        androidx.core.view.ViewCompat.postOnAnimation(view, action);
    }
}
