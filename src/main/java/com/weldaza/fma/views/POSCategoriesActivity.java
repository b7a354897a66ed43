package com.weldaza.fma.views;

import android.os.Bundle;

import com.weldaza.foylife.R;

/**
 * Hosts the point-of-sale categories outside the main screen (opened from the profile).
 */
public class POSCategoriesActivity extends FMAActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostFragment("com.weldaza.fma.views.fragments.POSCategoriesFragment", getIntent().getExtras(), savedInstanceState);
        setTitle(R.string.b3_menu_buy);
    }
}
