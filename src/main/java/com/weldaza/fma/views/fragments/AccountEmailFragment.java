package com.weldaza.fma.views.fragments;

import com.weldaza.fma.data.PreferenceStore;

import app.session.SessionManager;

/**
 * Fragment class that provides account email functionality.
 *
 */
public abstract class AccountEmailFragment extends BaseFragment {

    /**
     * Get the e-mail address of the user: the stored client's e-mail address if there is a
     * client, otherwise the username of the current user.
     * @return the user e-mail address.
     */
    protected String getUserEmail() {
        String userEmail = null;
        PreferenceStore session = getApp().getCredentialsManager();
        if (session.getClient() != null) {
            userEmail = session.getClient().getEmail();
        } else {
            userEmail = SessionManager.getCurrentUser().getUsername();
        }
        return userEmail;
    }
}
