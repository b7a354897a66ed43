/*
 * Two helpers for form views: live grouping of card-number digits and placing a compound drawable
 * on one side of a text view.
 */
package com.weldaza.fma.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Small view helpers of the checkout and card screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Groups the digits of a card number in fours while the user types. */
    public static void setCardNumberFormat(EditText cardNumber) {
        cardNumber.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry. s.replace below fires afterTextChanged again, and without
            // this flag the watcher would recurse on its own edit.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                // Everything but digits is dropped, including the spaces added earlier, so each
                // pass groups the digits again from scratch.
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before every fourth digit after the first: "41111111" becomes
                    // "4111 1111".
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // The text is only replaced when it differs, which avoids a needless edit when it
                // is already grouped.
                if (!grouped.toString().equals(s.toString())) {
                    s.replace(0, s.length(), grouped);
                }
                formatting = false;
            }
        });
    }

    /** Puts the drawable at the start, top, end or bottom of the text, as {@code gravity} says. */
    public static void setCompoundDrawable(TextView textView, Drawable drawable, int gravity) {
        // gravity is compared for equality. Any other value, such as START combined with
        // CENTER_VERTICAL, clears all four drawables.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView,
                gravity == Gravity.START ? drawable : null,
                gravity == Gravity.TOP ? drawable : null,
                gravity == Gravity.END ? drawable : null,
                gravity == Gravity.BOTTOM ? drawable : null);
    }
}
