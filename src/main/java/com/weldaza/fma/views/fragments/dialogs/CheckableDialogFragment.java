/*
 * Turns the upgrade confirm dialog into a privacy-policy agreement. The constructor runs after
 * ConfirmDialogFragment's and replaces its texts, and onViewCreated adds a check box whose state
 * decides whether the positive button can be tapped.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.weldaza.foylife.R;

/**
 * A confirm dialog whose positive button stays disabled until the privacy policy box is checked.
 */
public class CheckableDialogFragment extends ConfirmDialogFragment {

    public CheckableDialogFragment() {
        setTitleRes(R.string.b3_privacy_policy_title);
        setMessageRes(R.string.b3_privacy_policy_message);
        setPositiveButtonRes(android.R.string.ok);
        setNegativeButtonRes(android.R.string.cancel);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The check box is set as the custom view before super.onViewCreated, and the positive
        // button is touched only after that call.
        CheckBox checkBox = new CheckBox(view.getContext());
        checkBox.setText(R.string.b3_privacy_policy_agree);
        setCustomView(checkBox);
        super.onViewCreated(view, savedInstanceState);
        positiveButton.setEnabled(false);
        positiveButton.setAlpha(0.5f);
        // Half opacity marks the disabled state, and unchecking the box disables and dims the
        // button again.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            positiveButton.setEnabled(checked);
            positiveButton.setAlpha(checked ? 1f : 0.5f);
        });
    }
}
