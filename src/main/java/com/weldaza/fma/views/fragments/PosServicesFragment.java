/*
 * Lists point-of-sale catalog entries, which are items and packages, either for a service category
 * or for a class, appointment or enrollment passed in the fragment arguments, and sends taps to
 * checkout or contract screens. Arguments are read in onCreateView. The presenter is created in
 * onViewCreated unless restoreState already supplied one, and onResume registers this fragment as
 * its listener before deciding whether to refresh. onRefresh picks the feed to load. Results
 * return through onCategoryItemsLoaded or onFailure, which update the adapter and stop the loading
 * indicators.
 */
package com.weldaza.fma.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.fma.Application;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.views.ContractDetailsActivity;
import com.weldaza.fma.views.POSCheckoutActivity;
import com.weldaza.fma.views.fragments.adapters.CatalogItemAdapter;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter;
import com.weldaza.fma.views.widgets.BookAndBuyHeader;
import com.weldaza.foylife.R;
import com.weldaza.fma.domain.view.PosCatalogPresenter;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.ServiceCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PosServicesFragment extends ListFragment
        implements PosCatalogPresenter.CategoryListener,
        SectionArrayAdapter.OnItemClickListener<CatalogItemOrPackageContainer> {

    /**
     * Created in onViewCreated only when null, so a presenter set earlier by restoreState is kept;
     * onPause calls onCleared on it and onResume registers the listener again.
     */
    private PosCatalogPresenter presenter;

    private BookAndBuyHeader headerView;

    private ClassTypeObject classType;
    private Appointment appointment;
    private ClassSchedule enrollment;
    private ServiceCategory category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pos_services, container, false);

        headerView = (BookAndBuyHeader) rootView.findViewById(R.id.item_header_info);
        Bundle bundle = getArguments();
        // clears the state
        classType = null;
        enrollment = null;
        appointment = null;

        // Keys are read only when the arguments exist and are non-empty; category is not reset
        // above, so without arguments it keeps any earlier value.
        if (bundle != null && !bundle.isEmpty()) {
            classType = bundle.getParcelable("POSServicesFragment.ARG_CLASS");
            appointment = bundle.getParcelable("POSServicesFragment.ARG_APPOINTMENT");
            enrollment = bundle.getParcelable("POSServicesFragment.ARG_ENROLLMENT");
            category = bundle.getParcelable("POSServicesFragment.ARG_CATEGORY");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = new PosCatalogPresenter();
        }
    }

    /**
     * The key is the presenter's simple class name, the same key restoreState looks up; with no
     * presenter yet the map is empty.
     */
    public Map<String, Object> getSavedState() {
        HashMap<String, Object> state = new HashMap<>();
        if (presenter != null) {
            state.put(presenter.getClass().getSimpleName(), presenter);
        }
        return state;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onCleared();
    }

    /**
     * Reports no further pages; each load result replaces the adapter's contents in
     * onCategoryItemsLoaded.
     */
    @Override
    protected boolean hasMorePages() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Called first so the adapter exists and has this click listener before loading starts or
        // results arrive.
        getAdapter2();
        reloadItems(true);
        presenter.reset();

        // A selected class, appointment or enrollment takes precedence over the category; with an
        // appointment argument and a category, loadAppointmentFeed runs and loadCategoryFeed does
        // not.
        if (hasItem()) {
            showSelectedItem();
        } else {
            presenter.loadCategoryFeed(category);
        }
    }

    @Override
    protected void onLoadMore() {
        presenter.loadCategoryFeed(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setCategoryListener(this);
        boolean clear = false;
        Bundle bundle = getArguments();
        // The clear flag is removed from the arguments once seen, so it forces a single refresh;
        // later resumes refresh only when isStale returns true.
        if (bundle != null && bundle.containsKey("POSServicesFragment.ARG_CLEAR_ITEMS")) {
            clear = true;
            bundle.remove("POSServicesFragment.ARG_CLEAR_ITEMS");
        }

        if (isStale() || clear) {
            presenter.reset();
            onRefresh();
        }
    }

    @Override
    public void onFailure(Exception error) {
        // Stops the loading and refresh indicators before the generic error toast, leaving the
        // list with whatever it already held.
        reloadItems(false);
        Toast.makeText(getContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCategoryItemsLoaded(ServiceCategory category, List<CatalogItemOrPackageContainer> list) {
        Timber.d("Finished call for category (%1$s), with list item of %2$d", category.getName(), list.size());

        CatalogItemAdapter adapter = getAdapter2();
        // Clearing before addAll makes each result replace the list instead of appending to it.
        adapter.clear();
        adapter.addAll(list);

        reloadItems(false);
        touchRefreshTime();
    }

    @Override
    public void onItemClick(CatalogItemOrPackageContainer item) {
        // The item is checked first, so a container holding both goes to service checkout; one
        // holding neither does nothing.
        CatalogItem catalogItem = item.getItem();
        CatalogPackage catalogPackage = item.getPackage();
        if (catalogItem != null) {
            Intent checkoutIntent = POSCheckoutActivity.newIntentForService(getContext(), catalogItem, classType, appointment, enrollment);
            startActivity(checkoutIntent);
        } else if (catalogPackage != null) {
            // Contract packages open contract details without the selected class, appointment or
            // enrollment; other packages go to package checkout with them.
            if (catalogPackage.isContract()) {
                startActivity(ContractDetailsActivity.createIntent(getContext(), item.getPackage()));
            } else {
                startActivity(POSCheckoutActivity.newIntentForPackage(getContext(), catalogPackage, classType, appointment, enrollment));
            }
        }
    }

    public boolean onSearch(String search) {
        return false;
    }

    /**
     * Takes the presenter stored by getSavedState; if the key is absent the field becomes null and
     * onViewCreated creates a new one when it runs afterwards.
     */
    public void restoreState(@NonNull Map<String, Object> state) {
        presenter = (PosCatalogPresenter) state.get(PosCatalogPresenter.class.getSimpleName());
    }

    @Override
    public void onCategoriesLoaded(ServiceCategory[] categories) {

    }

    private boolean hasItem() {
        return classType != null || appointment != null || enrollment != null;
    }

    private void showSelectedItem() {
        // showSelectedItem is reached only when hasItem is true, so the header is made visible
        // here.
        headerView.setVisibility(hasItem() ? View.VISIBLE : View.GONE);
        headerView.inflate();
        initHeader();

        getAdapter2().onResult(false);

        // Uses the same precedence as initHeader, class, then appointment, then enrollment, so
        // only one feed is requested.
        if (classType != null) {
            presenter.loadClassFeed(classType);
        } else if (appointment != null) {
            presenter.loadAppointmentFeed(appointment);
        } else if (enrollment != null) {
            presenter.loadScheduleFeed(enrollment);
        }
    }

    private void initHeader() {
        if (classType != null) {
            headerView.initWithClass(classType);
        } else if (appointment != null) {
            headerView.initWithAppointment(appointment);
        } else if (enrollment != null) {
            headerView.initWithEnrollment(enrollment);
        }
    }

    /**
     * Passing true shows the loading and refresh indicators; the load-more indicator is always
     * turned off since hasMorePages is false.
     */
    private void reloadItems(boolean loadingState) {
        setLoading(loadingState);
        setRefreshing(loadingState);
        setLoadingMore(false);
    }

    /**
     * On first use, builds the adapter with an empty list, installs it and registers this fragment
     * for item clicks; later calls return the installed adapter cast to CatalogItemAdapter.
     */
    public CatalogItemAdapter getAdapter2() {
        CatalogItemAdapter adapter;
        if (getAdapter() == null) {
            adapter = new CatalogItemAdapter(getActivity(), Application.requireInstance().getCredentialsManager(), new ArrayList<CatalogItemOrPackageContainer>());
            setAdapter(adapter);
            adapter.setItemClickListener(this);
        } else {
            adapter = (CatalogItemAdapter) getAdapter();
        }
        return adapter;
    }
}
