/*
 * Shows a paged list of push messages fetched from the server, with pull-to-refresh and infinite
 * scroll. Each refresh first asks Firebase for the device's instance token and then sends a
 * messages request with the site id, that token and the current page. The first page's response
 * creates the adapter, and later pages are appended to it. onResume always reloads from page zero,
 * and onPause cancels any pending request, drops the adapter and resets the paging counters. The
 * page, loading and totalCount fields are shared between the scroll listener and the request
 * callbacks, and they decide when the next page is requested.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.network.soap.messages.AndroidMessagesRequest;
import com.weldaza.fma.model.Contact;
import com.weldaza.fma.model.GetAndroidMessagesResponse;
import com.weldaza.fma.util.PushNotificationHelper;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.adapters.GcmMessageAdapter;
import com.weldaza.foylife.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import timber.log.Timber;

/**
 * Displays Android messages for a FMA app
 */
public class NotificationsFragment extends BaseListFragment {

    /**
     * Kept so onPause can cancel a request that is still in flight; each loadMessages call
     * replaces it.
     */
    private AndroidMessagesRequest request;
    private PreferenceStore session;

    /**
     * Zero-based page index sent with each request; reset to 0 on reload and in onPause, and
     * incremented only by loadNextPage.
     */
    private int page;
    /**
     * Set true only by the scroll listener before it loads a further page, and cleared by every
     * success or failure callback. While it is true, further page loads are blocked and no
     * progress dialog is shown.
     */
    private boolean loading;
    /**
     * Total message count reported by the server; the scroll listener stops paging once the list
     * holds this many items.
     */
    private int totalCount = 0;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onCreateView and loadMessages depend on it, and loadMessages
        // dereferences it without a null check.
        session = getApp().getCredentialsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        Contact contact = null;
        if (session != null && session.getGymInfo() != null) {
            contact = session.getGymInfo().getContact();
        }

        if (contact != null) {
            getActivity().setTitle(contact.getTitle());
        }

        // Must run before any refresh, because refresh and onPause use refreshLayout, which only
        // setupList assigns.
        setupList(rootView);
        TextView emptyTextView = (TextView) rootView.findViewById(android.R.id.empty);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(getActivity(), FontAwesomeIcons.fa_exclamation_circle).colorRes(R.color.menuPrimaryText).sizeDp(150), null, null);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (request != null) {
            request.cancel();
            request = null;
        }
        refreshLayout.setRefreshing(false);
        getDialogHelper().dismissProgressDialog();
        // Dropping the adapter and zeroing the counters makes the onResume reload start a fresh
        // list at page 0 rather than appending to stale items.
        setListAdapter(null);
        page = 0;
        totalCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh(true);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // do not do anything
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void loadNextPage() {
        page++;
        refresh(false);
    }

    protected void refresh(final boolean reload) {
        // Clearing the adapter here makes the response callback build a new adapter instead of
        // appending to the old one.
        if (reload) {
            setListAdapter(null);
            page = 0;
        }

        // The blocking dialog appears only for a plain load; a swipe refresh shows its own
        // spinner, and a page load shows the footer.
        if (!refreshLayout.isRefreshing() && !loading) {
            getDialogHelper().showProgressDialog();
        }

        // Need to get the device token in order to get results back
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((com.google.firebase.iid.InstanceIdResult result) -> {
            String token = result.getToken();
            Timber.d("Device Token Id %1$s", token);

            // loadMessages reads page when the token arrives, not when refresh was called.
            loadMessages(token);
        }).addOnFailureListener((Exception e) -> {
            Timber.e(e, "Unable to get device token");
            loading = false;
            getDialogHelper().dismissProgressDialog();
            refreshLayout.setRefreshing(false);
        });
    }

    // Loads messages from the server
    private void loadMessages(String token) {

        String siteId = session.getGymId();

        // The page value is captured when the request is built, so later increments don't affect
        // this request.
        request = new AndroidMessagesRequest(siteId, token, page, (GetAndroidMessagesResponse response) -> {

            // The fragment may already be detached when the callback runs, so activity-dependent
            // calls are guarded.
            if (getActivity() != null) {
                PushNotificationHelper.cancelNotification(getActivity());
            }
            PushNotificationHelper.setBubbleEnabled(false);

            loading = false;
            totalCount = response.getTotal();
            // A null adapter means this is the first page after a reload; otherwise the messages
            // are added to the existing list.
            if (getListAdapter() == null) {
                setListAdapter(new GcmMessageAdapter(getActivity(), response.getMessages()));
            } else {
                ((GcmMessageAdapter) getListAdapter()).addAll(response.getMessages());
            }

            getDialogHelper().dismissProgressDialog();
            if (getActivity() != null) {
                ((MainNavigationActivity) getActivity()).refreshNotificationBadge();
                ((MainNavigationActivity) getActivity()).refreshNavigationMenu();
            }
            refreshLayout.setRefreshing(false);

        }, (VolleyError error) -> {
            loading = false;
            getDialogHelper().dismissProgressDialog();
            // On failure the list and page counter are left as they are, so the same page is
            // requested again on the next scroll.
            getDialogHelper().showErrorDialog(error);
            refreshLayout.setRefreshing(false);
        });

        request.execute();
    }

    private void setupList(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(
                R.color.primaryAction,
                R.color.navigationBarBackground,
                R.color.neutralAction,
                R.color.contactAction);
        refreshLayout.setOnRefreshListener(() -> refresh(true));

        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_loading, listView, false);
        // The false argument makes the loading footer unselectable, so it never triggers a click.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Do nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers once the last visible row reaches 70% of the items; for example, with
                // 20 items the threshold is (int) 14.0 = 14, so first 6 plus 8 visible meets it.
                if (firstVisibleItem + visibleItemCount >= (int) (totalItemCount * 0.7)) {
                    // Loads only when the list is non-empty, no swipe refresh or page load is
                    // running, and fewer items are shown than the server total; otherwise the
                    // footer is hidden.
                    if (totalItemCount > 0 && !refreshLayout.isRefreshing() && !loading && totalItemCount < totalCount) {
                        footerView.setVisibility(View.VISIBLE);
                        loading = true;
                        loadNextPage();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
