/*
 * Hosts the profile update screen. It sets up the toolbar as the action bar with a title and a
 * back chevron that follows the locale's text direction. On a fresh start it adds a
 * ProfileUpdateMyInfoFragment to the content container. A back press records in DataCache that
 * required fields were skipped, and a finishActivity call with request code 45232 closes this
 * screen with RESULT_OK.
 */
package com.weldaza.fma.views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldaza.fma.views.fragments.ProfileUpdateMyInfoFragment;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import app.api.request.DataCache;

import java.util.Locale;

public class UpdateProfileActivity extends FMAActionBarActivity {
    @Override
    public void finishActivity(int requestCode) {
        // Only this request code closes this activity with RESULT_OK; any other code keeps the
        // default behaviour of finishing the activity started with that code.
        if (requestCode == 45232) {
            setResult(RESULT_OK);
            this.finish();
        } else {
            super.finishActivity(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // This is recorded before super.onBackPressed, which may finish the activity.
        DataCache.getInstance().setSkippedRequiredFields(UpdateProfileActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_update_profile);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Retrieve the action bar
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.update_profile_screen_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            // Direction comes from the default locale rather than from the view hierarchy.
            boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL;

            // The chevron points backward in reading order: right for right-to-left locales, left
            // otherwise.
            FontAwesomeIcons backArrow = isRTL ?
                    FontAwesomeIcons.fa_chevron_right :
                    FontAwesomeIcons.fa_chevron_left;

            IconDrawable backArrowDrawable = new IconDrawable(this, backArrow)
                    .colorRes(R.color.navigationBarItems)
                    .actionBarSize();
            actionBar.setHomeAsUpIndicator(backArrowDrawable);
        }

        // Only add initial fragment that is not saved
        if (args == null) {
            // After recreation the FragmentManager restores the saved fragment itself, so adding
            // another here would stack a duplicate in fragment_content.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction
                    .add(R.id.fragment_content, ProfileUpdateMyInfoFragment.newInstance(true));
            fragmentTransaction.commit();
        }
    }
}
