/*
 * Shows the member's points balance and progress toward the cheapest redeemable perk. Each resume
 * shows the loading view and starts a perks request. A non-null perks response stores the filtered
 * perk list and picks the next perk, then chains into a balance request. An active account then
 * fills the screen through updateUi; an inactive or failed balance switches to the subscribe tab.
 * Both requests are cancelled on pause, and the four buttons open screens built from the stored
 * perks and entity.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.api.perkville.GetBalanceRequest;
import com.weldaza.fma.api.perkville.GetPerksRequest;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.enums.PerkSortOrder;
import com.weldaza.fma.model.filters.PerkFilters;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.widget.IconTextView;

import app.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PerkvilleMainFragment extends AccountEmailFragment {
    private TextView pointsText, progressPointsText;
    private TextView nameText, emailText, availablePerkText;
    private Button redeemButton;
    private IconTextView successIcon;
    private ViewGroup loadingContainer, contentContainer;
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private GetBalanceRequest balanceRequest;
    private GetPerksRequest perksRequest;
    /**
     * Perks left after value filtering, passed to every screen the buttons open; null until a
     * perks response succeeds.
     */
    private ArrayList<Perk> perks;
    /**
     * Redeemable perk with the lowest point cost, or null when none is left after filtering.
     */
    private Perk nextPerk;
    /**
     * Account returned by the last successful balance response; updateUi reads its balance and
     * name.
     */
    private PKVEntity entity;

    public PerkvilleMainFragment() {
    }

    /**
     * Second step of the load chain, reached only from the perks callback. Any request already in
     * flight is cancelled first, so only the newest callback can update the screen.
     */
    private void requestBalance(@NonNull String gymID, @NonNull String accessToken) {
        if (balanceRequest != null) {
            balanceRequest.cancel();
        }

        // Send request
        balanceRequest = new GetBalanceRequest(gymID, accessToken, response -> {
            // Cleared before the work so a later call or onPause does not cancel a request that
            // has already finished.
            balanceRequest = null;
            boolean active = false;
            if (response != null && response.isSuccess()) {
                entity = response.getEntity();
                if (entity.isActive()) {
                    active = true;
                    updateUi();
                }
            }
            // A failed response, a null response or an inactive account all end here and replace
            // this screen with the subscribe tab instead of showing stale data.
            if (!active) {
                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                if (activity != null) {
                    activity.showTab(PerkvilleSubscribeFragment.class.getName());
                }
            }
        }, error -> getDialogHelper().showError(error));
        balanceRequest.addToRequestQueue();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perkville_main, container, false);

        loadingContainer = (ViewGroup) view.findViewById(R.id.perkville_loading);
        contentContainer = (ViewGroup) view.findViewById(R.id.perkville_main);
        progressBar = (ProgressBar) view.findViewById(R.id.pkv_progress);
        progressPointsText = (TextView) view.findViewById(R.id.pkv_progress_points);
        pointsText = (TextView) view.findViewById(R.id.pkv_points);
        nameText = (TextView) view.findViewById(R.id.pkv_name);
        emailText = (TextView) view.findViewById(R.id.pkv_email);
        availablePerkText = (TextView) view.findViewById(R.id.pkv_available_perk);
        arrowImage = (ImageView) view.findViewById(R.id.pkv_arrow);
        successIcon = (IconTextView) view.findViewById(R.id.pkv_success);

        // One success colour is applied to all four buttons.
        int color = ContextCompat.getColor(view.getContext(), R.color.successAction);

        // setOnClickListener
        Button earning = (Button) view.findViewById(R.id.earning);
        // A single listener serves all four buttons; onButtonClicked tells them apart by view id.
        View.OnClickListener onClickListener = clickedView -> onButtonClicked((Button) clickedView);
        ButtonStyler.applyButtonStyle(earning, color);
        earning.setOnClickListener(onClickListener);

        Button referFriends = (Button) view.findViewById(R.id.refer_friends);
        ButtonStyler.applyButtonStyle(referFriends, color);
        referFriends.setOnClickListener(onClickListener);


        Button vouchers = (Button) view.findViewById(R.id.vouchers);
        ButtonStyler.applyButtonStyle(vouchers, color);
        vouchers.setOnClickListener(onClickListener);

        // Kept as a field because updateUi shows or hides it depending on whether a perk exists.
        redeemButton = (Button) view.findViewById(R.id.redeem);
        ButtonStyler.applyButtonStyle(redeemButton, color);
        redeemButton.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling both requests and clearing the fields stops callbacks from reaching views
        // after the fragment leaves the screen. onResume then starts the chain again from the
        // perks request.
        super.onPause();

        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }

        if (perksRequest != null) {
            perksRequest.cancel();
            perksRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Content stays hidden until the balance callback calls updateUi, so the user never sees
        // half-filled values.
        contentContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);

        // Make request to get all perks
        requestPerks(
                PreferenceStore.getInstance(getContext()).getGymId(),
                SessionManager.getCurrentToken() != null
                        ? SessionManager.getCurrentToken().getAccessToken() : "");
    }

    /**
     * Needs entity to be set, so it is called only from the balance callback after a successful,
     * active response.
     */
    protected void updateUi() {
        contentContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);

        successIcon.setVisibility(View.GONE);

        // Example: a next perk costing 200 with a balance of 150 gives pointsUntilRedeem 50 and
        // perkProgress 75.
        int pointsNeeded = nextPerk != null ? nextPerk.getPoints() : 0;
        int points = entity.getBalance();
        int pointsUntilRedeem = pointsNeeded - points;
        // With no next perk, pointsNeeded is 0 and this quotient is not finite. That branch never
        // reads it, and the last branch runs only when pointsNeeded exceeds points.
        float perkProgress = (((float) points / (float) pointsNeeded) * 100f);

        pointsText.setText(String.valueOf(points));
        String fullName = String.format("%1$s %2$s", entity.getFirstName(), entity.getLastName());
        nameText.setText(fullName);
        emailText.setText(entity.getEmail());
        progressPointsText.setText(getString(R.string.pkv_perks_pts, String.valueOf(points)));

        // No redeemable perk: the bar is set to zero without animation and the redeem button is
        // hidden.
        if (nextPerk == null) {
            setPointsProgress(0);
            arrowImage.setVisibility(View.GONE);
            availablePerkText.setText(R.string.pkv_no_perks_available);
            redeemButton.setVisibility(View.GONE);
        }  else if (pointsUntilRedeem <= 0) {
            availablePerkText.setText(getString(R.string.pkv_enough_to_redeem));
            arrowImage.setVisibility(View.GONE);
            redeemButton.setVisibility(View.VISIBLE);
            animateProgress(100);
        } else {
            // Example: 50 points still needed, so the text names the 50 and the perk title, and
            // the bar animates to 75.
            availablePerkText.setText(getString(R.string.pkv_perks_pts_until, String.valueOf(pointsUntilRedeem), nextPerk.getTitle()));
            arrowImage.setVisibility(View.VISIBLE);
            redeemButton.setVisibility(View.VISIBLE);
            animateProgress((int) perkProgress);

        }
    }

    /**
     * First step of the load chain. Only a null response stops it here; an unsuccessful response
     * still moves on to the balance request and leaves perks and nextPerk as they were.
     */
    private void requestPerks(@NonNull String gymID, @NonNull String accessToken) {
        if (perksRequest != null) {
            perksRequest.cancel();
        }

        perksRequest = new GetPerksRequest(gymID, accessToken, response -> {
            if (response != null) {
                if(response.isSuccess() && response.getPerks() != null) {
                    // Copied so removals below do not touch the response's own list.
                    perks = new ArrayList<>(response.getPerks());

                    // Sort by perk value
                    List<Perk> redeems = new ArrayList<>();
                    // The iterator's remove is used because removing from perks inside a for-each
                    // loop would throw ConcurrentModificationException.
                    for (Iterator<Perk> iterator = perks.iterator(); iterator.hasNext(); ) {
                        Perk perk = iterator.next();

                        // Remove no value perks
                        if (PerkFilters.filterValues(perk)) {
                            // Perks the value filter matches are dropped from perks and are never
                            // candidates for nextPerk.
                            iterator.remove();
                            continue;
                        }

                        if (perk.isRedeem()) {
                            redeems.add(perk);
                        }
                    }

                    // Ascending by points, so index 0 is the cheapest redeemable perk.
                    Collections.sort(redeems, PerkSortOrder.POINT_ASC.getComparator());

                    // Get next perk to show on the screen
                    nextPerk = redeems.size() > 0 ? redeems.get(0) : null;
                }
                // Get the account balance
                requestBalance(gymID, accessToken);
            } else {
                // A null response shows a server data error and hides the loading view; no balance
                // request follows.
                getDialogHelper().showErrorWithTitle(getString(R.string.dialog_error_title), new Throwable(getString(R.string.server_data_error)));
                successIcon.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
            }
        }, error -> getDialogHelper().showError(error));
        perksRequest.addToRequestQueue();
    }

    /**
     * Sets the bar and gives the points label a layout weight equal to the percentage, so the
     * label's space grows as the bar fills.
     */
    private void setPointsProgress(int progress) {
        progressBar.setProgress(progress);
        int progressBarViewWeight;
        // Below 20 the weight is 0, so a small bar does not squeeze the label. Example: 15 gives
        // weight 0, 60 gives weight 60.
        if (progress < 20) {
            progressBarViewWeight = 0;
        } else {
            progressBarViewWeight = progress;
        }

        ((LinearLayout.LayoutParams) progressPointsText.getLayoutParams()).weight = progressBarViewWeight;
        // The weight is changed directly on the existing LayoutParams, so a new layout pass must
        // be requested for it to take effect.
        progressPointsText.requestLayout();
    }

    /**
     * Counts the bar up from 0 to progress over 1.5 seconds, slowing toward the end.
     */
    private void animateProgress(int progress) {
        // Show animation that simulates points loading
        Animation progressAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1. Example: for a target of 75, a frame at 0.4
                // sets the bar to 30.
                setPointsProgress((int) ((progress * interpolatedTime)));
            }
        };

        // Keeps the final frame applied after the animation ends instead of reverting.
        progressAnimation.setFillAfter(true);
        progressAnimation.setInterpolator(new DecelerateInterpolator());
        progressAnimation.setDuration(1500);
        progressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The success icon appears only for a full bar, the case updateUi uses when the
                // balance covers the next perk.
                if (progress == 100) {
                    successIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        progressBar.startAnimation(progressAnimation);
    }

    /**
     * Does nothing when the fragment is detached. The perks and entity passed along are whatever
     * the last responses left, null if none has arrived yet.
     */
    private void onButtonClicked(Button button) {
        MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        if (activity != null) {
            switch (button.getId()) {
                case R.id.earning:
                    activity.showFragment(Navigator.createPerksFragment(perks));
                    break;
                case R.id.refer_friends:
                    activity.showFragment(Navigator.createPerksListFragment(perks));
                    break;
                case R.id.vouchers:
                    activity.showFragment(Navigator.createSecondaryFragment());
                    break;
                case R.id.redeem:
                    activity.showFragment(Navigator.createPerkEntityFragment(perks, entity));
                    break;
            }
        }
    }
}
