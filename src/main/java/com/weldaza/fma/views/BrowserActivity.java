/*
 * Opens a web page from the URL extra in a browser fragment under a toolbar, and lets that
 * fragment put its own view into the toolbar's navigation area. onCreate sets up the toolbar and
 * finds the container, then pushes the fragment only on first creation. setCustomViewResource
 * inflates a layout and hands it to setActionBarCustomView, which keeps the container's content
 * and customView in step.
 */
package com.weldaza.fma.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.weldaza.fma.views.actionbar.ActionBarCustomViewHost;
import com.weldaza.foylife.R;

/**
 * Shows the page of {@link #EXTRA_URL} in a {@code BrowserFragment}.
 */
public class BrowserActivity extends FMAActionBarActivity implements ActionBarCustomViewHost {
    public static final String EXTRA_URL = "BrowserActivity.EXTRA_URL";
    /**
     * Fully qualified class name handed to instantiateFragment, which creates the fragment by
     * reflection through the fragment factory.
     */
    static final String BROWSER_FRAGMENT = "com.weldaza.fma.views.fragments.BrowserFragment";

    private ViewGroup customViewContainer;
    private View customView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        customViewContainer = findViewById(R.id.actionbar_navigation);

        // On recreation the fragment manager restores the fragment itself, so pushing again would
        // stack a second copy.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            Bundle args = new Bundle();
            args.putString(EXTRA_URL, url == null || url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
            pushFragment(instantiateFragment(BROWSER_FRAGMENT, args));
        }
    }

    @Override
    public void setCustomViewResource(int viewResourceId) {
        // Inflated against the container so its layout params fit, but not attached;
        // setActionBarCustomView does the attaching.
        setActionBarCustomView(LayoutInflater.from(this).inflate(viewResourceId, customViewContainer, false));
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public void setActionBarCustomView(View view) {
        // The old view is removed first, so the area holds at most one view; passing null just
        // clears it, and getCustomView then returns null.
        customViewContainer.removeAllViews();
        customView = view;
        if (view != null) {
            customViewContainer.addView(view);
        }
    }
}
