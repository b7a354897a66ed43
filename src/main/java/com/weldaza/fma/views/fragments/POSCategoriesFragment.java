/*
 * Shows point-of-sale service categories in a list and opens the services screen for the tapped
 * one. A PosCatalogPresenter loads the data and reports back through onCategoriesLoaded or
 * onFailure, which close the loading dialog and refresh indicator that onRefresh opened. On each
 * resume the fragment either loads categories at once or first shows a checkout success dialog
 * whose callback does the loading. Loading shows any categories the presenter already holds, then
 * refreshes when the data is stale or a clear was requested. The presenter is carried across
 * recreation through saveState and restoreState.
 */
package com.weldaza.fma.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weldaza.fma.domain.view.PosCatalogPresenter;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.POSServicesActivity;
import com.weldaza.fma.views.fragments.adapters.CategoryHeaderAdapter;
import com.weldaza.fma.views.fragments.adapters.CollapsibleAdapter;
import com.weldaza.fma.views.fragments.dialogs.SelfDismissDialog;
import com.weldaza.foylife.R;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.domain.ServiceCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POSCategoriesFragment extends BaseListFragment implements
        PosCatalogPresenter.CategoryListener,
        CollapsibleAdapter.OnItemClickListener<ServiceCategory> {

    /**
     * Created in onViewCreated only when restoreState has not already supplied one.
     */
    private PosCatalogPresenter categoryPresenter;
    /**
     * Recreated on every onResume.
     */
    private SelfDismissDialog checkoutSuccessDialog;

    /**
     * The clear flag is removed from the arguments once read, so a later resume does not clear
     * again. Cached categories are shown first, and a reset and full reload follow only when the
     * data is stale or a clear was requested.
     */
    private void loadCategories() {
        categoryPresenter.setCategoryListener(this);

        boolean clearRequested = false;

        Bundle args = getArguments();
        if (args != null && args.containsKey("POSCategoriesFragment.ARG_CLEAR_ITEMS")) {
            args.remove("POSCategoriesFragment.ARG_CLEAR_ITEMS");
            clearRequested = true;
        }

        ServiceCategory[] categories = categoryPresenter.getServiceCategories();
        if (categories != null && categories.length > 0) {
            showCategories(categories);
        }

        if (isStale() || clearRequested) {
            categoryPresenter.reset();
            onRefresh();
        }
    }

    /**
     * Ends both loading indicators before showing a short generic error toast.
     */
    @Override
    public void onFailure(Exception ex) {
        getDialogHelper().hide();
        setRefreshing(false);
        Toast.makeText(getContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pos_categories, container, false);
    }

    /**
     * Hides the dialog and calls the presenter's onCleared when leaving the foreground. The next
     * loadCategories sets the listener again.
     */
    @Override
    public void onPause() {
        super.onPause();
        getDialogHelper().hide();
        categoryPresenter.onCleared();
    }

    /**
     * The blocking dialog is shown only when isRefreshing is false, so a refresh already in
     * progress does not get a second indicator. Items are cleared before the load, whose result
     * arrives through onCategoriesLoaded or onFailure.
     */
    @Override
    public void onRefresh() {
        if (!isRefreshing()) {
            getDialogHelper().show();
        }

        categoryPresenter.clearItems();
        categoryPresenter.loadServiceCategories();
    }

    @Override
    public void onResume() {
        super.onResume();

        checkoutSuccessDialog = DialogFragmentHelper.createDialog(getChildFragmentManager(), "CHECKOUT_SUCCESS_TAG", dialog -> {
            loadCategories();
        });

        // Outside MainNavigationActivity there is no pending result code to check, so categories
        // load directly.
        if (!(getActivity() instanceof MainNavigationActivity)) {
            loadCategories();
            return;
        }

        // If just checked out, show success dialog
        // Otherwise, load categories normally
        MainNavigationActivity mainActivity = (MainNavigationActivity)getActivity();
        if (mainActivity.getPendingResultCode() == 555) {
            checkoutSuccessDialog.show(getChildFragmentManager(), "CHECKOUT_SUCCESS_TAG");
            // Resetting the code to 0 makes the dialog show only once. Loading then happens
            // through the dialog's callback.
            mainActivity.setPendingResultCode(0);
        } else {
            loadCategories();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (categoryPresenter == null) {
            categoryPresenter = new PosCatalogPresenter();
        }
    }

    /**
     * Search text is not handled here; false is returned for every query.
     */
    public boolean onQueryChanged(String newText) {
        return false;
    }

    /**
     * Replaces the presenter with the one stored under its class's simple name. A map without that
     * entry sets it to null, and onViewCreated creates a new presenter if it runs afterwards.
     */
    public void restoreState(Map<String, Object> state) {
        categoryPresenter = (PosCatalogPresenter) state.get(PosCatalogPresenter.class.getSimpleName());
    }

    /**
     * Returns an empty map when there is no presenter yet.
     */
    public Map<String, Object> saveState() {
        Map<String, Object> state = new HashMap<>();
        if (categoryPresenter != null) {
            state.put(categoryPresenter.getClass().getSimpleName(), categoryPresenter);
        }

        return state;
    }

    /**
     * The matching category is swapped for the one createAutopayCategory builds before it is
     * passed as the extra. Any other category is passed unchanged.
     */
    @Override
    public void onItemClick(ServiceCategory category) {
        Intent intent = new Intent(getContext(), POSServicesActivity.class);
        if (category.getId() == 42096) { // 42096 id for Autopay
            category = PosCatalogPresenter.createAutopayCategory();
            intent.putExtra("POSServicesFragment.ARG_CATEGORY", category);
        } else {
            intent.putExtra("POSServicesFragment.ARG_CATEGORY", category);
        }

        startActivity(intent);
    }

    /**
     * The first call creates the adapter and registers this fragment for clicks. Later calls clear
     * and refill the same adapter, keeping that listener, and the empty state is updated either
     * way.
     */
    private CategoryHeaderAdapter showCategories(ServiceCategory[] categories) {
        ArrayList<ServiceCategory> categoryList = new ArrayList<ServiceCategory>(Arrays.asList(categories));

        CategoryHeaderAdapter adapter = ((CategoryHeaderAdapter)getAdapter());
        if (adapter == null) {
            adapter = new CategoryHeaderAdapter(getActivity(), categoryList);
            setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.clear();
            adapter.addItems(categoryList);
        }

        updateEmptyState();
        return adapter;
    }

    /**
     * Hides both loading indicators before calling onLoadFinished.
     */
    @Override
    public void onCategoriesLoaded(ServiceCategory[] serviceCategories) {
        showCategories(serviceCategories);
        getDialogHelper().hide();
        setRefreshing(false);
        onLoadFinished();
    }

    @Override
    public void onCategoryItemsLoaded(ServiceCategory category, List<CatalogItemOrPackageContainer> items) {
        //NOOP
    }
}
