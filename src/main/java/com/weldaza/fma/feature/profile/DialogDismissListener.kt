/*
 * A stateless singleton button listener that dismisses the dialog whichever button was pressed.
 */
package com.weldaza.fma.feature.profile

import android.content.DialogInterface

internal object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
