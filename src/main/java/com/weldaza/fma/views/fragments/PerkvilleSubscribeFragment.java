/*
 * Shows the account email and, when the send button is tapped, sends an AddClientRequest built
 * from the stored gym id and the current session's access token. On success a message is shown,
 * and dismissing it navigates back. On failure an error dialog shows the first returned error
 * code's message, or a generic failure string. Only one request is held at a time: a new submit
 * cancels the previous one, and onPause cancels it and drops the reference.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.api.perkville.AddClientRequest;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.PKVErrorCode;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import app.session.SessionManager;

public class PerkvilleSubscribeFragment extends AccountEmailFragment {

    /**
     * Filled in onResume from getUserEmail and shown with an envelope icon.
     */
    private TextView emailField;

    private AddClientRequest subscribeRequest;

    private void submitSubscription() {
        // Repeated taps would otherwise leave several subscription requests pending at once.
        if (subscribeRequest != null) {
            subscribeRequest.cancel();
        }
        String gymKey = PreferenceStore.getInstance(getContext()).getGymId();
        // With no current session token, an empty access token is sent rather than stopping the
        // request.
        String accessToken = SessionManager.getCurrentToken() != null ? SessionManager.getCurrentToken().getAccessToken() : "";
        subscribeRequest = new AddClientRequest(gymKey, accessToken,
                response -> {
                    // A null response gets the same generic failure message as a failure with no
                    // error list.
                    if (response != null) {
                        if (response.isSuccess()) {
                            String message = getString(R.string.pkv_subscription_success);
                            getDialogHelper().showMessage(message, (dialog, which) -> {
                                // The activity can be null by the time the dialog is dismissed, so
                                // navigation back is skipped in that case.
                                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                                if (activity != null) {
                                    activity.navigateBack();
                                }
                            });
                        } else if (response.isFailure() && response.getErrors() != null && response.getErrors().size() > 0) {
                            // Only the first error's message is shown, even when several are
                            // returned.
                            PKVErrorCode error = response.getErrors().get(0);
                            getDialogHelper().showError(new Throwable(error.getMessage()));
                        } else {
                            getDialogHelper().showError(new Throwable(getString(R.string.pkv_subscription_failed)));
                        }
                    } else {
                        getDialogHelper().showError(new Throwable(getString(R.string.pkv_subscription_failed)));
                    }
                },
                (error) -> {
                    // Request-level errors go to the dialog helper unchanged.
                    getDialogHelper().showError(error);
                });
        subscribeRequest.execute();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_perkville_subscribe, container, false);

        emailField = (TextView) content.findViewById(R.id.email);
        int buttonColor = ContextCompat.getColor(content.getContext(), R.color.successAction);
        View.OnClickListener onClick = v -> onSendClicked((Button) v);

        Button sendButton = (Button) content.findViewById(R.id.send_email);
        ButtonStyler.applyButtonStyle(sendButton, buttonColor);
        sendButton.setOnClickListener(onClick);

        // Opaque dark grey envelope icon, 16dp, set as the field's left drawable.
        IconDrawable drawable = new IconDrawable(getActivity(), FontAwesomeIcons.fa_envelope_o).color(0xFF333333).sizeDp(16);
        emailField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        return content;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause and clearing the field means a later submit starts from no pending
        // request.
        if (subscribeRequest != null) {
            subscribeRequest.cancel();
            subscribeRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so the field shows the current account email.
        emailField.setText(getUserEmail());
    }

    private void onSendClicked(Button button) {
        // The listener only acts for the send_email id, so attaching it elsewhere does nothing.
        if (button.getId() == R.id.send_email) {
            submitSubscription();
        }
    }



}
