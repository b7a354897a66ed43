/*
 * Shows the wallet's payment method rows, removes a card when its row asks to and opens the card
 * update screen for adding one. Each update from WalletViewModel replaces the adapter's contents.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import com.weldaza.fma.util.Navigator
import com.weldaza.fma.views.fragments.UpdateCreditCardFragment
import com.weldaza.foylife.R

class WalletFragment : Fragment(R.layout.fragment_profile_list) {

    private val model by lazy { ViewModelProviderLambdaAlt(this, null, null).invoke() as WalletViewModel }
    private lateinit var adapter: ProfileWalletAdapter

    // the adapter keeps its listeners weakly
    private val onRemove = { index: Int ->
        (adapter.getItem(index) as? ProfilePaymentMethodItemState.PaymentMethodState)?.let { model.removePaymentMethod(it.paymentMethodEntity) }
        Unit
    }
    /**
     * Opens the card update screen with empty arguments.
     */
    private val onAddCard = {
        Navigator.startMainNavigationWithArgs(requireContext(), UpdateCreditCardFragment::class.java.name, Bundle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is set before the listeners are attached, since onRemove reads it through
        // lateinit.
        adapter = ProfileWalletAdapter(requireContext(), ArrayList())
        adapter.setRemoveListener(onRemove)
        adapter.setAddCardListener(onAddCard)
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        model.items.observe(viewLifecycleOwner) {
            adapter.clear()
            adapter.addAll(it)
        }
        // No argument is passed, so forceRefresh takes its default of false.
        model.loadItems()
    }

    companion object {
        fun newInstance() = WalletFragment()
    }
}
