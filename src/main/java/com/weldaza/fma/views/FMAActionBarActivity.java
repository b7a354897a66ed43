package com.weldaza.fma.views;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.weldaza.foylife.R;

/**
 * An {@link FMAActivity} with a toolbar whose up button goes back.
 */
public class FMAActionBarActivity extends FMAActivity {

    @Override
    public boolean onSupportNavigateUp() {
        navigateBack();
        return true;
    }

    /**
     * Shows the named fragment as the only screen, under a toolbar whose up button goes back.
     */
    protected void hostFragment(String className, @Nullable Bundle args, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_browser);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            pushFragment(instantiateFragment(className, args));
        }
    }
}
