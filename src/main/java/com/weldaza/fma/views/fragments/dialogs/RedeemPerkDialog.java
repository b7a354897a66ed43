/*
 * Builds an ActionDialogFragment whose message is formatted once, at creation, from the perk's
 * title and points and the entity's balance. The given listener becomes the confirmListener, so it
 * is called for both buttons and must check which for BUTTON_POSITIVE. No arguments are set, so
 * getData is null, and the only other listener told is an activity that implements
 * ConfirmationDialogListener.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.weldaza.fma.Application;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.Perk;
import com.weldaza.foylife.R;

/**
 * Asks to spend the member's points on the perk.
 */
public class RedeemPerkDialog extends ActionDialogFragment {

    public static RedeemPerkDialog newInstance(@StringRes int titleRes, PKVEntity entity, Perk perk, DialogInterface.OnClickListener listener) {
        RedeemPerkDialog dialog = new RedeemPerkDialog();
        dialog.setTitleRes(titleRes);
        dialog.setMessage(Application.getAppContext().getString(R.string.pkv_redeem_confirm, perk.getTitle(), perk.getPoints(), entity.getBalance()));
        dialog.setPositiveButtonRes(android.R.string.ok);
        dialog.setNegativeButtonRes(android.R.string.cancel);
        dialog.setConfirmListener(listener);
        return dialog;
    }
}
