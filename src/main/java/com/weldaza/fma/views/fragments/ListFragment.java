/*
 * Provides a base list screen around a RecyclerView, with optional swipe-to-refresh and an
 * optional empty view. Subclasses supply the adapter, the paging hooks onLoadMore and
 * hasMorePages, and the work done in onRefresh. onViewCreated restores the last refresh timestamp,
 * binds the views, prepares the empty view and reattaches any adapter set earlier. The loading
 * flag and the item count decide, through updateEmptyState, whether the list or the empty view is
 * shown. The refresh timestamp drives isStale, so callers can decide when to reload.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldaza.fma.views.fragments.adapters.BooleanCallback;
import com.weldaza.fma.views.fragments.adapters.decoration.DividerItemDecoration;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Five minutes, or 300000 ms, after which a refreshed list counts as stale.
     */
    private static final int STALE_MILLIS = (int) TimeUnit.MINUTES.toMillis(5);
    private static final String SAVED_STATE_TIMESTAMP = "ScheduleMainAbstract.SAVED_STATE_TIMESTAMP";

    /**
     * Wall-clock milliseconds of the last refresh. A value of 0 means it was never set, and
     * isStale treats that as not expired.
     */
    private long lastRefreshTime;
    private RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private boolean loading;
    private boolean loadingMore;

    /**
     * Shows the list unless loading has finished, an empty view exists and the layout manager
     * reports no items. The swipe layout is toggled when it exists, otherwise the RecyclerView
     * itself, and the empty view always gets the opposite visibility.
     */
    protected void updateEmptyState() {
        boolean displayList = true;
        int itemCount = recyclerView != null && recyclerView.getAdapter() != null ? recyclerView.getLayoutManager().getItemCount() : 0;

        // If still loading records or there is no empty view specified always show the list
        if (loading || emptyView == null || itemCount > 0) {
            displayList = true;
        } else {
            displayList = false;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(displayList ? View.VISIBLE : View.GONE);
        } else if (recyclerView != null) {
            recyclerView.setVisibility(displayList ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(displayList ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Empty swipe-to-refresh hook that subclasses override to reload their data.
     */
    @Override
    public void onRefresh() {
    }

    public void bindViews(View rootView) {
        // setup swipe to refresh
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.primaryAction,
                    R.color.navigationBarBackground, R.color.neutralAction, R.color.contactAction);

            swipeRefreshLayout.setOnRefreshListener(this);
        }

        recyclerView = rootView.findViewById(android.R.id.list);
        addDecoration(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Skips while a refresh or a page load is in progress, so a burst of scroll events
                // triggers only one onLoadMore.
                if (!isRefreshing() && !loadingMore) {

                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    final int itemCount = lm.getItemCount();
                    int lastPos = lm.findLastVisibleItemPosition();

                    // load more when close to end of list
                    if (hasMorePages()) {
                        // Fires within three rows of the end. For example, with 20 items and last
                        // visible position 17, 17 + 3 >= 20, so more are loaded.
                        if ((lastPos + 3) >= itemCount) {
                            // The flag is set before onLoadMore so that scroll events it provokes
                            // are ignored. setLoadingMore then sets it again and tells a
                            // BooleanCallback adapter.
                            loadingMore = true;
                            onLoadMore();
                            setLoadingMore(true);
                        }
                    }
                }
            }
        });

        updateEmptyState();
    }

    /**
     * Load more entries on another page, if available.  Sub-classes should override this method
     * to add custom loading behavior.
     */
    protected void onLoadMore() {

    }

    protected boolean hasMorePages() {
        return false;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BooleanCallback) {
            ((BooleanCallback) recyclerView.getAdapter()).onResult(loadingMore);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears both progress indicators, so paging can start again after resume.
        setRefreshing(false);
        setLoadingMore(false);
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The timestamp survives recreation and is read back in onViewCreated before the views are
        // bound.
        outState.putLong(SAVED_STATE_TIMESTAMP, lastRefreshTime);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            lastRefreshTime = savedInstanceState.getLong(SAVED_STATE_TIMESTAMP);
        }

        // bindViews runs updateEmptyState before setupEmptyView has looked up the empty view, and
        // setupEmptyView then hides it. An adapter stored before the view existed is attached
        // again, which re-evaluates the empty state.
        bindViews(view);
        setupEmptyView(view);
        if (this.adapter != null) {
            this.setAdapter(adapter);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        return this.adapter;
    }

    public boolean isStale() {
        long currentTime = Calendar.getInstance().getTime().getTime();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // The && binds before the ||. A list with no items is always stale; otherwise the list is
        // stale only if it was refreshed more than five minutes ago, and a timestamp of 0 never
        // expires. Example: refreshed at 1000000 and checked at 1300001 gives 300001 > 300000, so
        // the list is stale.
        return lastRefreshTime > 0 && currentTime - lastRefreshTime > STALE_MILLIS || count == 0;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout != null ? swipeRefreshLayout.isRefreshing() : false;
    }

    public void expireCache() {
        this.touchRefreshTime();
        // Backdates the timestamp to now minus 300001 ms, so both the positive-timestamp check and
        // the age check in isStale pass immediately.
        this.lastRefreshTime = lastRefreshTime - (STALE_MILLIS + 1);
    }

    public void touchRefreshTime() {
        lastRefreshTime = Calendar.getInstance().getTime().getTime();
    }

    /**
     * Looks up the empty view, gives a text empty view a warning icon and hides it.
     */
    protected void setupEmptyView(View rootView) {
        this.emptyView = rootView.findViewById(android.R.id.empty);

        if (emptyView != null) {

            if (emptyView instanceof TextView) {
                final IconDrawable drawable = new IconDrawable(getActivity(), FontAwesomeIcons.fa_exclamation_circle)
                        .colorRes(R.color.menuPrimaryText)
                        .sizeDp(150);

                ((TextView) emptyView).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sub-classes can override this to add decorations to the recyclerview
     */
    public void addDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateEmptyState();
    }

    /**
     * Attaches the adapter at once if the RecyclerView exists. Otherwise onViewCreated attaches
     * the stored adapter later.
     */
    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(this.adapter);
        }
        updateEmptyState();
    }
}
