/*
 * Renders an HTML string from the card's additionalCardData in a WebView that fills the item. Each
 * bind creates a new WebView and wraps the HTML in a small document whose body text color comes
 * from the card style. It loads the result as base64 and swaps it into itemView in place of any
 * earlier WebViews, destroying those. Window attach and detach resume and pause whichever WebView
 * was created last.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Color
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belravel.nba.mobile.home.cards.ShadowCard

class HtmlCardViewHolder(view: View) : BaseViewHolder(view) {

    lateinit var webView: WebView

    override fun bind(card: ShadowCard) {
        // A new WebView is made on every bind, but it replaces what is shown only when the html
        // entry is present and non-empty; otherwise the earlier content stays on screen.
        webView = WebView(itemView.context)

        if (card.additionalCardData.containsKey("html")) {
            val html = card.additionalCardData["html"]
            if (html.isNullOrEmpty()) {
                return;
            }

            val htmlData = card.additionalCardData["html"]

            webView.webViewClient = WebViewClient()
            val webSettings = webView.settings
            if (webSettings != null) {
                webSettings.loadWithOverviewMode = true
                webSettings.useWideViewPort = true
                webSettings.javaScriptEnabled = true
                webSettings.setSupportZoom(false)
                webSettings.displayZoomControls = false
            }

            // The payload is placed after the head, so it supplies its own body; the style sets
            // only the text color and the font stack.
            val compose = "<html><head>" +
                    "<style type=\"text/css\">" +
                    "body{color: " + card.style.getCardPrimaryTextColor(context) + "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}" +
                    "</style></head>" +
                    "$htmlData</html>"
            // Base64 keeps loadData from reading characters such as '#' or '%' in the HTML as URL
            // syntax.
            val encodedString = Base64.encodeToString(compose.toByteArray(), Base64.DEFAULT)
            webView.loadData(encodedString, "text/html; charset=UTF-8", "base64")

            webView.setBackgroundColor(Color.TRANSPARENT)

            webView.onResume()
            (webView.parent as? ViewGroup)?.removeAllViews()
            // Existing children are captured before removal so that old WebViews other than the
            // new one can be destroyed, leaving the new WebView as the only child.
            val previousViews = (itemView as? ViewGroup)?.let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
            (itemView as? ViewGroup)?.removeAllViews()
            previousViews?.filterIsInstance<WebView>()?.forEach { if (it !== webView) it.destroy() }
            (itemView as? ViewGroup)?.addView(webView)

            // Wrap-content height lets the item grow or shrink to fit the loaded page.
            itemView.layoutParams?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = this
            }

            // Update rounded corners if needed
            updateBackgroundAndBorderColor(Color.TRANSPARENT, 0, card.style.cardCornerRadius.radiusInDp)
        }
    }

    override fun onDetachedFromWindow() {
        webView.onPause()
    }

    override fun onAttachedToWindow() {
        webView.onResume()
    }
}
