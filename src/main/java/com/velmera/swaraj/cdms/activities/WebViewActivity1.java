/*
 * Shows a fixed web page inside the base layout, with JavaScript enabled and a loader that is
 * visible until a page finishes. Link taps load inside the same WebView.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velmera.swaraj.cdms.R;

public class WebViewActivity1 extends BaseActivity {
    private LinearLayout llWebView;
    private WebView webView;
    private String url="https://dealerportal.example/ECatalog";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_quickstockspares));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);

        llWebView = (LinearLayout) inflater.inflate(R.layout.webview, null);

        webView = (WebView)llWebView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // This client is replaced below by one that hides the loader.
        webView.setWebViewClient(new WebViewClient());

        // Shown with an empty message and hidden in onPageFinished.
        showloader("");
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // onPageFinished can fire for each page loaded, and hideloader runs each time;
                    // any exception it throws is only logged.
                    hideloader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onLoadResource(WebView view, String url) {
            }

        });


        llBaseMiddle.addView(llWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

}
