/*
 * Lists the member's schedule visits from the shared ProfileViewModel and routes the row actions.
 * A cancel on an available visit cancels that booking, and the explore action on the empty state
 * closes the activity.
 */
package com.weldaza.fma.feature.profile

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import com.weldaza.fma.feature.profile.presentation.listeners.VisitActionButtonState
import com.weldaza.foylife.R

class ScheduleFragment : Fragment(R.layout.fragment_profile_list) {

    /**
     * The model is resolved against the parent fragment, so this tab must live inside another
     * fragment or requireParentFragment throws IllegalStateException.
     */
    private val model by lazy { ViewModelInitializer(requireParentFragment(), null, null).invoke() as ProfileViewModel }
    private lateinit var adapter: ProfileScheduleVisitAdapter

    /**
     * The adapter reports a button state and a row position. Only Cancel on a row in the Available
     * state does anything; every other pairing is ignored.
     */
    private val onAction = { state: VisitActionButtonState, position: Int ->
        val item = adapter.getItem(position)
        if (state is VisitActionButtonState.Cancel && item is VisitEntityPresentationState.Available) model.cancel(item.entity)
    }
    private val onExplore = { _: EmptyViewActionState -> requireActivity().finish() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is assigned before the listeners can fire, since onAction reads it through
        // lateinit.
        adapter = ProfileScheduleVisitAdapter(requireContext(), ArrayList())
        adapter.setActionListener(onAction, onExplore)
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        model.visits.observe(viewLifecycleOwner) {
            adapter.clear()
            adapter.addAll(it)
        }
        model.loadVisits()
    }

    companion object {
        /**
         * The intent data Uri is stored under the intentData argument and may be null.
         */
        fun newInstance(intentData: Uri?) = ScheduleFragment().apply { arguments = bundleOf("intentData" to intentData) }
    }
}
