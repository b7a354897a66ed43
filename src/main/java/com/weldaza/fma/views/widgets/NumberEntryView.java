/*
 * Provides an on-screen keypad for digits, a dot and a dash. init inflates the keypad layout and,
 * for each of the twelve keys, stores the button under its KeyEvent code and attaches a click
 * listener that passes that code to the callback set through setNumberPressedCallback.
 * showHideView finds buttons by the same code.
 */
package com.weldaza.fma.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.weldaza.foylife.R;
import com.galrelor.android.util.TaskCallback;

/**
 * View used for inputting a number value.  Number clicks are broadcast back via the numberPressedCallback.
 */
public class NumberEntryView extends RelativeLayout {

    /**
     * Null until set; clicks made while it is null are dropped, not queued.
     */
    private TaskCallback<Integer> numberPressedCallback;
    /**
     * Keyed by KeyEvent code so callers can address keys without knowing layout ids.
     */
    private SparseArray<View> keyCodeToView = new SparseArray<>();

    public NumberEntryView(Context context) {
        super(context);
        init(context);
    }

    public NumberEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @TargetApi(21)
    public NumberEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.view_number_entry, this, true);
        setClickListener(R.id.num_entry_0, KeyEvent.KEYCODE_0);
        setClickListener(R.id.num_entry_1, KeyEvent.KEYCODE_1);
        setClickListener(R.id.num_entry_2, KeyEvent.KEYCODE_2);
        setClickListener(R.id.num_entry_3, KeyEvent.KEYCODE_3);
        setClickListener(R.id.num_entry_4, KeyEvent.KEYCODE_4);
        setClickListener(R.id.num_entry_5, KeyEvent.KEYCODE_5);
        setClickListener(R.id.num_entry_6, KeyEvent.KEYCODE_6);
        setClickListener(R.id.num_entry_7, KeyEvent.KEYCODE_7);
        setClickListener(R.id.num_entry_8, KeyEvent.KEYCODE_8);
        setClickListener(R.id.num_entry_9, KeyEvent.KEYCODE_9);
        setClickListener(R.id.num_entry_dot, KeyEvent.KEYCODE_PERIOD);
        setClickListener(R.id.num_entry_dash, KeyEvent.KEYCODE_MINUS);
    }

    /**
     * The layout must contain viewId, because the found view is used without a null check.
     */
    private void setClickListener(@IdRes int viewId, int keyCode) {
        View view = findViewById(viewId);
        keyCodeToView.put(keyCode, view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberPressedCallback != null) {
                    // The callback gets the KeyEvent constant, not the digit: tapping 5 sends
                    // KEYCODE_5, and the digit is keyCode minus KEYCODE_0.
                    numberPressedCallback.onTaskComplete(keyCode);
                }
            }
        });
    }

    public void setNumberPressedCallback(TaskCallback<Integer> numberPressedCallback) {
        this.numberPressedCallback = numberPressedCallback;
    }


    /**
     * Show/hide a given view based on the keycode predominately for hiding keys such as the dot key.
     * Hidden views will remain the same dimensions even though they are hidden.
     */
    public void showHideView(int keyCode, boolean isVisible) {
        // Codes that were never registered, such as KEYCODE_A, are ignored.
        if (keyCodeToView.get(keyCode) != null) {
            View view = keyCodeToView.get(keyCode);
            // INVISIBLE rather than GONE keeps the key's space, so the other keys do not shift.
            view.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }
}
