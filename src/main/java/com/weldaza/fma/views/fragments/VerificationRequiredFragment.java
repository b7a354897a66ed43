package com.weldaza.fma.views.fragments;

import android.view.View;
import android.widget.TextView;

import com.weldaza.fma.feature.profile.VerifyUserFragment;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;

import app.session.SessionManager;

public abstract class VerificationRequiredFragment extends ListFragment {

    /**
     * Determines if the current user has been verified
     *
     * @return true if the user is verified
     */
    private boolean isUserVerified() {

        // No session user counts as unverified.
        return SessionManager.getCurrentUser() != null && SessionManager.getCurrentUser().isVerified();
    }

    @Override
    protected void setupEmptyView(View emptyView) {
        super.setupEmptyView(emptyView);
        emptyView = getEmptyView();

        if (emptyView != null && emptyView instanceof TextView) {
            ((TextView) emptyView).setText(getEmptyMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login check comes before verification, so logged-out users never reach the
        // verification screen.
        if (!getApp().getCredentialsManager().isLoggedOut()) {

            // if the user is not yet verified, redirect them to the verification fragment
            if (requiresVerification() && !isUserVerified()) {
                ((MainNavigationActivity) getActivity()).showFragmentByName(VerifyUserFragment.class.getName());
            } else {
                loadContent();
            }
        } else {
            ((MainNavigationActivity) getActivity()).showLogin();
        }
    }

    /**
     * Override to supply a different string resource for the empty list.
     */
    protected int getEmptyMessage() {
        return R.string.empty_message;
    }

    protected boolean requiresVerification() {
        return true;
    }

    /**
     * Called to start content load once a user is verified or
     * immediately if no verification is required
     */
    protected abstract void loadContent();
}
