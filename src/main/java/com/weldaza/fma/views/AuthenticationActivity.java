package com.weldaza.fma.views;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldaza.foylife.R;

/**
 * Log in or create an account; finishes with {@code RESULT_OK} once the member is logged in.
 */
public class AuthenticationActivity extends FMAActivity {
    static final String AUTHENTICATION_OPTIONS = "com.weldaza.fma.views.fragments.AuthenticationOptionsFragment";
    static final String LOGIN = "com.weldaza.fma.views.LoginFragment";
    static final String CREATE_ACCOUNT = "com.weldaza.fma.views.fragments.CreateAccountFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        if (savedInstanceState == null) {
            pushFragment(instantiateFragment(AUTHENTICATION_OPTIONS, null));
        }
    }

    /**
     * Shows the log-in form, or the create-account form.
     */
    public void refreshAuthentication(boolean login) {
        showFragment(instantiateFragment(login ? LOGIN : CREATE_ACCOUNT, null));
    }

    public void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    /**
     * Replaces the current form with the fragment (e.g. log in with the e-mail just entered).
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        pushFragment(fragment);
    }
}
