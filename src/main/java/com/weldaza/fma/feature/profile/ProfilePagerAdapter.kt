/*
 * Supplies the three profile tabs (schedule, passes and wallet) to a ViewPager. Titles and
 * fragments are parallel lists, so index i gives the matching title and page. Only the schedule
 * tab receives the incoming intent Uri.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.weldaza.foylife.R

class ProfilePagerAdapter(
    private val context: Context,
    intentData: Uri?,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = listOf(
        context.getString(R.string.profile_tab_schedule),
        context.getString(R.string.profile_tab_passes),
        context.getString(R.string.profile_tab_wallet)
    )

    /**
     * All three fragments are created once, when the adapter is built, and getItem returns these
     * same instances.
     */
    private val fragments = listOf<Fragment>(
        ScheduleFragment.newInstance(intentData),
        PassesFragment.newInstance(),
        WalletFragment.newInstance()
    )

    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    /**
     * This relies on titles and fragments having the same length; position 3 or higher throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int) = titles[position]
}
