package com.weldaza.fma.views.fragments;

/**
 * The base of the Kotlin screens: a {@link BaseFragment}.
 */
public abstract class FMAFragment extends BaseFragment {
}
