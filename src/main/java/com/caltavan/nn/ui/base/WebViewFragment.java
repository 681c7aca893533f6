/*
 * Shows one web page with a load progress bar, a title that follows the page and a close button.
 * open puts the URL under ARG_URL and starts the fragment through DelegateFragmentActivity.
 * onCreate reads the URL back, and onCreateView builds the WebView, wires its clients and loads
 * the page. Close first steps back through the page history, and leaves the fragment only when
 * there is none.
 */
package com.caltavan.nn.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;

public class WebViewFragment extends BaseFragment {

    public static void open(Activity from,String url){
        Bundle bundleExtra = new Bundle();
        bundleExtra.putString(ARG_URL, url);
        DelegateFragmentActivity.startFragment(from, WebViewFragment.class.getName(), bundleExtra);
    }

    /**
     * Same as the Activity overload; an Activity argument picks the more specific one.
     */
    public static void open(Context from,String url){
        Bundle bundleExtra = new Bundle();
        bundleExtra.putString(ARG_URL, url);
        DelegateFragmentActivity.startFragment(from, WebViewFragment.class.getName(), bundleExtra);
    }

    public static final String ARG_URL = "url";

    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.url = bundle.getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout from createContentView must hold views with IDs close, web_load_progress and
        // webview, all looked up here. It may also hold title, which updateTitle uses.
        View view = createContentView(inflater, container, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        progressBar = view.findViewById(R.id.web_load_progress);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        //Set web view client
        webView.setWebViewClient(new WebViewClient());
        // The chrome client reports load progress and page titles; titles go to updateTitle.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. A lower value shows it again, so a later page load shows
                // progress too.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }
        });
        //Load a webpage
        webView.loadUrl(url);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title starts empty, and updateTitle fills in the page's title once it arrives.
        setTitleBar(view, "");
    }

    /**
     * The null checks cover a title arriving when the fragment has no view or the layout has no
     * title view.
     */
    protected void updateTitle(String title) {
        View view = getView();
        if (view != null) {
            TextView titleTextView = view.findViewById(R.id.title);
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

    /**
     * 获得WEBVIEW
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Override point for the layout, which is inflated with no parent.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Only when the page history is used up does the fragment go back.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goBack();
            }
        }
    }
}
