package com.weldaza.fma.loading

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.weldaza.fma.ViewIdentifiers

fun Button.setLoading(loading: Boolean) {
    val frameLayout = parent as? FrameLayout ?: return
    val loadingIcon = frameLayout.findViewById<ProgressBar>(ViewIdentifiers.loadingIcon) ?: return

    isEnabled = !loading
    if (loading) {
        // The button text is kept on the parent layout while the loading icon is shown
        frameLayout.tag = this.text
        this.text = ""
        loadingIcon.visibility = View.VISIBLE
    } else {
        loadingIcon.visibility = View.GONE
        this.text = (frameLayout.tag as? CharSequence) ?: ""
        frameLayout.tag = null
    }
}
