/*
 * Shows the pass list in a RecyclerView filled from PassInactiveViewModel. The buy action on the
 * empty row opens the store screen.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.util.Navigator
import com.weldaza.fma.views.fragments.POSCategoriesFragment
import com.weldaza.foylife.R

class PassesFragment : Fragment(R.layout.fragment_profile_list) {

    private val model by lazy { ViewModelProviderLambda(this, null, null).invoke() as PassInactiveViewModel }

    // "Buy" without an active pass opens the studio's store; the adapter keeps its listener weakly
    private val onBuy = { _: EmptyViewActionState ->
        Navigator.startMainNavigationWithArgs(requireContext(), POSCategoriesFragment::class.java.name, Bundle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = PassesListAdapter(requireContext(), ArrayList())
        // Handing over the field rather than a new lambda keeps a strong reference alive as long
        // as the fragment, which the weakly held listener relies on.
        adapter.setActionListener(onBuy)
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Each emission replaces the adapter's contents wholesale. Observing with
        // viewLifecycleOwner stops the updates once the view is destroyed.
        model.passes.observe(viewLifecycleOwner) {
            adapter.clear()
            adapter.addAll(it)
        }
        // This runs on every view creation, so coming back to the fragment starts a new fetch.
        model.loadPasses()
    }

    companion object {
        fun newInstance() = PassesFragment()
    }
}
