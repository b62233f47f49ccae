/*
 * Hosts the gate page in a WebView built in code, with JavaScript, DOM storage and multiple
 * windows turned on. onViewCreated loads the page with gateId, allowUrl and denyUrl appended as
 * query parameters, then tells an SSOGateListener host to open the gate. endGateOnFailure is the
 * single failure path, used both when no page URL is configured and when the WebView reports an
 * error.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The sign-in gate shown over the current screen (SSO_GATE action): the SSO gate page (the
 * preload URL of the SSO gate config) with the gate id and the links to open when the gate
 * allows or denies. The page talks to the app through YCNativeWebInterface, which opens those
 * links and closes the gate. When the page cannot load, the allow link opens if allowOnFailure is
 * set, else the deny link, and the gate closes.
 */
public class SSOGateFragment extends Fragment {

    /**
     * Argument keys for newInstance's bundle. Fragment arguments survive recreation, unlike fields
     * set in a constructor.
     */
    private static final String ARG_GATE_ID = "SSO gate id";
    private static final String ARG_ALLOW_URL = "SSO gate allow url";
    private static final String ARG_DENY_URL = "SSO gate deny url";
    private static final String ARG_ALLOW_ON_FAILURE = "SSO gate allow on failure";

    private WebView webView;

    public static SSOGateFragment newInstance(String gateId, String allowUrl, String denyUrl, boolean allowOnFailure) {
        SSOGateFragment fragment = new SSOGateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GATE_ID, gateId);
        args.putString(ARG_ALLOW_URL, allowUrl);
        args.putString(ARG_DENY_URL, denyUrl);
        args.putBoolean(ARG_ALLOW_ON_FAILURE, allowOnFailure);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The WebView is built from the inflater's context and is the fragment's whole view; no
        // layout file is used.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new YinzWebChromeClient(activity, true, true));
        webView.setWebViewClient(new YinzWebViewClient(activity, webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DLog.v("SSO Gate", "Gate page failed: " + description);
                endGateOnFailure();
            }
        });
        // The page reaches the app under the JavaScript name YinzNativeApplication.
        webView.addJavascriptInterface(new YCNativeWebInterface(activity, webView), "YinzNativeApplication");
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty preload URL ends the gate at once under the failure rule, before any arguments
        // are read.
        String gatePage = BelravelAccountManager.getSsoGateConfigData().getPreloadUrl();
        if (TextUtils.isEmpty(gatePage)) {
            endGateOnFailure();
            return;
        }
        Bundle args = requireArguments();
        Uri.Builder url = Uri.parse(gatePage).buildUpon();
        appendIfSet(url, "gateId", args.getString(ARG_GATE_ID));
        appendIfSet(url, "allowUrl", args.getString(ARG_ALLOW_URL));
        appendIfSet(url, "denyUrl", args.getString(ARG_DENY_URL));
        webView.loadUrl(url.build().toString());
        // The host is told to open the gate as soon as loading starts, not when it finishes. Hosts
        // that don't implement SSOGateListener get no callback.
        if (getActivity() instanceof SSOGateListener) {
            ((SSOGateListener) getActivity()).openGate();
        }
    }

    private static void appendIfSet(Uri.Builder url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.appendQueryParameter(name, value);
        }
    }

    private void endGateOnFailure() {
        Activity activity = getActivity();
        // An error that arrives after the fragment has detached finds no activity and is ignored.
        if (activity == null) {
            return;
        }
        Bundle args = requireArguments();
        // Worked case: with allowUrl A and denyUrl B, allowOnFailure true opens A and false opens
        // B. An empty pick opens nothing.
        String next = args.getBoolean(ARG_ALLOW_ON_FAILURE) ? args.getString(ARG_ALLOW_URL) : args.getString(ARG_DENY_URL);
        if (activity instanceof SSOGateListener) {
            ((SSOGateListener) activity).closeGate();
        }
        // The gate is closed even when there is no next link to open.
        if (!TextUtils.isEmpty(next)) {
            YCUrlResolver.get().resolveUrl(next, activity);
        }
    }
}
