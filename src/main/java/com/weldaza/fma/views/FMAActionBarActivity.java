package com.weldaza.fma.views;

/**
 * An {@link FMAActivity} with a toolbar whose up button goes back.
 */
public class FMAActionBarActivity extends FMAActivity {

    @Override
    public boolean onSupportNavigateUp() {
        navigateBack();
        return true;
    }
}
