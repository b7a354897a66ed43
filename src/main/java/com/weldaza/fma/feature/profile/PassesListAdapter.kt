/*
 * Shows a list of PassState items as a sectioned RecyclerView list, with a header row above the
 * active passes and one above the inactive passes, using labels from the sectionizer.
 * SectionArrayAdapter supplies the header rows. getItemViewType splits ordinary rows into three
 * per-state codes, which getItemResource and createItemViewHolder turn into a layout and a holder.
 * bindItemView converts each state into a presentation model for that holder. The empty-state
 * button calls a listener held only weakly, so whoever calls setActionListener must keep its own
 * reference to the lambda.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.feature.profile.presentation.ActivePassView
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.InactivePassView
import com.weldaza.fma.feature.profile.presentation.PassState
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.fma.feature.profile.presentation.schedule.toActivePassView
import com.weldaza.fma.feature.profile.presentation.schedule.toInactivePassView
import com.weldaza.fma.feature.profile.presentation.schedule.toPresentation
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R
import java.lang.ref.WeakReference

class PassesListAdapter(
    context: Context,
    items: List<PassState>
) : SectionArrayAdapter<PassState>(
    context,
    R.layout.profile_schedule_header_row, // Header layout.
    android.R.id.text1, // Header view id
    items,
    sectionizer(context)
) {

    /**
     * Null until setActionListener runs. While it is null, or once the lambda has been collected,
     * clicks on the empty-state button do nothing.
     */
    private var emptyStateActionListener: WeakReference<(EmptyViewActionState) -> Unit>? = null

    companion object {

        fun sectionizer(context: Context): SectionArrayAdapter.Sectionizer<PassState> = object : SectionArrayAdapter.Sectionizer<PassState> {

            // Gives each item its header label: an item with isActive true gets
            // passes_item_active, any other item gets passes_item_inactive.
            override fun getSectionText(passState: PassState): String {
                return context.getString(
                    if (passState.isActive) {
                        R.string.passes_item_active
                    } else {
                        R.string.passes_item_inactive
                    }
                )
            }
        }

    }


    init {
        // Turns header rows on so the sectionizer labels are actually shown.
        setHeadersEnabled(true)
    }

    override fun createSectionHeaderViewHolder(convertView: View): SectionArrayAdapter<PassState>.SectionHeaderViewHolder {
        return PassHeaderViewHolder(convertView)
    }

    override fun getItemViewType(position: Int): Int {
        // The base class returns -59 for an ordinary item row, and any other value is passed
        // through untouched. For example, an Available pass with isActive false becomes -607.
        val superViewType = super.getItemViewType(position)
        // Post-process the view type such that item view type
        // is different based on item characteristics.
        if (superViewType != -59) {
            return superViewType
        } else {
            val passes = getItem(position) as PassState
            return when (passes) {
                is PassState.NotAvailable -> -605
                is PassState.Available -> {
                    // This return exits getItemViewType directly rather than yielding a value to
                    // the when.
                    return if (passes.isActive) -606 else -607
                }
            }
        }
    }

    fun setActionListener(listener: (EmptyViewActionState) -> Unit) {
        emptyStateActionListener = WeakReference(listener)
    }

    /**
     * These three codes must match the ones produced by getItemViewType, and any other code
     * throws.
     */
    override fun getItemResource(viewType: Int): Int {
        return when (viewType) {
            -605 -> R.layout.fragment_profile_empty_action_row
            -606 -> R.layout.fragment_profile_passes_active_pass_row
            -607 -> R.layout.fragment_profile_passes_inactive_pass_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun createItemViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            -605 -> EmptyPassViewHolder(view)
            -606 -> ActivePassViewHolder(view)
            -607 -> InactivePassViewHolder(view)
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun bindItemView(position: Int, holder: RecyclerView.ViewHolder?, viewType: Int) {
        // The casts below repeat the state checks made in getItemViewType, so the holder created
        // for a row always has the type expected here. NotAvailable never consults isActive.
        val pass = getItem(position) as PassState
        when (pass) {
            is PassState.NotAvailable -> (holder as EmptyPassViewHolder).bind(pass.toPresentation(context))
            is PassState.Available -> {
                if (pass.isActive) {
                    (holder as ActivePassViewHolder).bind(pass.passEntity.toActivePassView(context))
                } else {
                    (holder as InactivePassViewHolder).bind(pass.passEntity.toInactivePassView(context))
                }
            }
        }
    }

    /**
     * Empty sections get empty text rather than a message.
     */
    override fun getEmptySectionText(): String {
        return ""
    }

    /**
     * Base holder for item rows that keeps the last bound model in item, with each subclass fixing
     * the model type.
     */
    private abstract inner class PassItemViewHolder<T> :
        SectionArrayAdapter<PassState>.CollapsibleViewHolder {
        abstract var item: T

        abstract fun bind(item: T)

        constructor(itemView: View) : super(itemView)
    }

    private inner class EmptyPassViewHolder(itemView: View) :
        PassItemViewHolder<ProfileEmptyActionViewItem>(itemView) {
        override lateinit var item: ProfileEmptyActionViewItem

        override fun bind(item: ProfileEmptyActionViewItem) {
            this.item = item
            itemView.findViewById<TextView>(ViewIdentifiers.emptyHeading).text = item.title
            itemView.findViewById<TextView>(ViewIdentifiers.emptySubheading).text = item.message
            // Holders are recycled, so the button must be shown or hidden on every bind. Otherwise
            // a row bound earlier with an Action state could leave a visible button behind.
            if (item.actionState is EmptyViewActionState.Action) {
                itemView.findViewById<Button>(ViewIdentifiers.exploreButton).visibility = View.VISIBLE
                itemView.findViewById<Button>(ViewIdentifiers.exploreButton).text =
                    (item.actionState as EmptyViewActionState.Action).label
                itemView.findViewById<Button>(ViewIdentifiers.exploreButton).onDebounceClickDo {
                    // The listener is looked up when the click happens, so a listener set after
                    // binding still receives clicks.
                    emptyStateActionListener?.get()?.invoke(item.actionState)
                }
            } else {
                itemView.findViewById<Button>(ViewIdentifiers.exploreButton).visibility = View.GONE
            }
        }
    }

    private inner class ActivePassViewHolder(itemView: View) :
        PassItemViewHolder<ActivePassView>(itemView) {
        override lateinit var item: ActivePassView

        override fun bind(item: ActivePassView) {
            this.item = item
            itemView.findViewById<TextView>(ViewIdentifiers.passDescription).text = item.name
            itemView.findViewById<TextView>(ViewIdentifiers.passRenewalDate).text = item.renewDate
            itemView.findViewById<TextView>(ViewIdentifiers.passRemaining).text = item.remaining
        }
    }

    private inner class InactivePassViewHolder(itemView: View) :
        PassItemViewHolder<InactivePassView>(itemView) {
        override lateinit var item: InactivePassView

        override fun bind(item: InactivePassView) {
            this.item = item
            itemView.findViewById<TextView>(ViewIdentifiers.inactivePassDescription).text = item.name
            itemView.findViewById<TextView>(ViewIdentifiers.inactivePassUsage).text = item.reason
        }
    }

    private inner class PassHeaderViewHolder(itemView: View) :
        SectionArrayAdapter<PassState>.SectionHeaderViewHolder(itemView) {
        override fun getIndicatorView(): View {
            // The icon this holder reports as the section's expand/collapse indicator.
            return itemView.findViewById<ImageView>(ViewIdentifiers.rightIcon)
        }

        /**
         * Rotation 0 for expanded and 180 for collapsed, so the indicator points in opposite
         * directions in the two states.
         */
        override fun getExpandedRotation(): Int {
            return 0
        }

        override fun getCollapsedRotation(): Int {
            return 180
        }
    }
}
