/*
 * Describes one row of a contact page: which kind of row it is, a title and info text, and a
 * listener for the row's action.
 */
package com.weldaza.fma.model.views;

import android.view.View;

/**
 * A row of the studio's contact page.
 */
public class ContactInfo {
    public enum ContactInfoType {ContactLogo, ContactText, ContactButton, ContactEmail, ContactPhone}

    public interface ContactItemActionListener {
        void onContactItemActionClick(View view, ContactInfo contactInfo);
    }

    /**
     * All fields are final and set only by the constructor, so a row cannot change after it is
     * built.
     */
    private final ContactInfoType type;
    private final String title;
    private final String info;
    private final ContactItemActionListener actionListener;

    public ContactInfo(ContactInfoType type, String title, String info, ContactItemActionListener actionListener) {
        this.type = type;
        this.title = title;
        this.info = info;
        this.actionListener = actionListener;
    }

    public ContactItemActionListener getActionListener() {
        return actionListener;
    }

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public ContactInfoType getType() {
        return type;
    }
}
