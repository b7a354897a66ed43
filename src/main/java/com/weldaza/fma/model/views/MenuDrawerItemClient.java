/*
 * Drawer item describing the current client. getType always reports the user kind. The item holds
 * the subscriber client, two hide flags and a click listener for the membership card. The user
 * itself is not stored but read from SessionManager on every call.
 */
package com.weldaza.fma.model.views;

import android.view.View;

import com.weldaza.fma.model.Client;
import com.galrelor.domain.User;

import app.session.SessionManager;

/**
 * An item for the drawer to have information about the current client.
 */
public class MenuDrawerItemClient extends MenuDrawerItem {
    private Client subscriberClient;
    /**
     * Both hide flags stay false until their setters are called.
     */
    private boolean hideMembershipCard;
    private boolean hideUserPhoto;
    private View.OnClickListener membershipCardOnClickListener;

    public View.OnClickListener getMembershipCardOnClickListener() {
        return membershipCardOnClickListener;
    }

    public Client getSubscriberClient() {
        return subscriberClient;
    }

    @Override
    public MenuDrawerItemType getType() {
        // This is fixed regardless of setType, so the inherited type field has no effect on this
        // item.
        return MenuDrawerItemType.user;
    }

    public User getUser() {
        // The user is looked up at call time, so the result reflects the session when the item is
        // read, not when it was built.
        return SessionManager.getCurrentUser();
    }

    public boolean hideMembershipCard() {
        return hideMembershipCard;
    }

    public boolean hideUserPhoto() {
        return hideUserPhoto;
    }

    public void setHideMembershipCard(boolean hideMembershipCard) {
        this.hideMembershipCard = hideMembershipCard;
    }

    public void setHideUserPhoto(boolean hideUserPhoto) {
        this.hideUserPhoto = hideUserPhoto;
    }

    public void setMembershipCardOnClickListener(View.OnClickListener membershipCardOnClickListener) {
        this.membershipCardOnClickListener = membershipCardOnClickListener;
    }

    public void setSubscriberClient(Client subscriberClient) {
        this.subscriberClient = subscriberClient;
    }
}
