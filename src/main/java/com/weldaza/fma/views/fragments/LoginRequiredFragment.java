/*
 * Base for fragments shown only to a signed-in user: each resume calls loadContent or, when logged
 * out, casts the host to MainNavigationActivity and shows its login.
 */
package com.weldaza.fma.views.fragments;

import com.weldaza.fma.views.MainNavigationActivity;

public abstract class LoginRequiredFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!getApp().getCredentialsManager().isLoggedOut()) {
            loadContent();
        } else {
            ((MainNavigationActivity) getActivity()).showLogin();
        }
    }

    /**
     * Called on resume to start loading the content
     */
    protected abstract void loadContent();
}
