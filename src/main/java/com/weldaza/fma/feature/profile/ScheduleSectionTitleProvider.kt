/*
 * Gives SectionArrayAdapter the header text for schedule list items, so that upcoming visits are
 * grouped under one header and every other visit is grouped under the previous-visits header.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import com.weldaza.fma.feature.profile.model.VisitFilter
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R

internal class ScheduleSectionTitleProvider(private val context: Context) :
    SectionArrayAdapter.Sectionizer<VisitEntityPresentationState> {
    override fun getSectionText(item: VisitEntityPresentationState): String =
        context.getString(
            when (item.direction) {
                // Any direction other than UPCOMING, whichever VisitFilter value it is, gets the
                // previous-visits header.
                VisitFilter.UPCOMING -> R.string.profile_schedule_upcoming_section_header_label
                else -> R.string.profile_schedule_previous_section_header_label
            }
        )
}
