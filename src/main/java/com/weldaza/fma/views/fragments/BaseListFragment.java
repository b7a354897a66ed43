/*
 * Lets a ListFragment use a plain ListView with id android.R.id.list, falling back to the parent's
 * binding when that id is some other view or absent. The adapter is kept in listAdapter so it can
 * be set before or after binding: setListAdapter stores it and applies it only when the ListView
 * exists, and bindViews applies whatever was stored.
 */
package com.weldaza.fma.views.fragments;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A {@link ListFragment} whose list may also be a {@link ListView} ({@code android.R.id.list}),
 * fed with {@link #setListAdapter(ListAdapter)}.
 */
public class BaseListFragment extends ListFragment {
    private ListView listView;
    private ListAdapter listAdapter;

    @Override
    public void bindViews(View rootView) {
        View list = rootView.findViewById(android.R.id.list);
        if (list instanceof ListView) {
            listView = (ListView) list;
            // Row clicks go to onListItemClick, which does nothing here; subclasses override it.
            listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(listView, view, position, id));
            listView.setAdapter(listAdapter);
        } else {
            super.bindViews(rootView);
        }
    }

    @Override
    protected void setupEmptyView(View rootView) {
        // The parent sets up its empty view first, so getEmptyView returns it for the ListView.
        super.setupEmptyView(rootView);
        if (listView != null) {
            listView.setEmptyView(getEmptyView());
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
    }

    /**
     * The content has loaded: it is fresh from now on.
     */
    protected void onLoadFinished() {
        // Records the refresh time first, then clears the loading state.
        touchRefreshTime();
        setLoading(false);
    }
}
