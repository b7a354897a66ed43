/*
 * Loads the logged-in user's purchases from the past year and lists them in an adapter.
 * loadContent and onRefresh both go through isUserVerified. That method cancels any request
 * already running, stops when the user is logged out, and otherwise submits a new
 * PurchaseHistoryRequest. Only one request is held at a time: both callbacks clear the field, and
 * onPause cancels and clears it. accountManager is set in onCreate, so loading must not start
 * before that.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.network.api.requests.PurchaseHistoryRequest;
import com.weldaza.fma.model.GetPurchasesResponse;
import com.weldaza.fma.model.SaleItem;
import com.weldaza.fma.views.fragments.adapters.SaleItemAdapter;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MyPurchasesFragment extends VerificationRequiredFragment {

    private List<SaleItem> saleItems = new ArrayList<>();
    private PurchaseHistoryRequest purchasesRequest;
    private PreferenceStore accountManager;

    @Override
    public void loadContent() {
        isUserVerified();
    }

    private void isUserVerified(){
        // Cancel currently running request.
        if (purchasesRequest != null) {
            purchasesRequest.cancel();
        }

        // When logged out, no request is sent and the refresh indicator is turned off, so the list
        // keeps whatever it showed before.
        if (!accountManager.isLoggedIn()) {
            setRefreshing(false);
            return;
        }

        // The progress dialog is skipped during pull-to-refresh, so two loading indicators never
        // show at once.
        if (!isRefreshing()) {
            getDialogHelper().showProgressDialog();
        }

        Calendar calendar = new GregorianCalendar();
        // The window runs from this moment one year ago up to now; for example, a call made in
        // March asks for everything since March of the year before.
        calendar.add(Calendar.YEAR, -1);
        Date startDate = calendar.getTime();
        Date endDate = Calendar.getInstance().getTime();

        // Create and submit request.
        purchasesRequest = new PurchaseHistoryRequest(startDate, endDate,
            error -> {
                purchasesRequest = null;

                getDialogHelper().hideProgressDialog();
                getDialogHelper().showErrorDialog();
                setRefreshing(false);
            },
            response -> {
                getDialogHelper().hideProgressDialog();
                purchasesRequest = null;

                // An unsuccessful response ends quietly, with no error dialog, and leaves the old
                // items in place.
                if (!response.isSuccess()) {
                    setRefreshing(false);
                    return;
                }

                // The list is cleared before refilling, so repeated refreshes replace items
                // instead of adding duplicates.
                saleItems.clear();
                saleItems.addAll(response.getSaleItems());

                Collections.sort(saleItems, GetPurchasesResponse.getSaleItemComparatorByDate());
                // The list is sorted with the date comparator and then reversed, so it ends in the
                // reverse of the comparator's order.
                Collections.reverse(saleItems);

                setAdapter(new SaleItemAdapter(getActivity(), accountManager, saleItems));
                setRefreshing(false);
            });
        purchasesRequest.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = getApp().getPreferenceStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_mypurchases, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (purchasesRequest != null) {
            purchasesRequest.cancel();
            purchasesRequest = null;
        }

        // The dialog is hidden here as well, because the cancelled request may never call back to
        // hide it.
        getDialogHelper().hideProgressDialog();
    }

    @Override
    public void onRefresh() {
        isUserVerified();
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.profile_mypurchases_empty_list;
    }
}
