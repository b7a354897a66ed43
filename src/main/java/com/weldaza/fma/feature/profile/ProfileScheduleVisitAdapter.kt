/*
 * Shows a profile's visits as a collapsible, sectioned list built on SectionArrayAdapter, with
 * section titles supplied by ScheduleSectionTitleProvider. The base adapter's single item row type
 * is split per row into upcoming, previous or empty-placeholder types. That type then picks the
 * layout in getItemResource, the holder in createItemViewHolder and the presentation mapping in
 * bindItemView, so all three must stay in step. Button clicks reach the caller through two weakly
 * held listeners set by setActionListener, and removing an item re-adds an empty upcoming
 * placeholder when the upcoming section runs dry.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.fma.feature.profile.model.VisitFilter
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.PreviousVisitView
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.fma.feature.profile.presentation.RatingState
import com.weldaza.fma.feature.profile.presentation.UpcomingVisitView
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import com.weldaza.fma.feature.profile.presentation.listeners.VisitActionButtonState
import com.weldaza.fma.feature.profile.presentation.schedule.isUpcoming
import com.weldaza.fma.feature.profile.presentation.schedule.toPresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toPreviousVisitPresentation
import com.weldaza.fma.feature.profile.presentation.schedule.toUpcomingVisitPresentation
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import java.lang.ref.WeakReference

class ProfileScheduleVisitAdapter(context: Context,
                                  items: List<VisitEntityPresentationState>) :
    SectionArrayAdapter<VisitEntityPresentationState>(
        context,
        R.layout.profile_schedule_header_row,
        android.R.id.text1,
        items,
        sectionizer(context)) {

    companion object {
        /**
         * The three visit row types differ from each other and from the base item type -59, so
         * each branch in the later when blocks can only match its own rows.
         */
        private const val VIEW_TYPE_UPCOMING_VISIT = -590
        private const val VIEW_TYPE_PREVIOUS_VISIT = -591
        private const val VIEW_TYPE_EMPTY = -589

        /**
         * Kept in the companion object because the superclass constructor call needs the
         * sectionizer before any instance member can be used.
         */
        fun sectionizer(context: Context): SectionArrayAdapter.Sectionizer<VisitEntityPresentationState> {
            return ScheduleSectionTitleProvider(context)
        }
    }

    /**
     * Held through WeakReference, so once the referent is cleared the ?.get()?. chains in the
     * holders turn a click into a no-op instead of a crash.
     */
    var actionListener: WeakReference<((VisitActionButtonState, Int) -> Unit)>? = null
    var exploreActionListener: WeakReference<((EmptyViewActionState) -> Unit)>? = null

    init {
        // Lets sections be collapsed, which fits the item holders all extending
        // CollapsibleViewHolder.
        setCollapsible(true)
    }

    /**
     * Replaces both listeners together. The holders read them when a click happens, not when the
     * row is bound, so a listener set after binding still receives later clicks.
     */
    fun setActionListener(listener: ((VisitActionButtonState, Int) -> Unit),
                          exploreListener: ((EmptyViewActionState) -> Unit)) {
        this.actionListener = WeakReference(listener)
        this.exploreActionListener = WeakReference(exploreListener)
    }

    /**
     * Removes the item at [position]. When the upcoming section is left without items,
     * an empty placeholder for the upcoming section is added back.
     */
    override fun removeItem(position: Int): VisitEntityPresentationState {
        val item = super.removeItem(position)
        // The upcoming section is looked up by its header text. If this string differed from the
        // title the sectionizer gives upcoming items, the lookup would return null, and a
        // placeholder would be added on every removal.
        val requestedSectionHeader = context.getString(R.string.profile_schedule_upcoming_section_header_label)
        // A missing section (null) is treated the same as an empty one.
        val sectionList = getSection(requestedSectionHeader).orEmpty()
        // Checked whatever section the removed item came from. An Empty placeholder already in the
        // upcoming section counts as an item, so a second placeholder is not added.
        if (sectionList.isEmpty()) {
            add(VisitEntityPresentationState.Empty(VisitFilter.UPCOMING))
        }
        return item
    }

    override fun getItemViewType(position: Int): Int {
        // Only rows the base reports as -59 are remapped; every other type the base returns passes
        // through unchanged.
        return when (val viewType = super.getItemViewType(position)) {
            // -59 is the base adapter's item row type; it is narrowed to a visit row type here
            -59 -> {
                // The cast throws if the backing list holds anything other than
                // VisitEntityPresentationState.
                val item = getItem(position) as VisitEntityPresentationState
                when (item) {
                    is VisitEntityPresentationState.Available -> {
                        // For example, an Available item whose entity is not upcoming yields
                        // VIEW_TYPE_PREVIOUS_VISIT. That gives the previous-visit row layout, a
                        // PreviousVisitEntityViewHolder and toPreviousVisitPresentation in
                        // bindItemView.
                        if (item.entity.isUpcoming()) {
                            VIEW_TYPE_UPCOMING_VISIT
                        } else {
                            VIEW_TYPE_PREVIOUS_VISIT
                        }
                    }
                    is VisitEntityPresentationState.Empty -> VIEW_TYPE_EMPTY
                }
            }
            else -> viewType
        }
    }

    override fun getItemResource(viewType: Int): Int {
        // Must cover the same three types as createItemViewHolder; any other type throws
        // IllegalStateException.
        return when (viewType) {
            VIEW_TYPE_UPCOMING_VISIT -> R.layout.fragment_profile_schedule_upcoming_visit_row
            VIEW_TYPE_PREVIOUS_VISIT -> R.layout.fragment_profile_schedule_previous_visit_row
            VIEW_TYPE_EMPTY -> R.layout.fragment_profile_empty_action_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun createSectionHeaderViewHolder(convertView: View): SectionArrayAdapter<VisitEntityPresentationState>.SectionHeaderViewHolder {
        // Supplies the header holder that names the icon view and its two rotations.
        return VisitEntityHeaderViewHolder(convertView)
    }

    override fun createItemViewHolder(viewType: Int,
                                      view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_UPCOMING_VISIT -> UpcomingVisitEntityViewHolder(view)
            VIEW_TYPE_PREVIOUS_VISIT -> PreviousVisitEntityViewHolder(view)
            VIEW_TYPE_EMPTY -> EmptyVisitEntityViewHolder(view)
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun getEmptySectionText(): String {
        return ""
    }

    override fun bindItemView(position: Int,
                              viewHolder: RecyclerView.ViewHolder?,
                              viewType: Int) {
        // An Empty item is bound without looking at viewType. An Available item relies on viewType
        // having been picked from isUpcoming in getItemViewType, so the cast below matches the
        // holder created for that type.
        val item = getItem(position) as VisitEntityPresentationState
        if (item is VisitEntityPresentationState.Empty) {
            (viewHolder as EmptyVisitEntityViewHolder).bind(
                item.toPresentation(context))
        } else if (item is VisitEntityPresentationState.Available) {
            when (viewType) {
                VIEW_TYPE_UPCOMING_VISIT -> {
                    (viewHolder as UpcomingVisitEntityViewHolder).bind(
                        item.entity.toUpcomingVisitPresentation(context))
                }
                VIEW_TYPE_PREVIOUS_VISIT -> {
                    (viewHolder as PreviousVisitEntityViewHolder).bind(
                        item.entity.toPreviousVisitPresentation(context))
                }
            }
        }
    }

    internal open inner class VisitEntityItemViewHolder(itemView: View) :
        CollapsibleViewHolder(itemView)

    private inner class UpcomingVisitEntityViewHolder(itemView: View) :
        VisitEntityItemViewHolder(itemView) {

        /**
         * Rows are recycled, so each optional view is set visible or gone on every bind; otherwise
         * a reused row would keep the previous visit's staff or waitlist state.
         */
        fun bind(item: UpcomingVisitView) {
            itemView.findViewById<TextView>(R.id.startDate).text = item.startDate
            itemView.findViewById<TextView>(R.id.startTime).text = item.startTime
            itemView.findViewById<TextView>(R.id.duration).text = item.duration
            itemView.findViewById<TextView>(R.id.className).text = item.className
            if (item.staffName.isNotBlank()) {
                itemView.findViewById<TextView>(R.id.staffName).text = item.staffName
                itemView.findViewById<TextView>(R.id.staffName).visibility = View.VISIBLE
                // The substitute label appears only when a staff name is shown and the staff is a
                // substitute.
                itemView.findViewById<TextView>(R.id.staffSubstituteLabel).visibility =
                    if (item.substituteStaff) View.VISIBLE else View.GONE
                // Substitute staff are drawn in the theme's brandColorSecondary and regular staff
                // in secondaryTextColor, both resolved from the view's own theme.
                val color = when (item.substituteStaff) {
                    true -> itemView.findViewById<TextView>(R.id.staffName).context.resolveColorAttribute(R.attr.brandColorSecondary)
                    else -> itemView.findViewById<TextView>(R.id.staffName).context.resolveColorAttribute(R.attr.secondaryTextColor)
                }
                itemView.findViewById<TextView>(R.id.staffName).setTextColor(color)
            } else {
                itemView.findViewById<TextView>(R.id.staffName).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.locationName).text = item.locationName
            // The label and the position are always toggled together, so the label never shows
            // without a value.
            if (item.waitlistPosition.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.waitlistPosition).text = item.waitlistPosition
                itemView.findViewById<TextView>(R.id.waitlistLabel).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.waitlistPosition).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.waitlistLabel).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.waitlistPosition).visibility = View.GONE
            }
            itemView.findViewById<Button>(R.id.actionButton).apply {
                text = item.actionButtonState.text
                // layoutPosition is read when the button is tapped, so the index reflects the
                // row's place at click time, even after earlier rows were removed.
                setOnClickListener {
                    actionListener?.get()?.invoke(item.actionButtonState, layoutPosition)
                }
            }
        }
    }

    private inner class EmptyVisitEntityViewHolder(itemView: View) :
        VisitEntityItemViewHolder(itemView) {

        fun bind(item: ProfileEmptyActionViewItem) {
            itemView.findViewById<TextView>(R.id.emptyHeading).text = item.title
            itemView.findViewById<TextView>(R.id.emptySubheading).text = item.message
            // The smart cast on the val actionState lets the label be read without an explicit
            // cast; without an Action the button is hidden, so a recycled row never shows a stale
            // label.
            if (item.actionState is EmptyViewActionState.Action) {
                itemView.findViewById<Button>(R.id.exploreButton).apply {
                    visibility = View.VISIBLE
                    text = item.actionState.label
                    setOnClickListener {
                        exploreActionListener?.get()?.invoke(item.actionState)
                    }
                }
            } else {
                itemView.findViewById<Button>(R.id.exploreButton).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    internal inner class PreviousVisitEntityViewHolder(itemView: View) :
        VisitEntityItemViewHolder(itemView) {

        fun bind(item: PreviousVisitView) {
            itemView.findViewById<TextView>(R.id.startDate).text = item.startDate
            itemView.findViewById<TextView>(R.id.startTime).text = item.startTime
            itemView.findViewById<TextView>(R.id.duration).text = item.duration
            itemView.findViewById<TextView>(R.id.className).text = item.className
            if (item.staffName.isNotBlank()) {
                itemView.findViewById<TextView>(R.id.staffName).text = item.staffName
                itemView.findViewById<TextView>(R.id.staffName).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.staffName).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.locationName).text = item.locationName
            // The rating bar is shown only when a previous-visit rating exists; the review's
            // rating is converted to the Float that RatingBar.rating takes.
            if (item.ratingState is RatingState.PreviousVisitRatingState) {
                itemView.findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
                itemView.findViewById<RatingBar>(R.id.ratingBar).apply {
                    rating = item.ratingState.review.rating.toFloat()
                }
            } else {
                itemView.findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            }
            // A None action hides the button entirely; any other state shows it with its text.
            if (item.actionButtonState is VisitActionButtonState.None) {
                itemView.findViewById<Button>(R.id.actionButton).apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<Button>(R.id.actionButton).apply {
                    visibility = View.VISIBLE
                    text = item.actionButtonState.text
                    // Clicks go through onDebounceClickDo with an ItemClickHandler built from this
                    // holder and the bound item, unlike the plain setOnClickListener used for
                    // upcoming rows.
                    onDebounceClickDo(ItemClickHandler(this@PreviousVisitEntityViewHolder, item))
                }
            }
        }
    }

    private inner class VisitEntityHeaderViewHolder(itemView: View) :
        SectionHeaderViewHolder(itemView) {

        /**
         * The header's rightIcon is the view whose rotation marks a section as collapsed or
         * expanded.
         */
        override fun getIconView(): View {
            return itemView.findViewById<ImageView>(R.id.rightIcon)
        }

        /**
         * The collapsed and expanded rotations differ by 180 degrees, a half turn of the icon
         * between the two states.
         */
        override fun getCollapsedRotation(): Int {
            return 0
        }

        override fun getExpandedRotation(): Int {
            return 180
        }
    }
}
