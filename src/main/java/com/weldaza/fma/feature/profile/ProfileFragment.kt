package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.weldaza.foylife.R

class ProfileFragment : Fragment(R.layout.fragment_profile) {

    val model by lazy { ProfileViewModelProvider(this, null, null).invoke() as ProfileViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.pager)
        pager.adapter = ProfilePagerAdapter(requireContext(), activity?.intent?.data, childFragmentManager)
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        view.findViewById<View>(R.id.logout).setOnClickListener {
            model.logout()
            requireActivity().finish()
        }
    }
}
