package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.foylife.R

class WalletFragment : Fragment(R.layout.fragment_profile_list) {

    private val model by lazy { ViewModelProviderLambdaAlt(this, null, null).invoke() as WalletViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ProfileWalletAdapter(requireContext(), ArrayList())
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        model.items.observe(viewLifecycleOwner) {
            adapter.clear()
            adapter.addAll(it)
        }
        model.loadItems()
    }

    companion object {
        fun newInstance() = WalletFragment()
    }
}
