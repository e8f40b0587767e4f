package com.velmera.swaraj.cdms.fragments;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.base.BaseFragment;
import com.velmera.swaraj.cdms.constants.Extras;

/**
 * Shows one web page inside the hosting activity. The page address comes in the arguments under
 * Extras.URL and the header text under Extras.TITLE. Back goes to the previous page of the
 * WebView first, then pops this fragment off the back stack.
 */
public class WebViewFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar pbLoading;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_webview, container, false);
        TextView tvHeader = findViewById(R.id.tvWebHeader);
        ImageView ivBack = findViewById(R.id.ivWebBack);
        webView = findViewById(R.id.wvPage);
        pbLoading = findViewById(R.id.pbLoading);

        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString(Extras.URL.name(), "");
            tvHeader.setText(getArguments().getString(Extras.TITLE.name(), ""));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);

        ivBack.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivWebBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops loading and frees the page once the fragment's view is gone.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroyView();
    }
}
