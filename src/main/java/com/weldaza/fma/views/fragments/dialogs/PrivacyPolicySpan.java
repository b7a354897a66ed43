/*
 * Clickable text span that, when tapped, builds a browser intent for the privacy policy page
 * through Navigator. It starts that intent from the owning ConfirmDialogFragment's context.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldaza.fma.util.Navigator;

class PrivacyPolicySpan extends ClickableSpan {
    private final ConfirmDialogFragment confirmDialogFragment;

    /**
     * @param confirmDialogFragment the fragment that contains the policy links
     */
    PrivacyPolicySpan(ConfirmDialogFragment confirmDialogFragment) {
        this.confirmDialogFragment = confirmDialogFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = Navigator.createBrowserIntent(confirmDialogFragment.getContext(),
                "https://policies.example/legal/privacy-policy");
        confirmDialogFragment.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link styling set by the superclass but draws it without an underline.
        ds.setUnderlineText(false);
    }
}
