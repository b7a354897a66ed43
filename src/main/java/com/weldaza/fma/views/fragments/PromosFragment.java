/*
 * Loads the promotions of one promotion group for the stored gym and shows them in a ViewPager,
 * one child fragment per promotion. onCreateView starts the request and returns an empty pager;
 * the success callback later gives the pager its adapter, and onDestroyView cancels the request so
 * no callback arrives for a destroyed view. The group arrives as a serializable argument under
 * ARG_GROUP.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Promo;
import com.weldaza.fma.model.PromosGroup;
import com.weldaza.fma.network.soap.request.PromosRequest;
import com.weldaza.foylife.R;

import java.util.List;

/**
 * The promotions of one of the gym's promotion groups (the drawer's promo rows), a page each.
 */
public class PromosFragment extends BaseFragment {
    public static final String ARG_GROUP = "PromosFragment.ARG_GROUP";

    private PromosRequest promosRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // The pager needs a view id so its page fragments can be attached and restored through the
        // fragment manager.
        pager.setId(R.id.pager);
        PromosGroup group = (PromosGroup) requireArguments().getSerializable(ARG_GROUP);
        promosRequest = new PromosRequest(PreferenceStore.getInstance(getActivity()).getGymId(), group.getId(),
                promos -> pager.setAdapter(new PromosAdapter(promos)), error -> getDialogHelper().showErrorDialog());
        promosRequest.execute();
        return pager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        promosRequest.cancel();
    }

    private class PromosAdapter extends FragmentStatePagerAdapter {
        private final List<Promo> promos;

        PromosAdapter(List<Promo> promos) {
            // Pages live in the child fragment manager, tied to this fragment's lifecycle; with
            // this behavior only the visible page is resumed.
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.promos = promos;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Pages are built on demand by position; this adapter type may destroy pages off
            // screen and keep only their saved state.
            return PromoFragment.newInstance(promos.get(position));
        }

        @Override
        public int getCount() {
            return promos.size();
        }
    }
}
