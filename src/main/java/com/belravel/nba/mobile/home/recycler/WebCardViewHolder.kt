package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.webkit.WebViewClient

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.nba.mobile.home.cards.ShadowCard

/**
 *
 * ViewHolder for web cards that hold a WebView.
 * The WebView is cached per adapter position and paused or resumed as the view is
 * detached from or attached to the window.
 *
 */
class WebCardViewHolder(view: View, viewHolderCache: ViewHolderCacheProvider, private val provider: MiscDataProvider?) : BaseViewHolder(view) {
    /**
     * Shared map of WebViews by adapter position, so a page survives view holder recycling. A
     * WebView moves to whichever holder binds that position.
     */
    private val webViewCache: MutableMap<Int, WebView>
    lateinit var webView: WebView

    override fun bind(card: ShadowCard) {
        //fetch and store webView in cache.
        if (webViewCache[adapterPosition] == null) {
            val newWebView = WebView(itemView.context)
            webViewCache[adapterPosition] = newWebView
        }
        // Non-null here, since the entry was created just above if it was missing.
        webView = webViewCache[adapterPosition]!!
        //load url on webView only on first load
        if (webView.originalUrl.isNullOrEmpty()) {
            webView.webViewClient = WebViewClient()
            val webSettings = webView.settings
            if (webSettings != null) {
                webSettings.loadWithOverviewMode = true
                webSettings.useWideViewPort = true
                webSettings.javaScriptEnabled = true
                webSettings.setSupportZoom(false)
                webSettings.displayZoomControls = false
            }
            //load url with injected parameters if there are any, as defined in provider.
            var url = card.parameters.path
            // Provider parameters, when present, are added to the card path as query parameters
            // before loading.
            if (provider?.injectedParameters != null) {
                url = ConnectionFactory.addQueryParameters(url, provider.injectedParameters)
            }
            webView.loadUrl(url)
        }
        // Resumes a WebView that may have been paused when its previous cell detached.
        webView.onResume()
        //because webView was once attached to a recyclerview cell, now needs to be removed before it can be attached to another one.
        (webView.parent as? ViewGroup)?.removeAllViews()
        (itemView as? ViewGroup)?.apply {
            removeAllViews()
            addView(this@WebCardViewHolder.webView)
        }
        itemView.layoutParams?.let{
            // The cell wraps the WebView's height, so its size follows the loaded content instead
            // of a fixed row height.
            it.height = WRAP_CONTENT
            itemView.layoutParams = it
        }
    }

    override fun onDetachedFromWindow() {
        // Pauses the page while off screen. The WebView stays cached, not destroyed, so it can be
        // resumed later.
        webView.onPause()
    }

    override fun onAttachedToWindow() {
        webView.onResume()
    }

    init {
        webViewCache = viewHolderCache.webViewMap
    }
}
