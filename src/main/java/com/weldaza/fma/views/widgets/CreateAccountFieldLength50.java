/*
 * Text field limited to 50 characters and set up for person names, with each word capitalised.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

public class CreateAccountFieldLength50 extends CreateAccountFieldText {


    public CreateAccountFieldLength50(Context context) {
        super(context);
    }

    public CreateAccountFieldLength50(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateAccountFieldLength50(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void doSetupWidget(){
        // The parent setup runs first, so the filters and input type set below replace whatever it
        // set.
        super.doSetupWidget();
        widget.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Combines the text class, the person-name variation and the cap-words flag.
        widget.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }
}
