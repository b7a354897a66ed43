/*
 * Only fixes the upgrade title, message and button texts in its constructor. All tap handling
 * comes from ActionDialogFragment, and a subclass constructor can replace these texts afterwards.
 */
package com.weldaza.fma.views.fragments.dialogs;

import com.weldaza.foylife.R;

/**
 * The {@link ActionDialogFragment} that asks to upgrade the account.
 */
public class ConfirmDialogFragment extends ActionDialogFragment {

    public ConfirmDialogFragment() {
        setTitleRes(R.string.b3_account_upgrade_title);
        setMessageRes(R.string.b3_account_upgrade_message);
        setPositiveButtonRes(R.string.account_upgrade_accept_title);
        setNegativeButtonRes(R.string.account_upgrade_decline_title);
    }
}
