/*
 * Top profile screen: a tabbed pager built from the activity's intent data, a logout button and a
 * tooltip over the tabs. ScheduleFragment asks for its ProfileViewModel through this fragment as
 * its parent.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.tooltip.ktx.TooltipAnchorGravity
import app.tooltip.ktx.createTooltip
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.domain.Visibility
import com.weldaza.foylife.R

class ProfileFragment : Fragment(R.layout.fragment_profile) {

    val model by lazy { ProfileViewModelProvider(this, null, null).invoke() as ProfileViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.pager)
        // childFragmentManager makes the tab fragments children of this one, which is what lets
        // them reach it with requireParentFragment(). Intent data may be null when the activity
        // was started without a Uri.
        pager.adapter = ProfilePagerAdapter(requireContext(), activity?.intent?.data, childFragmentManager)
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        view.findViewById<View>(R.id.logout).setOnClickListener {
            // The logout call is made before the activity finishes, so the screen closes only
            // after the call returns.
            model.logout()
            requireActivity().finish()
        }
        // The tooltip appears only when the view model reports SHOW for it.
        if (model.tooltipStatus() == Visibility.SHOW) {
            // points at the Schedule / Passes / Wallet tabs
            createTooltip(view as ViewGroup, "ProfileFragment.TOOLTIP", view.findViewById(R.id.tabLayout), TooltipAnchorGravity.TOP,
                R.layout.tooltip_profile, null, null, ProfileTooltipSetup(this)).show()
        }
    }
}
