/*
 * Collects an e-mail address and sends a referral invite through ReferFriendRequest, reporting the
 * outcome in dialogs. newInstance puts a perk list in the arguments, onCreate picks the first perk
 * that passes the refer-a-friend filter, and onCreateView uses that perk's points, or a default
 * text without points, in the earn message. The send button is enabled only while the field holds
 * text; a click hides the keyboard, cancels any earlier request and starts a new one. sendInvite
 * and onDestroy share inviteRequest, and onDestroy cancels any request still held.
 */
package com.weldaza.fma.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.PKVErrorCode;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.filters.PerkFilters;
import com.weldaza.fma.api.perkville.ReferFriendRequest;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import app.session.SessionManager;

import java.util.ArrayList;

/**
 * Referral invites - Perkville.
 */
public class PerkvilleInviteFragment extends AccountEmailFragment {

    /**
     * Bundle key under which newInstance stores the perk list and onCreate reads it back.
     */
    private static final String ARGS_PERKS = "PerkvilleInviteFragment.ARGS_PERKS";

    private EditText emailField;
    private Button sendButton;
    /**
     * Null when no perk list arrived or no perk matched the filter; onCreateView then shows the
     * default text without points.
     */
    private Perk referralPerk;
    /**
     * Only the latest invite request is kept here, so a new send or onDestroy can cancel it.
     */
    private ReferFriendRequest inviteRequest;

    private void sendInvite() {
        // Hide the keyboard before sending
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            }
        }
        // The earlier request is cancelled before the field is overwritten, because only the
        // latest request stays reachable through the field.
        if (inviteRequest != null) {
            inviteRequest.cancel();
        }

        String email = emailField.getText().toString();
        String gymId = PreferenceStore.getInstance(getContext()).getGymId();
        // With no current token, an empty access token is sent.
        String token = SessionManager.getCurrentToken() != null ? SessionManager.getCurrentToken().getAccessToken() : "";

        getDialogHelper().showLoadingDialog();
        inviteRequest = new ReferFriendRequest(gymId, token, email, response -> {
            if (response != null) {
                getDialogHelper().dismissProgressDialog();
                if (response.isSuccess()) {
                    // After the user confirms the success message, the fragment navigates back,
                    // but only if it is still attached to an activity.
                    getDialogHelper().showMessage(getString(R.string.pkv_invite_success), ((dialog, which) -> {
                        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                        if (activity != null) {
                            activity.navigateBack();
                        }
                    }));
                } else if (response.isFailure() && response.getErrors() != null && response.getErrors().size() > 0) {
                    // Only the first error code is shown, and its message is wrapped in a
                    // Throwable because that is what showErrorWithTitle takes.
                    PKVErrorCode errorCode = response.getErrors().get(0);
                    Throwable throwable = new Throwable(errorCode.getMessage());
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), throwable);
                } else {
                    Throwable throwable = new Throwable(getString(R.string.pkv_invite_failed));
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), throwable);
                }
            } else {
                // A null response is reported as a server data error.
                Throwable throwable = new Throwable(getString(R.string.server_data_error));
                getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), throwable);
            }
        }, error -> {
            // Errors from the request itself skip the response checks and go straight to
            // showError.
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(error);
        });
        inviteRequest.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        referralPerk = null;

        // referralPerk stays null unless the arguments hold the list and one perk passes the
        // filter.
        if (arguments != null && arguments.containsKey(ARGS_PERKS)) {
            ArrayList<Perk> perkList = arguments.getParcelableArrayList(ARGS_PERKS);
            if (perkList != null) {
                // Obtain the "refer a friend" Perk from the ARGS; if multiple
                // matches are found, use the first one.
                for (Perk perk : perkList) {
                    if (PerkFilters.filterByTitleReferAFriend(perk)) {
                        referralPerk = perk;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_perkville_invite, container, false);

        emailField = (EditText) view.findViewById(R.id.invite_email);
        TextView pointsToEarn = (TextView) view.findViewById(R.id.pkv_points_to_earn);

        @ColorInt int sendButtonColor = ContextCompat.getColor(view.getContext(),
                R.color.successAction);

        View.OnClickListener clickListener = v -> onSendClicked((Button) v);
        sendButton = (Button) view.findViewById(R.id.send_email);
        ButtonStyler.applyButtonStyle(sendButton, sendButtonColor);
        sendButton.setOnClickListener(clickListener);
        // The button stays disabled until the text watcher sees at least one character, and no
        // address format check is made here.
        sendButton.setEnabled(false);

        // Envelope icon, 16 dp, tinted with the field's default text colour and drawn at the start
        // of the field.
        IconDrawable drawable = new IconDrawable(getActivity(), FontAwesomeIcons.fa_envelope_o)
                .color(emailField.getTextColors().getDefaultColor())
                .sizeDp(16);
        emailField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "a" gives length 1 and enables the button, while clearing
                // the field back to length 0 disables it again.
                sendButton.setEnabled(s.length() > 0);
            }
        });

        String gymName = getApp().getSelectedGym().getName();

        if (referralPerk != null) {
            // The perk's point count, turned into a string, and the gym name fill the format
            // placeholders.
            String pkvText = getString(R.string.pkv_invite_you_earn,
                    String.valueOf(referralPerk.getPoints()), gymName);
            pointsToEarn.setText(pkvText);
        } else {
            String pkvText = getString(R.string.pkv_invite_you_earn_default, gymName);
            pointsToEarn.setText(pkvText);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the held invite request when the fragment is destroyed.
        if (inviteRequest != null) {
            inviteRequest.cancel();
        }
    }

    /**
     * The list goes into the arguments under ARGS_PERKS so that onCreate can pick the referral
     * perk from it.
     */
    public static PerkvilleInviteFragment newInstance(ArrayList<Perk> perks) {
        PerkvilleInviteFragment fragment = new PerkvilleInviteFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGS_PERKS, perks);
        fragment.setArguments(args);
        return fragment;
    }

    private void onSendClicked(Button button) {
        // This listener is only set on the send button, so the send_email case is the one that
        // runs sendInvite.
        switch (button.getId()) {
            case R.id.send_email:
                sendInvite();
                break;
        }
    }
}
