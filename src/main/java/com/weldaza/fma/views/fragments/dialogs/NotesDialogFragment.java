/*
 * Edits a free-text note in an EditText inside an alert dialog. The title lives in the arguments,
 * while the note text and the listener are plain fields set by newInstance or the setters before
 * the dialog is built. OK copies the edited text into the notes field and reports it; Cancel
 * leaves the field untouched.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.dialog.AlertDialogBuilder;

public class NotesDialogFragment extends DialogFragment {

    private NotesListener listener;
    private String notes;

    public interface NotesListener {
        void onNotesChanged(String notes);
    }

    public static NotesDialogFragment newInstance(int title, String notes, NotesListener listener) {
        NotesDialogFragment dialog = new NotesDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        dialog.setArguments(args);
        dialog.notes = notes;
        dialog.listener = listener;
        return dialog;
    }

    public void setListener(NotesListener listener) {
        this.listener = listener;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = DialogHelper.createAlertDialogBuilder(getActivity());
        final EditText editText = new EditText(builder.getContext());
        // The text is read from the field only when the dialog is built, so setNotes affects only
        // a dialog created after it.
        editText.setText(notes);

        builder.setTitle(getArguments().getInt("title"));
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Kept in the field so that showing this same instance again starts from the saved
            // text.
            notes = editText.getText().toString();
            if (listener != null) {
                listener.onNotesChanged(notes);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
