package com.weldaza.fma.feature.profile

import com.weldaza.foylife.R
import com.galrelor.android.tooltip.ktx.TooltipBuilder
import app.tooltip.ktx.TooltipOptionsBuilder
import com.galrelor.android.tooltip.popup.PopupService

internal class ProfileTooltipSetup(private val fragment: ProfileFragment) : (TooltipBuilder) -> Unit {
    override fun invoke(builder: TooltipBuilder) = builder.configureTooltip()

    private fun TooltipBuilder.configureTooltip() {
        c { step: PopupService ->
            step.a {
                fragment.model.dismissFeedbackTooltip()
            }
            step.a(true)
        }
        a(ProfileTooltipBinder.instance)
        b { options: TooltipOptionsBuilder ->
            val arrowDrawable: Int? = R.drawable.tooltip_arrow
            options.a(arrowDrawable)
            options.a(e.d.a.d.c.b.WRAP_CONTENT)
            options.a(true)
            options.a(GutterMarginConfigurator.instance)
            // The y offset from resources is passed on negated.
            options.a(-fragment.resources.getDimension(R.dimen.tooltip_profile_y_offset).toInt())

            options.b(CutoutLayoutFactory.instance)
        }
    }

}
