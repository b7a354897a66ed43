/*
 * Shows three styled buttons to log in, create an account or cancel, and sends every tap through
 * one shared click handler back to the host activity. onCreateView must run first, because onClick
 * matches the clicked view by reference against the button fields that onCreateView sets. Two of
 * the buttons cast the activity to AuthenticationActivity, so the fragment needs that host.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.AuthenticationActivity;
import com.weldaza.foylife.R;

public class AuthenticationOptionsFragment extends BaseFragment implements View.OnClickListener {

    private Button loginButton;
    private Button createAccountButton;
    private Button cancelButton;


    @Override
    public void onClick(View v) {
        // The match is by object identity with the stored buttons, so a view that is none of the
        // three is ignored.
        if (v == cancelButton) {
            this.getActivity().finish();
        }
        else if (v == createAccountButton) {
            ((AuthenticationActivity)getActivity()).refreshAuthentication(false);
        }
        else if (v == loginButton) {
            ((AuthenticationActivity)AuthenticationOptionsFragment.this.getActivity()).showFragment(Navigator.createDefaultFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here; the fragment framework attaches it to container.
        View viewMain = inflater.inflate(R.layout.fragment_authentication_options, container, false);

        // initialize buttons
        loginButton = (Button) viewMain.findViewById(R.id.login);
        createAccountButton = (Button) viewMain.findViewById(R.id.create_account);
        cancelButton = (Button) viewMain.findViewById(R.id.cancel);

        // set event listeners
        loginButton.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // initialize button styles
        ButtonStyler.applyButtonStyle(loginButton, ContextCompat.getColor(getContext(), R.color.successAction));
        ButtonStyler.applyButtonStyle(createAccountButton, ContextCompat.getColor(getContext(), R.color.neutralAction));
        ButtonStyler.applyButtonStyle(cancelButton, ContextCompat.getColor(getContext(), R.color.neutralAction));

        return viewMain;
    }
}
