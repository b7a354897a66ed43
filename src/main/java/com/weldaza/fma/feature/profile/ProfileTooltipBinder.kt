/*
 * Fills the profile tooltip's view with the title, message and an OK label, wires the primary
 * button through a debounced click and hides the secondary button. The profile tooltip setup uses
 * its one shared stateless instance.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R

internal class ProfileTooltipBinder : (View) -> Unit {
    override fun invoke(view: View) {
        view.run {
            findViewById<TextView>(ViewIdentifiers.title).setText(R.string.tooltip_profile_title)
            findViewById<TextView>(ViewIdentifiers.body).setText(R.string.tooltip_profile_message)
            findViewById<Button>(ViewIdentifiers.primaryAction).setText(android.R.string.ok)
            // The click is debounced before callOnClick runs, so rapid taps do not fire it
            // repeatedly.
            findViewById<Button>(ViewIdentifiers.primaryAction).onDebounceClickDo {
                callOnClick()
            }
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            findViewById<Button>(ViewIdentifiers.secondaryAction).visibility = View.GONE
        }
    }

    companion object {
        val instance = ProfileTooltipBinder()
    }
}
