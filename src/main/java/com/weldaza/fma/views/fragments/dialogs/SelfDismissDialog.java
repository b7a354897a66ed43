/*
 * Dialog fragment that shows one icon and one message, configured through setters that return this
 * for chaining. onCreateView inflates the layout, then onViewCreated finds the image and text
 * views and startCountdown fills them. The message string and the icon and tint resource ids are
 * saved in onSaveInstanceState and read back by restoreState in onCreate. onDismiss relays to an
 * optional external listener after the superclass handles it.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.weldaza.foylife.R;
import com.galrelor.android.views.dialog.AutoDismissDialogFragment;

public class SelfDismissDialog extends AutoDismissDialogFragment<SelfDismissDialog> {

    private static final String TAG = SelfDismissDialog.class.getSimpleName();
    /**
     * Keys are prefixed with the class name so they stay apart from other entries in the shared
     * state bundle.
     */
    private static final String MESSAGE_STATE_KEY = TAG + ".SAVED_INSTANCE_MESSAGE";
    private static final String DRAWABLE_RES_STATE_KEY = TAG + ".SAVED_INSTANCE_DRAWABLE_RES";
    private static final String TINT_RES_STATE_KEY = TAG + ".SAVED_INSTANCE_TINT_RES";

    private @StringRes
    int messageRes;
    private String message;
    private @DrawableRes
    int drawableRes;
    private Drawable drawable;

    private ImageView imageView;
    private TextView messageView;
    private @ColorRes
    int tintRes;
    private DialogInterface.OnDismissListener dismissListener;

    public SelfDismissDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public SelfDismissDialog setMessageRes(@StringRes int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    /**
     * Only the resolved message string is restored, not messageRes. Because startCountdown stores
     * the resolved text in message, a recreated dialog shows the same text.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            drawableRes = savedInstanceState.getInt(DRAWABLE_RES_STATE_KEY, 0);
            tintRes = savedInstanceState.getInt(TINT_RES_STATE_KEY, 0);
            message = savedInstanceState.getString(MESSAGE_STATE_KEY);
        }
    }

    private void startCountdown() {
        //lookup icon if it isn't loaded
        if (drawable == null && drawableRes != 0) {
            // The drawable itself is never saved, so after recreation it is loaded again from
            // drawableRes.
            drawable = AppCompatResources.getDrawable(getContext(), drawableRes);
        }

        if (drawable != null && tintRes != 0) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getContext(), tintRes));
        }

        imageView.setImageDrawable(drawable);

        // A message string takes precedence over messageRes. Once resolved, it is kept in message
        // for onSaveInstanceState.
        if (message == null && messageRes != 0) {
            message = getString(messageRes);
        }
        messageView.setText(message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_dismiss_dialog, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWABLE_RES_STATE_KEY, drawableRes);
        outState.putInt(TINT_RES_STATE_KEY, tintRes);
        outState.putString(MESSAGE_STATE_KEY, message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image);
        messageView = view.findViewById(R.id.message);
        // It runs here because it needs both views found above.
        startCountdown();
    }

    /**
     * A tint of 0 leaves the icon untinted.
     */
    public SelfDismissDialog setIcon(@DrawableRes int iconRes, @ColorRes int tintRes) {
        this.drawableRes = iconRes;
        this.tintRes = tintRes;
        return this;
    }
}
