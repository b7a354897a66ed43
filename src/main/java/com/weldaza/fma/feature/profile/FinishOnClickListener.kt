package com.weldaza.fma.feature.profile

import android.view.View
import com.weldaza.fma.views.POSCategoriesActivity

/**
 * Click listener that finishes an Activity on click.
 */
internal class FinishOnClickListener(private val activity: POSCategoriesActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
