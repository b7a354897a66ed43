/*
 * Shows a studio's web booking page for one class in a WebView. newInstance picks the direct
 * schedule URL when it is set, otherwise the general schedule URL, appends studio, class and type
 * ids as query parameters and stores the result in the arguments; onCreateView loads that stored
 * URL.
 */
package com.weldaza.fma.views.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldaza.fma.model.GymLiveEdit;

/** The studio's own booking page (live edit) for one class. */
public class LiveEditFragment extends BaseFragment {

    public static LiveEditFragment newInstance(GymLiveEdit liveEdit, int classId, int classTypeId, int siteId) {
        // A direct URL that is null or empty counts as missing.
        String base = liveEdit.getScheduleDirectURL() != null && !liveEdit.getScheduleDirectURL().isEmpty()
                ? liveEdit.getScheduleDirectURL() : liveEdit.getScheduleURL();
        Bundle args = new Bundle();
        // With siteId 12, classId 34 and classTypeId 5 the base gets
        // studioid=12&classid=34&typeid=5 added, after any query it already has.
        args.putString("LiveEditFragment.ARG_URL", Uri.parse(base).buildUpon()
                .appendQueryParameter("studioid", String.valueOf(siteId))
                .appendQueryParameter("classid", String.valueOf(classId))
                .appendQueryParameter("typeid", String.valueOf(classTypeId)).toString());
        LiveEditFragment fragment = new LiveEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(requireArguments().getString("LiveEditFragment.ARG_URL"));
        return webView;
    }
}
