/*
 * Shows the update-profile screen by inflating its layout and giving the app toolbar a title and a
 * back button that finishes the activity.
 */
package com.weldaza.fma.views

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.util.withBackButton
import com.weldaza.foylife.R

class ProfileUpdateMyInfoActivity : FMAActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_update_my_info)

        // Must follow setContentView, or the toolbar lookup finds no view.
        val toolbar = findViewById<Toolbar>(ViewIdentifiers.appToolbar)
        toolbar.withBackButton(View.OnClickListener {
            finish()
        })
        toolbar.setTitle(R.string.update_profile_screen_title)
    }
}
