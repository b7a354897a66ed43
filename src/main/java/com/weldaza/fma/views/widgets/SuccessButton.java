/*
 * Looks up the successAction colour from the context and passes it to ButtonStyler once, when the
 * button is constructed; nothing restyles it afterwards.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.foylife.R;

/**
 * A button in the studio's success colour.
 */
public class SuccessButton extends AppCompatButton {

    public SuccessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButtonStyler.applyButtonStyle(this, ContextCompat.getColor(context, R.color.successAction));
    }
}
