/*
 * Create-account field backed by a checkbox whose value is the string "true" or "false".
 * createWidget inflates the checkbox and tints it, and doSetupWidget sends each check change to
 * onWidgetValueChanged and reports "false" once at the start. setWidgetValue turns a string back
 * into the checked state.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.weldaza.foylife.R;

public class CreateAccountFieldCheckbox extends CreateAccountFieldView<CheckBox> {



    public CreateAccountFieldCheckbox(Context context) {
        super(context);
    }

    public CreateAccountFieldCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateAccountFieldCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ColorStateList getCheckboxColors(){
        // The minus sign marks the unchecked state; both states map to the same colour, so the box
        // tint does not change when it is toggled.
        int states[][] = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        int colors[] = {ContextCompat.getColor(getContext(), R.color.menuPrimaryText),
                ContextCompat.getColor(getContext(), R.color.menuPrimaryText)};
        return new ColorStateList(states, colors);
    }

    @Override
    protected CheckBox createWidget() {
        // attachToRoot is false, so the layout's params are resolved against this view but the
        // checkbox is not added here.
        AppCompatCheckBox checkBox = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(
                R.layout.create_account_checkbox, this, false);
        setAppCompatCheckBoxColors(checkBox);
        return checkBox;
    }

    @Override
    protected void doSetupWidget() {
        widget.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                onWidgetValueChanged(String.valueOf(isChecked));
            }
        });
        // Reports an initial "false" so the field has a value even if the user never touches it.
        onWidgetValueChanged("false");
    }

    public void setAppCompatCheckBoxColors(AppCompatCheckBox appCompatCheckBox){
        appCompatCheckBox.setSupportButtonTintList(getCheckboxColors());
    }

    @Override
    protected void setWidgetHint(String hint) {
        // ignore
    }

    @Override
    public void setWidgetValue(String value) {
        if(value != null) {
            // The match ignores case, so "TRUE" checks the box; any other string, and null, leaves
            // it unchecked.
            widget.setChecked("true".equals(value.toLowerCase()));
        } else {
            widget.setChecked(false);
        }
    }


}
