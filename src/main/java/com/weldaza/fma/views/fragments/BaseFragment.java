package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldaza.fma.Application;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.KeyboardUtil;

/**
 * The base of the app's fragments: the application, the dialogs of the hosting activity, the keyboard.
 */
public abstract class BaseFragment extends Fragment {
    private DialogHelper dialogHelper;

    public Application getApp() {
        return Application.getInstance();
    }

    public Application getFmaApplication() {
        return getApp();
    }

    public DialogHelper getDialogHelper() {
        Activity activity = requireActivity();
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(activity);
        }
        return dialogHelper;
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            KeyboardUtil.hideKeyboard(activity, focus != null ? focus : getView());
        }
    }

    /**
     * Starts loading the screen's content; screens that wait for a log-in call it once it is done.
     */
    protected void loadContent() {
    }
}
