/*
 * Hosts the profile screen by placing ProfileFragment in the content container.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldaza.foylife.R

class ProfileActivity : AppCompatActivity(R.layout.activity_profile) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would discard that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_content, ProfileFragment()).commit()
        }
    }
}
