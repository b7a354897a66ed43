package com.weldaza.fma.views.fragments;

/**
 * A {@link ListFragment}: swipe to refresh, empty view and staleness.
 */
public class RefreshableListFragment extends ListFragment {
}
