/*
 * Builds the app's confirm, add-card and success dialogs, and composes styled promo text. Each
 * dialog is first looked up by its tag in the FragmentManager, so after a configuration change the
 * existing fragment is reused and set up again rather than duplicated. No dialog is added to the
 * manager here; the caller shows it.
 */
package com.weldaza.fma.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galrelor.android.views.dialog.MaterialDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.SelfDismissDialog;
import com.weldaza.foylife.R;

import java.util.concurrent.TimeUnit;

/**
 * Creates (or finds again after a configuration change) the app's dialog fragments.
 */
public final class DialogFragmentHelper {
    /**
     * Each success dialog dismisses itself after this many seconds.
     */
    private static final long SUCCESS_DURATION_SECONDS = 2;

    private DialogFragmentHelper() {
    }

    public static MaterialDialogFragment createConfirmDialog(FragmentManager manager, String tag, @StringRes int messageRes,
                                                             MaterialDialogFragment.OnButtonClickListener positiveListener) {
        // The messages and buttons are set each time, so a fragment that was found again ends up
        // with the same setup as a new one.
        MaterialDialogFragment dialog = findOrCreate(manager, tag, MaterialDialogFragment.class);
        dialog.setTag(tag);
        dialog.setMessageRes(messageRes);
        dialog.setPositiveButtonRes(android.R.string.ok);
        dialog.setNegativeButtonRes(android.R.string.cancel);
        dialog.setPositiveListener(positiveListener);
        return dialog;
    }

    public static MaterialDialogFragment createAddCardDialog(FragmentManager manager, boolean forPackage, String tag) {
        MaterialDialogFragment dialog = findOrCreate(manager, tag, MaterialDialogFragment.class);
        dialog.setTag(tag);
        // No positive listener is set here, unlike in createConfirmDialog.
        dialog.setMessageRes(forPackage ? R.string.b3_add_card_package_message : R.string.b3_add_card_message);
        dialog.setPositiveButtonRes(R.string.add_a_card_button_text);
        dialog.setNegativeButtonRes(android.R.string.cancel);
        return dialog;
    }

    public static SelfDismissDialog createCardAddedDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        return createSelfDismissDialog(manager, tag, R.string.b3_card_added_message, listener);
    }

    public static SelfDismissDialog createCheckoutSuccessDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        return createSelfDismissDialog(manager, tag, R.string.b3_checkout_success_message, listener);
    }

    /**
     * This method, getOrCreateSuccessDialog and createDialog all give the same checkout-success
     * dialog.
     */
    public static SelfDismissDialog getCheckoutSuccessDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        return createCheckoutSuccessDialog(manager, tag, listener);
    }

    public static SelfDismissDialog getOrCreateSuccessDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        return createCheckoutSuccessDialog(manager, tag, listener);
    }

    public static SelfDismissDialog createDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        return createCheckoutSuccessDialog(manager, tag, listener);
    }

    public static SelfDismissDialog createSuccessDialog(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        // Same self-dismissing form as the checkout dialog, with the profile-update confirmation
        // message.
        return createSelfDismissDialog(manager, tag, R.string.profile_updatemyinfo_confirmation_message, listener);
    }

    private static SelfDismissDialog createSelfDismissDialog(FragmentManager manager, String tag, @StringRes int messageRes,
                                                             DialogInterface.OnDismissListener listener) {
        // Every success dialog gets the check icon in the success colour and the two-second
        // duration; only the message and the dismiss listener vary.
        return findOrCreate(manager, tag, SelfDismissDialog.class)
                .setMessageRes(messageRes)
                .setIcon(R.drawable.ic_check_circle, R.color.successAction)
                .setDuration(SUCCESS_DURATION_SECONDS, TimeUnit.SECONDS)
                .setOnDismissListener(listener);
    }

    /**
     * Returns the fragment already registered under the tag if it is of the requested type.
     * Otherwise it makes a new one. A fragment of another type under the same tag is ignored, and
     * a new instance is returned.
     */
    private static <T extends Fragment> T findOrCreate(FragmentManager manager, String tag, Class<T> type) {
        Fragment existing = manager.findFragmentByTag(tag);
        if (type.isInstance(existing)) {
            return type.cast(existing);
        }
        try {
            // This needs an accessible no-argument constructor. A reflection failure is rethrown
            // unchecked as IllegalStateException.
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name followed by a smaller, coloured note (e.g. "SPRING10 applied").
     */
    public static CharSequence buildPromoText(Context context, String name, String note, int noteSizePx, boolean boldName,
                                              @ColorRes int noteColorRes) {
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        if (boldName) {
            // The bold span is set before anything is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // it from spreading over the appended note.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // start is the length after the space, so the space takes neither note style. With name
        // "SPRING10", start is 9, and the note "applied" is sized and coloured over 9 to 16.
        int start = text.append(' ').length();
        text.append(note);
        text.setSpan(new AbsoluteSizeSpan(noteSizePx), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, noteColorRes)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
