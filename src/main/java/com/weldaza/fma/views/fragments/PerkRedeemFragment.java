/*
 * Lists perks that can be redeemed and lets the user redeem one. newInstance puts the perks and
 * the entity into the arguments bundle, and onCreateView reads them back and sets up a redeem
 * button that starts disabled. Each onResume filters the perks, sorts them and installs a
 * PerkAdapter with this fragment as its click listener. A click on an item enables the button, and
 * the button opens a confirmation dialog whose positive choice sends a RedeemPointsRequest, with
 * every outcome shown as a dialog.
 */
package com.weldaza.fma.views.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.api.perkville.RedeemPointsRequest;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.PKVErrorCode;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.CollapsibleAdapter;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter.OnItemClickListener;
import com.weldaza.fma.views.fragments.adapters.PerkAdapter;
import com.weldaza.fma.views.fragments.dialogs.RedeemPerkDialog;
import com.weldaza.foylife.R;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PerkRedeemFragment extends ListFragment implements OnItemClickListener<Perk> {

    private Button redeemButton;
    private ArrayList<Perk> perks;
    private PKVEntity entity;
    /**
     * The one pending redemption request: it is set in redeemPerk, cancelled when a new redemption
     * starts, and cancelled and cleared in onPause.
     */
    private RedeemPointsRequest redeemRequest;

    /**
     * The bundle keys must match the ones onCreateView reads, or the fields are never filled.
     */
    public static PerkRedeemFragment newInstance(ArrayList<Perk> perks, PKVEntity entity) {
        PerkRedeemFragment fragment = new PerkRedeemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PerkvillePerksFragment.ARGS_PERKS", perks);
        args.putSerializable("PerkvillePerksFragment.ARGS_PKV_ENTITY", entity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always returns false and leaves the list unchanged.
     */
    public boolean onQueryChanged(String searchTerm) {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perkville_redeem, container, false);

        redeemButton = v.findViewById(R.id.pkv_redeem_points);

        Bundle args = getArguments();

        // Both keys must be present; if either is missing, perks and entity keep their previous
        // values.
        if (args != null && args.containsKey("PerkvillePerksFragment.ARGS_PERKS") &&
                args.containsKey("PerkvillePerksFragment.ARGS_PKV_ENTITY")) {
            perks = args.getParcelableArrayList("PerkvillePerksFragment.ARGS_PERKS");
            entity = (PKVEntity) args.getSerializable("PerkvillePerksFragment.ARGS_PKV_ENTITY");
        }

        int successColor = ContextCompat.getColor(v.getContext(), R.color.successAction);
        ButtonStyler.applyButtonStyle(redeemButton, successColor);

        // The selection is read from the adapter at click time, and nothing happens if no perk is
        // selected.
        redeemButton.setOnClickListener(view -> {
            Perk perk = ((PerkAdapter) getAdapter()).getSelectedPerk();
            if (perk != null) {
                showRedeemDialog(perk);
            }
        });

        // Stays disabled until onItemClick reports a selection.
        redeemButton.setEnabled(false);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending request is cancelled when the fragment pauses, and the field is cleared.
        if (redeemRequest != null) {
            redeemRequest.cancel();
            redeemRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is built from the argument list on every resume.
        populateAdapter(perks);
    }

    @Override
    public void onItemClick(Perk item) {
        redeemButton.setEnabled(true);
    }

    private void showRedeemDialog(final Perk perk) {
        // Only the positive button starts a redemption; any other choice sends no request.
        RedeemPerkDialog dialog = RedeemPerkDialog.newInstance(R.string.pkv_redeem_points, entity, perk, (dialog1, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                redeemPerk(perk);
            }
        });

        DialogHelper.showFragment(getActivity(), dialog);
    }

    private void redeemPerk(Perk perk) {
        // A previous request is cancelled before the new one is sent.
        if (redeemRequest != null) {
            redeemRequest.cancel();
        }

        getDialogHelper().showLoadingDialog();

        String gymId = PreferenceStore.getInstance(getContext()).getGymId();

        // With no current session token, an empty access token is sent.
        String accessToken = SessionManager.getCurrentToken() != null
                ? SessionManager.getCurrentToken().getAccessToken() : "";
        String voucherId = String.valueOf(perk.getId());

        redeemRequest = new RedeemPointsRequest(gymId, accessToken, voucherId, response -> {
            getDialogHelper().dismissProgressDialog();
            if (response != null) {
                // The success message's dismiss handler clears the back stack and opens the
                // secondary fragment, but only while an activity is attached.
                if (response.isSuccess()) {
                    String message = getString(R.string.pkv_voucher_created);
                    getDialogHelper().showMessage(message, (dialog, which) -> {
                        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                        if (activity != null) {
                            activity.clearBackStack();
                            activity.showFragment(Navigator.createSecondaryFragment());
                        }
                    });
                } else if (response.getErrors() == null || response.getErrors().isEmpty()) {
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title),
                            new Throwable(getString(R.string.server_data_error)));
                } else {
                    // Only the first error is shown. Its own message is used unless its code is
                    // PKVNotEnoughPointsError, in which case the local not-enough-points string
                    // replaces it.
                    PKVErrorCode pkvErrorCode = response.getErrors().get(0);
                    String errorMessage = pkvErrorCode.getMessage();
                    if (pkvErrorCode.getCodeType() == PKVErrorCode.PKVErrorCodes.PKVNotEnoughPointsError) {
                        errorMessage = getString(R.string.pkv_voucher_message_not_enough);
                    }
                    getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), new Throwable(errorMessage));
                }
            } else {
                // A null response gets the same generic error as an empty error list.
                getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title),
                        new Throwable(getString(R.string.server_data_error)));
            }
        }, error -> {
            // The loading dialog is dismissed before the error is shown, the same as on the
            // response path.
            getDialogHelper().dismissProgressDialog();
            getDialogHelper().showError(error);
        });

        redeemRequest.addToRequestQueue();
    }

    private void populateAdapter(List<Perk> perks) {

        List<Perk> redeemablePerks = new ArrayList<>();

        for (Perk perk : perks) {
            // Only perks whose isRedeem returns true are listed.
            if (perk.isRedeem()) {
                redeemablePerks.add(perk);
            }
        }

        // The order comes from the POINT_ASC comparator of PerkSortOrder.
        Collections.sort(redeemablePerks, PerkSortOrder.POINT_ASC.getComparator());
        CollapsibleAdapter<Perk> listAdapter = new PerkAdapter(getActivity(), redeemablePerks);
        listAdapter.setOnItemClickListener(this);
        setAdapter(listAdapter);
    }
}
