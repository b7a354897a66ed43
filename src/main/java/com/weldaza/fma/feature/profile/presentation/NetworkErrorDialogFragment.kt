/*
 * Builds a themed alert dialog for an error. It shows the network-unavailable message when
 * ErrorChecks reports no network, and the generic message otherwise. The same optional listener
 * serves OK and, when showRetry is set, Retry.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import app.api.ErrorChecks
import com.weldaza.foylife.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class NetworkErrorDialogFragment(
    private val onClickListener: DialogInterface.OnClickListener? = null,
    private val showRetry: Boolean = false
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val messageId = if (!ErrorChecks.isNetworkAvailable(context)) {
            R.string.generic_error_message_network_unavailable
        } else {
            R.string.generic_error_message
        }

        val builder = MaterialAlertDialogBuilder(ContextThemeWrapper(requireContext(), R.style.FitnessBmaTheme))
            .setMessage(messageId)
            .setPositiveButton(android.R.string.ok, onClickListener)

        // Retry takes the negative slot, so the shared listener tells it from OK by the
        // BUTTON_NEGATIVE versus BUTTON_POSITIVE argument.
        if (showRetry) {
            builder.setNegativeButton(R.string.retry, onClickListener)
        }

        return builder
            .create()
    }
}
