/*
 * Makes the inherited text field a phone-number entry with a 20-character cap and the phone
 * keypad, and reformats the number as it is typed.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * View for phone number fields.
 */
public class CreateAccountFieldPhoneNumber extends CreateAccountFieldText {
    public CreateAccountFieldPhoneNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CreateAccountFieldPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateAccountFieldPhoneNumber(Context context) {
        super(context);
    }

    @Override
    protected void doSetupWidget() {
        // Must run first so the base watcher that feeds the field info is registered.
        super.doSetupWidget();

        widget.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        widget.setInputType(InputType.TYPE_CLASS_PHONE);
        // The formatter rewrites the text while the user types, and those rewrites are text
        // changes too, so they also pass through the base watcher to the field info.
        widget.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

}
