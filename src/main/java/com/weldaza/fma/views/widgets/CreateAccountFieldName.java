/*
 * Sets up the inherited text field for person names: it keeps the base change listener that copies
 * text into the field info, then caps input at 25 characters and asks the keyboard to capitalize
 * each word.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * View for name fields.
 */
public class CreateAccountFieldName extends CreateAccountFieldText
{

    public CreateAccountFieldName(Context context)
    {
        super(context);
    }

    public CreateAccountFieldName(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CreateAccountFieldName(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void doSetupWidget()
    {
        super.doSetupWidget();

        // setFilters replaces the whole filter array, so any filter that came from the inflated
        // layout is dropped.
        widget.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});
        widget.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
    }

}
