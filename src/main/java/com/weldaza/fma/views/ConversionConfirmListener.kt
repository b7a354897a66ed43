/*
 * Handles the second, are-you-sure dialog of the account conversion flow, reusing the fragment and
 * credentials held by the ConversionPromptListener that created it. Any button other than positive
 * logs a ConversionCanceled event and continues anonymously, while the positive button shows a
 * loading dialog and asks the fragment's validate-domain presenter to convert the account.
 */
package com.weldaza.fma.views

import android.content.DialogInterface
import com.weldaza.fma.util.AnalyticsTracker

internal class ConversionConfirmListener internal constructor(
    private val promptListener: ConversionPromptListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Neutral and negative buttons both take this cancel path.
        if (which != DialogInterface.BUTTON_POSITIVE) {

            // Track canceled event
            val properties = LinkedHashMap<String, String>()
            properties["Action"] =
                "User ${promptListener.username} canceled conversion to MB Login"
            AnalyticsTracker.getInstance()
                .trackEventWithProperties("ConversionCanceled", properties)

            promptListener.fragment.continueAsAnonymous()
        } else {
            // They said yes, so convert their account
            promptListener.fragment.dialogHelper.showLoadingDialog()
            val validateDomainPresenter = promptListener.fragment.getValidateDomain()
            // With no presenter nothing is converted, and this listener leaves the loading dialog
            // showing.
            if (validateDomainPresenter != null) {
                validateDomainPresenter.convertToConnect(
                    promptListener.username,
                    promptListener.password,
                    promptListener.engageUser
                )
                // Turn off allowRetry
                validateDomainPresenter.setAllowRetry(false)
            }
        }
    }

}
