/*
 * Shows a single promo: a caption taken from its title and an image loaded with a crossfade, with
 * a progress bar visible until the load either succeeds or fails. newInstance stores the Promo as
 * a Serializable argument, and onCreateView reads it back. onResume then wires the click and
 * starts the load, so the image is requested again on every resume. Tapping the image logs a
 * PromoClick analytics event and opens the promo link in a BrowserFragment shown by
 * MainNavigationActivity. Nothing happens on tap when the link is null or empty.
 */
package com.weldaza.fma.views.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.model.Promo;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.foylife.R;

import java.util.HashMap;
import java.util.Map;

public class PromoFragment extends BaseFragment {
    private Promo promo;
    private TextView promoCaption;
    private ImageView promoImage;
    private ProgressBar loadingBar;

    private void loadImage() {
        String promoUrl = promo.getUrl();
        // The bar is shown before the request starts and hidden by whichever listener callback
        // fires. Both callbacks return false, so Glide still handles the target itself.
        loadingBar.setVisibility(View.VISIBLE);

        ImageLoader.with(promoImage.getContext())
                .load(promoUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable result, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        onLoadingFinished();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onLoadingFinished();
                        return false;
                    }

                    private void onLoadingFinished() {
                        loadingBar.setVisibility(View.GONE);
                    }
                })
                .into(promoImage);
    }

    private void openPromoLink() {
        String promoLink = promo.getLink();
        if (promoLink == null || "".equals(promoLink)) {
            return;
        }
        // The Identifier property is added only when the promo has a non-empty identifier. The
        // event is still tracked, with an empty map, when it does not.
        Map<String, String> analyticsProperties = new HashMap<>();
        String promoIdentifier = promo.getFlurryIdentifier();
        if (promoIdentifier != null && !"".equals(promoIdentifier)) {
            analyticsProperties.put("Identifier", promoIdentifier);
        }
        AnalyticsTracker.getInstance().trackEventWithProperties("PromoClick", analyticsProperties);
        // The cast requires the host activity to be MainNavigationActivity.
        BaseFragment frag = BrowserFragment.newInstance(promoLink);
        ((MainNavigationActivity) getActivity()).showFragment(frag);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promo, container, false);
        promoCaption = (TextView) rootView.findViewById(R.id.promo_caption);
        promoImage = (ImageView) rootView.findViewById(R.id.promo_image);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        Bundle args = getArguments();
        if (args != null) {
            // Read with get and a cast because newInstance stores the promo with putSerializable
            // under this same key.
            promo = (Promo) args.get("PromoFragment.ARGS_PROMO");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no promo, no click listener is set and no image is loaded.
        if (promo != null) {
            promoImage.setOnClickListener(view -> openPromoLink());
            if (promo.getTitle() != null && !promo.getTitle().isEmpty()) {
                promoCaption.setVisibility(View.VISIBLE);
                promoCaption.setText(promo.getTitle());
            } else {
                promoCaption.setVisibility(View.GONE);
            }

            loadImage();
        }
    }

    public static Fragment newInstance(Promo promo) {
        Bundle args = new Bundle();
        args.putSerializable("PromoFragment.ARGS_PROMO", promo);
        Fragment fragment = new PromoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
