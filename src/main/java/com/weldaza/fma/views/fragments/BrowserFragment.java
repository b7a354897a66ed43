/*
 * Shows a web page in an embedded WebView, with the URL taken from the arguments that newInstance
 * builds. onCreateView sets up the clients and settings and then starts the load. The web view
 * client shows a frosted modal and the progress bar when a page starts and hides them when it
 * finishes, while the chrome client feeds load progress into the bar. onResume adds an action bar
 * button that opens the same URL in an outside app, and onPause removes that custom view.
 * Subclasses can supply their own clients through the protected factory methods.
 */
package com.weldaza.fma.views.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.actionbar.ActionBarCustomViewHost;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;

public class BrowserFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;

    private View modalView;

    /**
     * A no-argument Handler posts to the looper of the thread that builds the fragment, and the
     * page callbacks below use it for their view changes.
     */
    protected Handler handler = new Handler();


    public static BaseFragment newInstance (String url) {
        BrowserFragment fragment = new BrowserFragment();

        Bundle args = new Bundle();

        //make sure url starts with a protocol so we can open it in a browser
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // This key must match the one read in loadUrlFromArguments and in the share button
            // listener in onResume.
            args.putString("BrowserActivity.EXTRA_URL", url);
        } else {
            args.putString("BrowserActivity.EXTRA_URL", "http://" + url);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.fragment_browser, container, false);

        webView = viewMain.findViewById(R.id.webview);
        progressBar = viewMain.findViewById(R.id.progressbar);

        modalView = viewMain.findViewById(R.id.modal);
        // The modal uses the frosted menu background colour with alpha 0.8. It is shown over the
        // page while a page loads.
        modalView.setBackgroundColor(ColorUtils2.withAlpha(ContextCompat.getColor(getContext(), R.color.menuBackgroundFrost), 0.8f));

        Bundle args = getArguments();

        // Force links and redirects to open in the WebView, not in the browser
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());

        // Nested scrolling lets the WebView's scrolling work with a scrolling parent layout.
        ViewCompat.setNestedScrollingEnabled(webView, true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // With a wide viewport and overview mode together, the page is laid out at its own
        // viewport width and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // The load starts only after both clients are set, so the first navigation already goes
        // through them.
        loadUrlFromArguments(args);

        return viewMain;
    }

    @Override
    public void onDestroyView() {
        // Once destroyed, the WebView cannot be used again; onCreateView makes a new one when the
        // view is rebuilt.
        webView.destroy();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not just this one. That is why onResume must call resumeTimers.
        webView.pauseTimers();
        webView.onPause();

        super.onPause();

        ((ActionBarCustomViewHost)getActivity()).setActionBarCustomView(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
        // These calls mirror onPause in reverse order.
        webView.resumeTimers();

        final Bundle args = getArguments();

        ActionBarCustomViewHost host = (ActionBarCustomViewHost)getActivity();
        // The schedule detail navigation layout is reused here, and its schedule_share view is
        // turned into an "open externally" button.
        host.setCustomViewResource(R.layout.schedule_detail_custom_navigation);

        IconTextView shareButton = (IconTextView)host.getCustomView().findViewById(R.id.schedule_share);
        // Iconify shows an icon for text of the form "{key}", so the button shows the external
        // link glyph.
        shareButton.setText("{" + FontAwesomeIcons.fa_external_link.key() + "}");
        shareButton.setOnClickListener(v -> {
            if (args != null && args.containsKey("BrowserActivity.EXTRA_URL")) {
                String url = args.getString("BrowserActivity.EXTRA_URL");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The activity starts only if some app can handle the intent; otherwise the tap
                // does nothing and no ActivityNotFoundException is thrown.
                if (!getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    protected WebChromeClient createWebChromeClient() {
        return new BrowserChromeClient();
    }

    public WebView getWebView() {
        return webView;
    }

    protected WebViewClient createWebViewClient() {
        return new BrowserWebViewClient();
    }

    /**
     * Inside MainNavigationActivity this goes back in the app's navigation; in any other host it
     * finishes the whole activity.
     */
    protected void closeBrowser() {
        if (getActivity() instanceof MainNavigationActivity) {
            ((MainNavigationActivity) getActivity()).navigateBack();
        } else
            getActivity().finish();
    }

    protected void loadUrlFromArguments(Bundle args) {
        if (args != null && args.containsKey("BrowserActivity.EXTRA_URL")) {
            String url = args.getString("BrowserActivity.EXTRA_URL");
            webView.loadUrl(url);
        }
    }

    private class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // This only delegates to the default, so console messages are handled as the platform
            // normally would.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    protected class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link loads in this same view, and returning true stops the system from handing
            // the URL to an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The visibility and progress changes are posted through the handler, so they run on
            // the handler's looper thread.
            handler.post(() -> {
                modalView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                modalView.setVisibility(View.GONE);
            });
        }
    }
}
