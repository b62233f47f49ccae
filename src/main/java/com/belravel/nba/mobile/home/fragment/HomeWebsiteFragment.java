/*
 * Shows a web page from a URL passed at creation inside a WebView, and routes links with special
 * schemes out of the page. loadUrl runs once in onCreateView, and HomeWebViewClient then sees each
 * navigation. It hands schemes containing "yc" to YCUrlResolver, opens the dialer for "tel" and a
 * compose screen for "mailto" or "smsto", and lets the WebView load anything else.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class HomeWebsiteFragment extends YinzSupportFragment
{
    /**
     * The URL is kept in the arguments bundle so it survives recreation of the fragment.
     */
    public static HomeWebsiteFragment newInstance(String url)
    {
        HomeWebsiteFragment fragment = new HomeWebsiteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String URL = "website_fragment_url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_website, container, false);
        WebView webView = (WebView)view.findViewById(R.id.web_view);
        // Overview mode with a wide viewport fits the page to the screen width; built-in zoom
        // enables pinch zoom, while setDisplayZoomControls(false) hides the on-screen buttons.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new HomeWebViewClient());

        // Without arguments, the WebView stays blank.
        if(getArguments() != null)
        {
            webView.loadUrl(getArguments().getString(URL));
        }

        return view;
    }

    private class HomeWebViewClient extends WebViewClient
    {
        /**
         * Older platform versions call this String overload and newer ones call the
         * WebResourceRequest overload below, so both carry the same routing and a change to one
         * must also be made to the other.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri uri = Uri.parse(url);
            // The checks use contains on the scheme, so any scheme holding the substring matches,
            // and the "yc" test runs first. Returning true stops the WebView from loading the link
            // itself.
            if(uri.getScheme() != null && uri.getScheme().contains("yc"))
            {
                YCUrlResolver.get().resolveUrl(uri.toString(), getContext());
                return true;
            }
            else if(uri.getScheme() != null && uri.getScheme().contains("tel"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            }
            else if(uri.getScheme() != null && (uri.getScheme().contains("mailto") || uri.getScheme().contains("smsto")))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                return true;
            }
            // Other schemes, and URLs with no scheme, fall through to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Uri uri = request.getUrl();
            if(uri.getScheme() != null && uri.getScheme().contains("yc"))
            {
                YCUrlResolver.get().resolveUrl(uri.toString(), getContext());
                return true;
            }
            else if(uri.getScheme() != null && uri.getScheme().contains("tel"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            }
            else if(uri.getScheme() != null && (uri.getScheme().contains("mailto") || uri.getScheme().contains("smsto")))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

}
