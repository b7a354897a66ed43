/*
 * Shows a material-style dialog whose custom view is a single EditText, configured through chained
 * setters that return the fragment. The hint, input type and a TextChangeListener are applied in
 * onViewCreated. The resolved hint text and the input type go into saved state, while hintRes and
 * the listener live only in fields. A listener set before the view exists is stored, and its
 * TextWatcher is attached once the EditText is available.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.weldaza.foylife.R;
import com.galrelor.android.views.dialog.MaterialDialogFragment;

public final class InputDialogFragment extends MaterialDialogFragment<InputDialogFragment> {
    private static final String HINT_KEY = TAG + ".SIS_HINT";
    private static final String INPUT_TYPE_KEY = TAG + ".SIS_INPUT_TYPE";

    private EditText editText;
    @Nullable
    private String hint;
    @StringRes
    private int hintRes;
    private int inputType;
    @Nullable
    private TextChangeListener listener;
    private TextWatcher textWatcher;

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.restoreState(savedInstanceState);

            hint = savedInstanceState.getString(HINT_KEY);
            inputType = savedInstanceState.getInt(INPUT_TYPE_KEY);
        }
    }

    public InputDialogFragment setHintRes(@StringRes int hintRes) {
        this.hintRes = hintRes;
        return this;
    }

    public InputDialogFragment setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The hint saved here is the text resolved by updateHint, so a recreated dialog uses the
        // literal string even though hintRes is not saved.
        outState.putString(HINT_KEY, hint);
        outState.putInt(INPUT_TYPE_KEY, inputType);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout is set before delegating to the superclass, and customView is read only after
        // that call; the cast requires that view to be an EditText.
        setCustomLayoutRes(R.layout.dialog_material_input);
        super.onViewCreated(view, savedInstanceState);

        editText = (EditText) customView;

        updateHint();

        // A listener supplied before the view existed was stored without a watcher, so it is
        // attached here.
        if (textWatcher == null && listener != null) {
            setTextChangeListener(listener);
        }

        // Zero leaves the input type defined by the layout.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }

        // Focus the input and show the soft keyboard
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void updateHint() {
        String newHint;
        // A non-empty literal hint wins; the resource is resolved only when hint is empty and
        // hintRes is non-zero. Example: hint null with hintRes set gives the resource text, which
        // is then kept in hint.
        if (!TextUtils.isEmpty(hint) || hintRes == 0) {
            newHint = hint;
        } else {
            newHint = getString(hintRes);
        }

        editText.setHint(newHint);
        hint = newHint;
    }

    @Nullable
    public String getInputText() {
        // Returns null until onViewCreated has assigned the EditText.
        return editText != null ? editText.getText().toString() : null;
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setTextChangeListener(@Nullable final TextChangeListener listener) {
        this.listener = listener;

        if (editText != null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No-op
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Passes the whole current text after each change, not just the changed range.
                    if (listener != null) {
                        listener.onTextChanged(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // No-op
                }
            };
            editText.addTextChangedListener(textWatcher);
        }
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }
}
