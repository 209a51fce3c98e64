/*
 * Loads the page named in the intent into a WebView inside a pull-to-refresh layout, and shows or
 * hides the toolbar according to the extras. The refresh spinner stops when a page finishes
 * loading. Back steps through the WebView history before it leaves the screen.
 */
package com.tuya.smart.android.demo.base.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;

/**
 * Shows a web page. Extras: "Uri" the page, "Title" the toolbar title, "Toolbar" whether the
 * toolbar shows, "Refresh" whether a pull reloads the page.
 */
public class BrowserActivity extends BaseActivity {
    public static final String EXTRA_URI = "Uri";
    public static final String EXTRA_TITLE = "Title";
    public static final String EXTRA_TOOLBAR = "Toolbar";
    public static final String EXTRA_REFRESH = "Refresh";

    private WebView mWebView;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ty_browser);

        View toolbar = findViewById(R.id.toolbar_top_view);
        // The toolbar shows when this extra is absent.
        if (getIntent().getBooleanExtra(EXTRA_TOOLBAR, true)) {
            initToolbar();
            setDisplayHomeAsUpEnabled();
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        } else {
            // The view is only hidden here and is not set as the action bar.
            toolbar.setVisibility(View.GONE);
        }

        mRefreshLayout = findViewById(R.id.swipe_refresh_browser);
        mWebView = findViewById(R.id.web_view_browser);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the spinner of a pull refresh. It runs for every finished page, including
                // the first load.
                mRefreshLayout.setRefreshing(false);
            }
        });

        // Pull-to-refresh stays off unless the extra turns it on.
        mRefreshLayout.setEnabled(getIntent().getBooleanExtra(EXTRA_REFRESH, false));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });

        String uri = getIntent().getStringExtra(EXTRA_URI);
        // Without a uri, the WebView stays empty.
        if (uri != null) {
            mWebView.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView's resources when the screen closes.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
