package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.foylife.R

class PassesFragment : Fragment(R.layout.fragment_profile_list) {

    companion object {
        fun newInstance() = PassesFragment()
    }
}
