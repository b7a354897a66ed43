/*
 * Supplies an EditText as the widget of the labelled field row and moves its text both ways. Each
 * edit reaches the parent's onWidgetValueChanged, which copies it into the attached field info,
 * and setWidgetValue writes text back. Subclasses call super.doSetupWidget() before adding their
 * own filters and input type.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.weldaza.foylife.R;

/**
 * Parent view to text fields.
 */
public class CreateAccountFieldText extends CreateAccountFieldView<EditText>
{

    public CreateAccountFieldText(Context context)
    {
        super(context);
    }

    public CreateAccountFieldText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CreateAccountFieldText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void doSetupWidget()
    {
        // Only afterTextChanged does work, and it gets the final text of each edit; setText in
        // setWidgetValue also fires it, so text set from code reaches the field info as well.
        widget.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                onWidgetValueChanged(s.toString());
            }
        });
    }

    public void setInputType(int type)
    {
        widget.setInputType(type);
    }

    @Override
    protected void setWidgetHint(String hint)
    {
        widget.setHint(hint);
    }

    @Override
    public void setWidgetValue(String value)
    {
        widget.setText(value);
    }

    @Override
    protected EditText createWidget()
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with a null parent leaves the EditText without layout params, so the parent's
        // setup creates full-width params for it.
        final EditText et = (EditText) inflater.inflate(R.layout.create_account_text_row, null);
        return et;
    }

}
