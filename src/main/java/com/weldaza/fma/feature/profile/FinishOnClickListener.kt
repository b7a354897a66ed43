package com.weldaza.fma.feature.profile

import android.view.View

/**
 * Click listener that finishes an Activity on click.
 */
internal class FinishOnClickListener(private val activity: POSCategoriesActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
