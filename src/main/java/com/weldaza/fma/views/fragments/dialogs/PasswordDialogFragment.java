/*
 * Shows a material dialog with a password input taken from a layout. Both button taps go to an
 * optional Listener, which receives the platform's BUTTON_POSITIVE or BUTTON_NEGATIVE. Callers
 * read the entered text through getPassword.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galrelor.android.views.dialog.MaterialDialogFragment;
import com.weldaza.foylife.R;

/**
 * Asks for a new password (a weak one, or an account moving to a Connect account); its buttons go
 * to the {@link Listener}.
 */
public class PasswordDialogFragment extends MaterialDialogFragment<PasswordDialogFragment> {
    private EditText passwordText;
    @Nullable
    private Listener listener;

    public interface Listener {
        void onClick(DialogFragment dialogFragment, int which);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public CharSequence getPassword() {
        // Returns an empty string until onViewCreated has found the input view.
        return passwordText != null ? passwordText.getText() : "";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout, title and buttons are set before super.onViewCreated, and customView is read
        // only after it. The layout's view must be an EditText for the cast below.
        setCustomLayoutRes(R.layout.dialog_material_input);
        setTitleRes(R.string.dialog_account_create_new_password_title);
        setPositiveButtonRes(android.R.string.ok);
        setNegativeButtonRes(android.R.string.cancel);
        super.onViewCreated(view, savedInstanceState);
        passwordText = (EditText) customView;
        // The password variation masks the typed characters.
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setPositiveListener((dialog, v) -> onButton(DialogInterface.BUTTON_POSITIVE));
        setNegativeListener((dialog, v) -> onButton(DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * With a listener, the dialog stays open until the listener dismisses it; without one, either
     * button just closes it.
     */
    private void onButton(int which) {
        if (listener != null) {
            listener.onClick(this, which);
        } else {
            dismiss();
        }
    }
}
