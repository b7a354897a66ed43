/*
 * Pairs a User with three click handlers for client editing, the membership card and Facebook
 * sync, so one list item carries both its data and its actions. It only stores what callers set;
 * nothing here invokes the listeners.
 */
package com.weldaza.fma.model;

import android.view.View;

import com.galrelor.domain.User;

public class ClientAccountItem {

    /**
     * Null until setMboUser is called.
     */
    private User mboUser;

    private View.OnClickListener clientEditOnClickListener;
    private View.OnClickListener memberShipCardOnClickListener;
    private View.OnClickListener syncFacebookOnClickListener;

    public ClientAccountItem() {}

    public View.OnClickListener getClientEditOnClickListener() {
        return clientEditOnClickListener;
    }

    public User getMboUser() {
        return mboUser;
    }

    public View.OnClickListener getMemberShipCardOnClickListener() {
        return memberShipCardOnClickListener;
    }

    public View.OnClickListener getSyncFacebookOnClickListener() {
        return syncFacebookOnClickListener;
    }

    public void setClientEditOnClickListener(View.OnClickListener clientEditOnClickListener) {
        this.clientEditOnClickListener = clientEditOnClickListener;
    }

    public void setMboUser(User mboUser) {
        this.mboUser = mboUser;
    }

    /**
     * This setter fills the field that getMemberShipCardOnClickListener returns; there is no
     * separate credit-card listener.
     */
    public void setMemberCreditCardOnClickListener(View.OnClickListener memberShipCardOnClickListener) {
        this.memberShipCardOnClickListener = memberShipCardOnClickListener;
    }

    public void setSyncFacebookOnClickListener(View.OnClickListener syncFacebookOnClickListener) {
        this.syncFacebookOnClickListener = syncFacebookOnClickListener;
    }

}
