package com.weldaza.fma.feature.profile

import android.content.DialogInterface

/** Dismisses the dialog when a button is clicked. */
internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
