/*
 * Sets up the inherited text field for postal codes: at most 10 characters, typed on the general
 * text keyboard so that letters as well as digits are accepted, while the inherited watcher still
 * copies every change into the field info.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * View for postal code fields.
 */
public class CreateAccountFieldPostalCode extends CreateAccountFieldText
{

    public CreateAccountFieldPostalCode(Context context)
    {
        super(context);
    }

    public CreateAccountFieldPostalCode(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CreateAccountFieldPostalCode(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void doSetupWidget()
    {
        super.doSetupWidget();

        widget.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        widget.setInputType(InputType.TYPE_CLASS_TEXT);
    }

}
