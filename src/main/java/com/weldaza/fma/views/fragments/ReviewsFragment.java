/*
 * Shows paged reviews for the master location read from the stored preferences. The list is a
 * RecyclerView with swipe-to-refresh, an empty view and a details dialog for each review. Each
 * resume picks up the current location id and reloads from page 0, and pull-to-refresh reloads the
 * same way. Scrolling near the end fetches the next page and appends it. loadReviews handles both
 * cases using pageIndex, loadingMore and reachedEnd, and the adapter receives either a replacement
 * list or appended items. Changes made in the details dialog come back through addReview and
 * removeReview.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldaza.fma.Application;
import com.weldaza.fma.domain.Review;
import com.weldaza.fma.domain.mapping.RatingMapperKt;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.views.fragments.adapters.ReviewAdapter;
import com.weldaza.fma.views.fragments.dialogs.ReviewDetailsDialog;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.galrelor.contracts.interfaces.TaskCallback;

import app.api.request.ApiManager;

import java.util.List;

import kotlin.collections.ArraysKt;

public class ReviewsFragment extends BaseFragment implements ReviewDetailsDialog.ReviewDetailsListener {
    /**
     * Reviews requested per page. A shorter page marks the end of the list.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Location id used for requests. A value of 0 means there is none, and no request is sent.
     */
    private int targetId;
    protected SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ReviewAdapter reviewAdapter;
    private int pageIndex;
    private boolean loadingMore;
    private boolean reachedEnd;
    private PreferenceStore reviewStore;
    private TextView emptyView;

    /**
     * Copies the store's master location id into targetId and returns true only when it differed.
     * Without a store it returns false.
     */
    private boolean updateTargetIfChanged() {
        if (reviewStore != null) {
            int newLocationId = reviewStore.getMasterLocationId();
            if (newLocationId != targetId) {
                targetId = newLocationId;
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reviewStore = getFmaApplication().getCredentialsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reviews, container, false);

        getActivity().setTitle(getString(R.string.review_fragment_title));

        setupViews(v);

        emptyView = v.findViewById(android.R.id.empty);
        IconDrawable drawable = new IconDrawable(getActivity(), FontAwesomeIcons.fa_exclamation_circle).colorRes(R.color.menuPrimaryText).sizeDp(150);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // pageIndex is reset so the reload in onResume starts from the first page.
        refreshLayout.setRefreshing(false);
        getDialogHelper().dismissProgressDialog();
        pageIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTargetIfChanged();
        loadReviews(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passing true starts over: page 0, the end flag cleared and the adapter's list replaced.
     * Passing false appends the page that loadNextPage selected.
     */
    protected void loadReviews(boolean showLoadingDialog) {
        if (showLoadingDialog) {
            pageIndex = 0;
            reachedEnd = false;
        }

        // The blocking dialog is skipped when the swipe spinner or the load-more footer already
        // shows progress.
        if (!refreshLayout.isRefreshing() && !loadingMore) {
            getDialogHelper().showLoadingDialog();
        }

        if (targetId != 0) {
            ApiManager.getInstance().getRatingApi().getRatings(targetId, pageIndex, PAGE_SIZE, ratings -> {
                final List<Review> reviews = ArraysKt.map(ratings, RatingMapperKt::toDomain);
                if (loadingMore) {
                    reviewAdapter.setLoadingMore(false);
                    loadingMore = false;
                }

                getDialogHelper().dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                // Fewer than 15 ratings, for example 9, means there is no further page, so the
                // scroll listener stops requesting.
                if (ratings.length < PAGE_SIZE) {
                    reachedEnd = true;
                }

                if (showLoadingDialog) {
                    reviewAdapter.setReviews(reviews);
                } else {
                    reviewAdapter.addReviews(reviews);
                }
                // The empty view follows the adapter's total count after the replace or append.
                emptyView.setVisibility(reviewAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);


            }, error -> {
                // A failed page load only clears the footer, while a failed first load shows the
                // empty view. In both cases the error is shown.
                if (loadingMore) {
                    reviewAdapter.setLoadingMore(false);
                    loadingMore = false;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                getDialogHelper().dismissProgressDialog();
                getDialogHelper().showError(error);
                refreshLayout.setRefreshing(false);
            });
        } else {
            // No location is selected, so only the progress indicators are cleared.
            getDialogHelper().dismissProgressDialog();
            refreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }

    /**
     * Sets loadingMore, advances the page and shows the footer before requesting, so the scroll
     * listener does not request again in the meantime.
     */
    protected void loadNextPage() {
        loadingMore = true;
        pageIndex += 1;
        reviewAdapter.setLoadingMore(true);
        loadReviews(false);
    }

    private void setupViews(View v) {
        refreshLayout = v.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.primaryAction,
                R.color.navigationBarBackground, R.color.neutralAction, R.color.contactAction);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReviews(true);
            }
        });

        RecyclerView recyclerView = v.findViewById(android.R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        reviewAdapter = new ReviewAdapter(getContext(), Application.requireInstance().getCredentialsManager().getGymSettings());
        reviewAdapter.setItemClickCallback(new TaskCallback<Review>() {
            @Override
            public void onTaskComplete(Review review) {
                // The tag lookup prevents a second dialog. executePendingTransactions commits the
                // show at once, so a quick second tap finds it by that tag.
                Fragment prev = getFragmentManager().findFragmentByTag("ReviewDetailsDialog");
                if (prev == null) {
                    ReviewDetailsDialog newFragment = ReviewDetailsDialog.newInstance(review);
                    // This fragment, which implements ReviewDetailsListener, becomes the dialog's
                    // target fragment.
                    newFragment.setTargetFragment(ReviewsFragment.this, 0);
                    newFragment.show(getFragmentManager(), "ReviewDetailsDialog");
                    getFragmentManager().executePendingTransactions();
                }
            }
        });
        recyclerView.setAdapter(reviewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!reachedEnd && !loadingMore) {
                    final int itemCount = layoutManager.getItemCount();
                    final int lastPos = layoutManager.findLastVisibleItemPosition();

                    // load the next page when close to the end of the list
                    if (lastPos + 2 >= itemCount) {
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Reports whether the given store has the reviews tab enabled.
     */
    public static boolean isLoaded(PreferenceStore preferenceStore){
        return preferenceStore.isReviewsTabEnabled();
    }

    /**
     * These ReviewDetailsListener callbacks pass the changed review, or the id of the removed one,
     * to the adapter.
     */
    @Override
    public void addReview(Review review) {
        reviewAdapter.updateReview(review);
    }

    @Override
    public void removeReview(long id) {
        reviewAdapter.removeReview(id);
    }

}
