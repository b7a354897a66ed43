/*
 * Loads the user's vouchers for the stored gym on every resume and pull-to-refresh, and shows them
 * through a VoucherAdapter sorted by ascending expiry date. Each load cancels the previous
 * request, and onPause cancels the pending one. The progress dialog appears only when the list is
 * not already refreshing. Both indicators are cleared after either success or error.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.api.perkville.GetVouchersRequest;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.enums.PKVVoucherSortOrder;
import com.weldaza.fma.views.fragments.adapters.VoucherAdapter;
import com.weldaza.foylife.R;

import java.util.Collections;
import java.util.List;

import app.session.SessionManager;

public class PerkvilleVouchersFragment extends ListFragment {

    private GetVouchersRequest voucherRequest;


    private void loadVouchers() {
        // The progress dialog is shown only when the load is not already marked as refreshing.
        if (!isRefreshing()) {
            getDialogHelper().showProgress();
        }
        String gymId = PreferenceStore.getInstance(getContext()).getGymId();
        String accessToken = SessionManager.getCurrentToken() != null ? SessionManager.getCurrentToken().getAccessToken() : "";
        if (voucherRequest != null) {
            voucherRequest.cancel();
        }
        if (!isRefreshing()) {
            getDialogHelper().showProgress();
        }
        voucherRequest = new GetVouchersRequest(gymId, accessToken,
                response -> {
                    // An unsuccessful or empty response keeps the current adapter, so vouchers
                    // already on screen stay there and no error is shown.
                    if (response != null && response.isSuccess() && response.getExpanded().size() > 0) {
                        List vouchers = response.getExpanded();
                        // Sorted in place so the earliest-expiring voucher comes first.
                        Collections.sort(vouchers, PKVVoucherSortOrder.EXP_DATE_ASC.getComparator());
                        VoucherAdapter adapter = new VoucherAdapter(getActivity(), vouchers);
                        setAdapter(adapter);
                    }
                    getDialogHelper().hideProgress();
                    setRefreshing(false);
                },
                error -> {
                    getDialogHelper().hideProgress();
                    setRefreshing(false);
                    getDialogHelper().showError(error);
                });
        voucherRequest.execute();
    }

    @Override
    public void addDecoration(RecyclerView list) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perkville_vouchers, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voucherRequest != null) {
            voucherRequest.cancel();
            voucherRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        loadVouchers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume always reloads, so a request cancelled in onPause is replaced by a fresh one on
        // return.
        onRefresh();
    }



}
