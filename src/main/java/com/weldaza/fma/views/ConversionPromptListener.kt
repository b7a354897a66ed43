/*
 * Handles the first account upgrade dialog and holds the fragment, username, password and
 * EngageUser that the follow-up ConversionConfirmListener reads. A positive click shows a loading
 * dialog, switches off retry on the fragment's validate-domain presenter and starts conversion
 * with the stored credentials. Any other click opens a second dialog asking whether the user is
 * sure, and a ConversionConfirmListener built from this instance handles its buttons.
 */
package com.weldaza.fma.views

import android.content.DialogInterface
import com.weldaza.fma.util.DialogHelper
import com.weldaza.foylife.R
import com.galrelor.domain.EngageUser

/**
 * ConversionPromptListener is the initial click listener set on the first account upgrade dialog.
 *
 */
internal class ConversionPromptListener internal constructor(
    internal val fragment: LoginFragment,
    internal val username: String,
    internal val password: String,
    internal val engageUser: EngageUser
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (which != DialogInterface.BUTTON_POSITIVE) {
            // The third entry is passed as null, so only the decline and accept titles are
            // supplied.
            val buttons = DialogHelper.buildButtonArray(
                    fragment.getString(R.string.account_upgrade_decline_title),
                    fragment.getString(R.string.account_upgrade_accept_title), null)
            fragment.dialogHelper.showButtonDialog(
                    fragment.getString(R.string.dialog_are_you_sure_title),
                    fragment.getString(R.string.account_upgrade_prompt_second_time),
                    buttons,
                    ConversionConfirmListener(this)
            )
        } else {
            // They said yes, so convert their account
            fragment.dialogHelper.showLoadingDialog()
            val validateDomainPresenter = fragment.getValidateDomain()
            if (validateDomainPresenter != null) {
                // Turn off allowRetry
                validateDomainPresenter.setAllowRetry(false)
                validateDomainPresenter.convertToConnect(username, password, engageUser)
            }
        }
    }
}
