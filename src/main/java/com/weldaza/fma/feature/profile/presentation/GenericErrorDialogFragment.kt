/*
 * Shows a modal alert with the generic error message and a single OK button, passing OK clicks to
 * an optional caller-supplied listener.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.weldaza.foylife.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * With a null listener, the OK button only dismisses the dialog.
 */
class GenericErrorDialogFragment(
    private val onClickListener: DialogInterface.OnClickListener? = null
) :
    DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Wrapping the context in the app theme styles the dialog the same whatever the host
        // activity's theme is.
        return MaterialAlertDialogBuilder(
            ContextThemeWrapper(
                requireContext(),
                R.style.FitnessBmaTheme
            )
        )
            .setMessage(com.weldaza.foylife.R.string.generic_error_message)
            .setPositiveButton(android.R.string.ok, onClickListener)
            .create()
    }
}
