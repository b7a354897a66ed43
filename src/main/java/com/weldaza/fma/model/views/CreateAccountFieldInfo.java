package com.weldaza.fma.model.views;

import androidx.annotation.StringRes;

/**
 * A field of the create account form: its label, hint, the API parameter it fills and its value.
 */
public class CreateAccountFieldInfo {
    @StringRes
    private int label;
    @StringRes
    private int hint;
    private String parameterName;
    private String value;

    @StringRes
    public int getHint() {
        return hint;
    }

    @StringRes
    public int getLabel() {
        return label;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getValue() {
        return value;
    }

    public void setHint(@StringRes int hint) {
        this.hint = hint;
    }

    public void setLabel(@StringRes int label) {
        this.label = label;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
