/*
 * Builds a plain AlertDialog whose message lists the classes passed in the arguments. Both button
 * taps go to one OnClickListener, which tells them apart by which: BUTTON_POSITIVE for the
 * calendar button, BUTTON_NEGATIVE for OK. The listeners are fields rather than arguments, so only
 * the title and the class list come back with a recreated fragment.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.foylife.R;

import java.util.ArrayList;

/**
 * Lists the classes a recurring booking made, each with its date, time and any message the studio sent back.
 */
public class BookingSummaryDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public static BookingSummaryDialogFragment newInstance(int titleRes, ArrayList<ClassData> classes,
                                                           DialogInterface.OnClickListener clickListener,
                                                           DialogInterface.OnDismissListener dismissListener) {
        BookingSummaryDialogFragment fragment = new BookingSummaryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putParcelableArrayList("classes", classes);
        fragment.setArguments(args);
        fragment.clickListener = clickListener;
        fragment.dismissListener = dismissListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each class adds its name, a date-and-time line, any merged messages one per line, and a
        // blank line. For example, two classes give "Yoga\n<date> <time>\n\nSpin\n<date>
        // <time>\n<message>\n\n", and trim then drops the trailing newlines.
        ArrayList<ClassData> classes = getArguments().getParcelableArrayList("classes");
        StringBuilder message = new StringBuilder();
        for (ClassData classData : classes) {
            message.append(classData.getClassDescription().getName()).append('\n')
                    .append(DateFormats.formatDate(classData.getStartDateTime())).append(' ')
                    .append(DateFormats.formatTime(classData.getStartDateTime())).append('\n');
            if (classData.getMergedMessages() != null && !classData.getMergedMessages().isEmpty()) {
                message.append(TextUtils.join("\n", classData.getMergedMessages())).append('\n');
            }
            message.append('\n');
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getInt("title"))
                .setMessage(message.toString().trim())
                .setPositiveButton(R.string.class_add_to_calendar, clickListener)
                .setNegativeButton(android.R.string.ok, clickListener)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismissal, whichever way the dialog closed,
        // including either button.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
