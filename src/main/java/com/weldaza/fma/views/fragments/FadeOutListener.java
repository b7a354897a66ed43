/*
 * Listens for the end of a StaffInfoFragment image animation. On end or cancel it puts the given
 * view back to full opacity, hides the fragment's expanded image and sets the fragment's
 * runningAnimator field to null.
 */
package com.weldaza.fma.views.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Restores the animated view's alpha and hides the expanded image once the
 * animation ends or is cancelled.
 */
class FadeOutListener extends AnimatorListenerAdapter {
    final View view;
    final StaffInfoFragment fragment;

    FadeOutListener(StaffInfoFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewCompat.setAlpha(view, 1f);
        fragment.expandedImage.setVisibility(View.GONE);
        fragment.runningAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel does the same reset as end, so an interrupted animation leaves the views in the
        // same final state.
        view.setAlpha(1f);
        fragment.expandedImage.setVisibility(View.GONE);
        fragment.runningAnimator = null;
    }
}
