/*
 * Shows a bottom sheet with a button that opens the privacy policy in an external viewer and a
 * close button, both of which dismiss the sheet. Every dismissal ends in onDismiss, which records
 * in PrivacyPolicyPrefs that the policy was dismissed when a context is still attached. Touching
 * outside the sheet does not close it, and the screen behind is not dimmed.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.fma.ui.extendTouchableAreaAtLeast
import com.weldaza.fma.util.ButtonStyler
import com.weldaza.fma.util.PrivacyPolicyPrefs.setPrivacyPolicyDismissed
import com.weldaza.fma.util.getTintedDrawable
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that links to the privacy policy.
 */
class PrivacyPolicyDialog : BottomSheetDialogFragment() {

    /**
     * Uses the monotonic elapsedRealtime clock, so wall-clock changes do not shift it, and it is
     * reset each time the view is created.
     */
    private var privacyPolicyDisplayStartTime = SystemClock.elapsedRealtime()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Do not allow clicking outside the dialog to dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        // Suppress allowing the system window background to dim behind the dialog
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val view =
            inflater.inflate(R.layout.dialog_privacy, container, false)
        ButtonStyler.applyButtonStyle(
            view.findViewById<Button>(ViewIdentifiers.view_button),
            ContextCompat.getColor(view.context, R.color.successAction)
        )
        // The activity is started through the nullable context, so a detached fragment opens
        // nothing, but the sheet is still dismissed.
        view.findViewById<Button>(ViewIdentifiers.view_button).setOnClickListener {
            context?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://company.example/legal/privacy-policy")
                )
            )
            dismiss()
        }
        val closeButton = view.findViewById<ImageView>(ViewIdentifiers.close_button)
        // Enlarges the icon's hit area to at least the min_touch_area dimension, which toInt
        // truncates from float pixels.
        closeButton.extendTouchableAreaAtLeast(closeButton.resources.getDimension(R.dimen.min_touch_area).toInt())
        closeButton.setImageDrawable(closeButton.context.getTintedDrawable(closeButton.context.resolveColorAttribute(R.attr.secondaryTextColor), R.drawable.ic_close_white_24dp))
        closeButton.onDebounceClickDo { dismiss() }
        privacyPolicyDisplayStartTime = SystemClock.elapsedRealtime()
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no context attached, the dismissal is not recorded.
        context?.let {
            setPrivacyPolicyDismissed(it)
        }
    }
}
