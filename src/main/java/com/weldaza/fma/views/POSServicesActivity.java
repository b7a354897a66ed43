package com.weldaza.fma.views;

import android.os.Bundle;

import com.weldaza.foylife.R;

/**
 * Hosts the catalog items of a category or of a class, appointment or enrollment being booked; the legacy
 * services list when started with {@link #EXTRA_SERVICE_ACTIVITY_VERSION}.
 */
public class POSServicesActivity extends FMAActionBarActivity {
    public static final String EXTRA_SERVICE_ACTIVITY_VERSION = "POSServicesActivity.EXTRA_SERVICE_ACTIVITY_VERSION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean legacy = extras != null && extras.containsKey(EXTRA_SERVICE_ACTIVITY_VERSION);
        hostFragment(legacy ? "com.weldaza.fma.views.fragments.BuyServicesFragment"
                : "com.weldaza.fma.views.fragments.PosServicesFragment", extras, savedInstanceState);
        setTitle(R.string.b3_menu_buy);
    }
}
