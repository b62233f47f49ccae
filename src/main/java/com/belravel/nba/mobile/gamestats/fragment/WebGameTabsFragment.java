/*
 * Shows a web page in a WebView set up for zoom and JavaScript, taking the page URL from the
 * fragment arguments. The URL is read in onCreate, and the view is inflated and bound in
 * onCreateView. The page is loaded on the first onResume after each new view.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.YinzWebViewClient;

public class WebGameTabsFragment extends YinzSupportFragment
{
    private static final String ARG_URL = "web fragment url argument";

    private String url;
    private boolean loaded = false;
    @BindView(R.id.web_activity_web) WebView webView;
    private Unbinder unbinder;

    /**
     * Storing the URL in the arguments bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static Fragment newInstance(final String url){
        final WebGameTabsFragment fragment = new WebGameTabsFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments
        // returns null and this line throws.
        this.url = getArguments().getString(ARG_URL);
        loaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.web_activity, container, false);

        unbinder = ButterKnife.bind(this, root);
        // Cleared with every new view, so the recreated WebView, which starts blank, gets the URL
        // on the next resume.
        loaded = false;

        webView.setWebViewClient(new YinzWebViewClient(getActivity(), webView));

        final WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The URL is loaded once per view, so navigation inside the web view survives a resume.
        if (!loaded)
        {
            webView.loadUrl(url);
            loaded = true;
        }
    }
}
