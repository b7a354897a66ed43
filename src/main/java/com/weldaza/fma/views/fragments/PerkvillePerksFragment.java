/*
 * Displays a gym's Perkville perks in a list, split into redeem and earn sections. Perks come
 * either from fragment arguments read in onCreateView or from a GetPerksRequest started by a
 * refresh. Either way they are cached in the perks field and passed to showPerks, which onResume
 * also calls to redraw the cached list. Only one request is kept at a time: a new one cancels the
 * previous one, and onPause cancels and drops it.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.api.perkville.GetPerksRequest;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.model.filters.PerkFilters;
import com.weldaza.fma.views.fragments.adapters.PerkAdapter;
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter;
import com.weldaza.foylife.R;

import app.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PerkvillePerksFragment extends ListFragment {
    private GetPerksRequest perksRequest;
    /**
     * Last perk list received; showPerks sorts and prunes this same list in place, so after a
     * display it holds only unfiltered perks in descending point order.
     */
    private ArrayList<Perk> perks;

    public PerkvillePerksFragment() {
    }

    private void requestPerks() {
        String gymID = PreferenceStore.getInstance(getContext()).getGymId();
        // With no current session token an empty string is sent as the access token.
        String accessToken = SessionManager.getCurrentToken() != null ?
                SessionManager.getCurrentToken().getAccessToken() : "";

        // Cancel any previous request
        if (perksRequest != null) {
            perksRequest.cancel();
        }

        // The loading dialog is skipped while a refresh is in progress; both callbacks hide it and
        // clear the refresh state either way.
        if (!isRefreshing()) {
            getDialogHelper().showLoading();
        }

        perksRequest = new GetPerksRequest(gymID, accessToken, response -> {
            if (response != null && response.isSuccess()) {
                List<Perk> perkList = response.getPerks();

                // Show perks in the list if available
                if (perkList != null) {
                    // A failed response or a null list leaves the previously shown perks in place;
                    // copying the list keeps the later in-place sort and removal off the
                    // response's own list.
                    perks = new ArrayList<>(perkList);
                    showPerks(perks);
                }
            }

            getDialogHelper().hideLoading();
            setRefreshing(false);
        }, error -> {
            getDialogHelper().hideLoading();
            setRefreshing(false);
            getDialogHelper().showError(error);
        });
        perksRequest.addToRequestQueue();
    }

    /**
     * Passes a prepared list through the arguments bundle, so onResume can show it without a
     * network request.
     */
    public static PerkvillePerksFragment newInstance(ArrayList<Perk> perkList) {
        PerkvillePerksFragment fragment = new PerkvillePerksFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PerkvillePerksFragment.ARGS_PERKS, perkList);
        fragment.setArguments(args);

        return fragment;
    }

    public static final String ARGS_PERKS = "PerkvillePerksFragment.ARGS_PERKS";

    private void showPerks(List<Perk> perkList) {
        // Group perks into redeem and earn categories
        List<Perk> earns = new ArrayList<>();
        List<Perk> redeems = new ArrayList<>();

        // Sort by point value, descending
        Collections.sort(perkList, PerkSortOrder.POINT_DESC.getComparator());

        // Sorting descending first fixes the order of earns, which are not re-sorted; for example
        // earn 50, redeem 10, redeem 30 end up shown as redeem 10, redeem 30, earn 50.
        for (Iterator<Perk> iterator = perkList.iterator(); iterator.hasNext(); ) {
            Perk currentPerk = iterator.next();

            // Remove perks excluded by the filter
            if (PerkFilters.filterValues(currentPerk)) {
                iterator.remove();
                continue;
            }

            // Perks that are neither earn nor redeem stay in the list but are not shown.
            if (currentPerk.isEarn()) {
                earns.add(currentPerk);
            } else if (currentPerk.isRedeem()) {
                redeems.add(currentPerk);
            }
        }

        // Sort redeem perk by point value ascending
        Collections.sort(redeems, PerkSortOrder.POINT_ASC.getComparator());

        // Show perks in the list view
        SectionArrayAdapter perkAdapter = new PerkAdapter(getActivity(), null);
        perkAdapter.addItems(redeems);
        perkAdapter.addItems(earns);
        setAdapter(perkAdapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perkville_perks, container, false);

        // Check if there are perks in arguments
        if (getArguments() != null) {
            if (getArguments().containsKey(ARGS_PERKS)) {
                perks = getArguments().getParcelableArrayList(ARGS_PERKS);
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // A request still in flight is cancelled and forgotten, so after resuming only cached
        // perks are shown until the next refresh.
        if (perksRequest != null) {
            perksRequest.cancel();
            perksRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        requestPerks();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show the current perks
        if (perks != null) {
            showPerks(perks);
        }
    }
}
