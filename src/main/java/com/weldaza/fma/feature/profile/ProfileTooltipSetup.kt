/*
 * Configures the profile tooltip for a ProfileFragment. The popup host gets a dismiss callback
 * into the fragment's model and is made dismissible. ProfileTooltipBinder fills the view. The
 * options set the arrow, wrap-content width, default animations, gutter padding, vertical offset
 * and cutout layout factory.
 */
package com.weldaza.fma.feature.profile

import com.weldaza.foylife.R
import app.tooltip.ktx.LayoutSize
import app.tooltip.ktx.TooltipBuilder
import app.tooltip.ktx.TooltipOptionsBuilder
import tooltip.popup.TooltipHost as PopupService

internal class ProfileTooltipSetup(private val fragment: ProfileFragment) : (TooltipBuilder) -> Unit {
    override fun invoke(builder: TooltipBuilder) = builder.configureTooltip()

    private fun TooltipBuilder.configureTooltip() {
        configurePopupService { step: PopupService ->
            step.setDismissAction {
                // fragment.model is read when the tooltip is dismissed, not when it is configured.
                fragment.model.dismissFeedbackTooltip()
            }
            step.setDismissible(true)
        }
        bindView(ProfileTooltipBinder.instance)
        configureOptions { options: TooltipOptionsBuilder ->
            val arrowDrawable: Int? = R.drawable.tooltip_arrow
            options.arrowDrawable = arrowDrawable
            options.width = LayoutSize.WRAP_CONTENT
            options.withDefaultAnimations = true
            options.configureWindowPadding(GutterMarginConfigurator.instance)
            // The y offset from resources is passed on negated.
            options.yOffset = (-fragment.resources.getDimension(R.dimen.tooltip_profile_y_offset).toInt())

            options.setCutoutFactory(CutoutLayoutFactory.instance)
        }
    }

}
