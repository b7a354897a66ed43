package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldaza.foylife.R;

/**
 * Asks for the account password; the listener gets the button the user chose.
 */
public class PasswordDialogFragment extends DialogFragment {
    private EditText passwordView;
    @Nullable
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(DialogFragment dialogFragment, int which);
    }

    public void setListener(@Nullable OnClickListener listener) {
        this.listener = listener;
    }

    public CharSequence getPassword() {
        return passwordView.getText();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        passwordView = new EditText(requireContext());
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        DialogInterface.OnClickListener buttons = (dialog, which) -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.password_dialog_title)
                .setView(passwordView)
                .setPositiveButton(R.string.button_continue, buttons)
                .setNegativeButton(android.R.string.cancel, buttons)
                .create();
    }
}
