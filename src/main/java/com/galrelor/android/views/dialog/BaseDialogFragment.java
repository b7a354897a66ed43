package com.galrelor.android.views.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the library's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
