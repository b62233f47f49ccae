/*
 * Shows one onboarding page: a web view filled from a URL or from inline HTML, up to three buttons
 * and a skip button, all styled from the page's style. The page arrives as a parcelable argument
 * set by newInstance. onCreate reads it and looks up its style, and onCreateView binds both into
 * the layout. Clicks and page actions go to the host activity through the listener captured in
 * onAttach and cleared in onDetach. Each view, skip and button click is also reported to
 * AnalyticsManager.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Orientation
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.onboarding.modern.Style
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingHtmlPageBinding

class OnboardingHTMLPageFragment : Fragment() {

    /**
     * Set in onAttach and nulled in onDetach, so any callback that runs after detach reaches no
     * host.
     */
    private var listener: OnboardingPageInteractionListener? = null
    private var pageNumber: Int = 0
    private var page: Page? = null
    private var style: Style? = null

    /**
     * The host activity must implement the interaction listener; any other host makes attaching
     * throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnboardingPageInteractionListener) {
            listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page comes from the bundle built by newInstance; without it page stays null and the
        // next check throws.
        page = arguments?.getParcelable(ARG_ONBOARDING_PAGE_ARGUMENT)
        style = ModernOnboardingManager.getInstance().getStyleForPage(page)

        // Page-level actions are handed to the host every time onCreate runs, including when the
        // fragment is re-created.
        if (page!!.actions != null) {
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentOnboardingHtmlPageBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_html_page, container, false)

        // If page or style is null, the inflated view is returned unbound, with no content,
        // buttons or skip handler.
        if (page != null && style != null) {

            binding.page = page
            binding.style = style

            styleContent(binding)
            setupButtons(binding)

            binding.buttonSkip.setOnClickListener {
                // Skip passes the page's nextPageId, so the host decides where to go.
                listener?.onSkipClick(page?.nextPageId)
                AnalyticsManager.registerAction("ONBOARDING_SKIP", page?.id, null, null)
            }
        }

        return binding.root
    }

    private fun setupButtons(binding: FragmentOnboardingHtmlPageBinding) {
        // With no button list, only the vertical set and button three are hidden; the horizontal
        // pair keeps its layout visibility.
        if(page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // Uses the vertical buttons when the page has no button orientation
        lateinit var button1: TextView
        lateinit var button2: TextView

        // Any orientation other than HORIZONTAL, null included, picks the vertical pair; the third
        // button is always buttonThree.
        if (page?.buttonOrientation != Orientation.HORIZONTAL) {
            button1 = binding.buttonOne
            button2 = binding.buttonTwo
        } else if (page?.buttonOrientation == Orientation.HORIZONTAL) {
            button1 = binding.buttonOneHorizontal
            button2 = binding.buttonTwoHorizontal
        }

        if(page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // Each count is handled by its own block, and later blocks undo the hiding done by earlier
        // ones. With 2 buttons: the first block hides button2 and buttonThree, then the second
        // re-shows button2. With 0 buttons no block runs, and the views keep their layout
        // visibility.
        if (page?.buttons!!.size > 0) {
            button1.text = page?.buttons!![0].text
            button1.setOnClickListener {
                // The handler reads page.buttons at click time and passes that button's target
                // page and actions to the host.
                listener?.onButtonClick(page?.buttons?.get(0)?.targetPageId, page?.buttons?.get(0)?.actions)
                AnalyticsManager.registerAction(
                    "ONBOARDING_CLICK",
                    page?.buttons?.get(0)?.id,
                    "ONBOARDING",
                    page?.id
                )
            }

            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons!![0])
            // A BAR button type selects the rectangle drawable; any other type, or no style,
            // selects the default background.
            val shape: Drawable? = ContextCompat.getDrawable(button1.context, if (style?.buttonType == "BAR") R.drawable.onboarding_button_background_rectangle else R.drawable.onboarding_button_background)
            // mutate gives this button its own drawable state, so coloring it does not change
            // other views using the same resource. The cast requires the resource to be a
            // GradientDrawable.
            val gradientDrawable = shape?.mutate() as GradientDrawable
            // Without an unselected style, the button keeps the background and text color from its
            // layout.
            if (style != null) {
                styleButton(button1, gradientDrawable, style)
            }
            button1.visibility = View.VISIBLE

            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        }

        if (page?.buttons!!.size  > 1) {
            button2.visibility = View.VISIBLE
            button2.text = page?.buttons!![1].text
            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons!![1])
            val shape: Drawable? = ContextCompat.getDrawable(
                button2.context, if (style?.buttonType == "BAR") R.drawable.onboarding_button_background_rectangle else R.drawable.onboarding_button_background)
            
            val gradientDrawable = shape?.mutate() as GradientDrawable
            if (style != null) {
                styleButton(button2, gradientDrawable, style)
            }
            button2.setOnClickListener {
                listener?.onButtonClick(page?.buttons?.get(1)?.targetPageId, page?.buttons?.get(1)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(1)?.id, "ONBOARDING", page?.id)
            }
            binding.buttonThree.visibility = View.GONE
        }

        if (page?.buttons!!.size > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = page?.buttons!![2].text
            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons!![2])
            val shape: Drawable? = ContextCompat.getDrawable(
                binding.buttonThree.context, if (style?.buttonType == "BAR") R.drawable.onboarding_button_background_rectangle else R.drawable.onboarding_button_background)
            val gradientDrawable = shape?.mutate() as GradientDrawable
            if (style != null) {
                styleButton(binding.buttonThree, gradientDrawable, style)
            }
            binding.buttonThree.setOnClickListener {
                listener?.onButtonClick(page?.buttons?.get(2)?.targetPageId, page?.buttons?.get(2)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(2)?.id, "ONBOARDING", page?.id)
            }
        }
    }

    /**
     * Non-BAR buttons get 8-pixel margins on every side, which requires a LinearLayout parent.
     * Each color is parsed on its own, so a missing or unparseable value only skips that property.
     * For example, a valid backgroundColor with a bad borderColor still gets its fill but no
     * stroke.
     */
    private fun styleButton(button: TextView, shape: GradientDrawable, style: Style) {
        if(style.buttonType != "BAR") {
            val params: LinearLayout.LayoutParams = button.layoutParams as LinearLayout.LayoutParams
            params.setMargins(8, 8, 8, 8)
            button.layoutParams = params
        }

        try {
            shape.setColor(Color.parseColor(style.backgroundColor))
        }catch(e:Exception) {

        }

        try {
            val color = Color.parseColor(style.borderColor)
            // The border is 3 dp, converted to pixels for the current screen.
            shape.setStroke(UiUtils.dpToPixels(3), color)
        }catch(e:Exception) {

        }

        try {
            button.setTextColor(Color.parseColor(style.textColor))
        }catch(e:Exception) {

        }

        // The colored shape is applied only after all three parses, so the button shows fill and
        // stroke together.
        button.background = shape
        button.invalidate()
    }

    private fun styleContent(binding: FragmentOnboardingHtmlPageBinding) {
        // A description URL takes precedence over inline HTML; with neither, the web view is only
        // made transparent.
        if (!page!!.descriptionUrl.isNullOrEmpty()) {
            val webSettings = binding.contentViewHtml.settings
            // Remote debugging of web content is turned on only when the app is built debuggable.
            if (0 != (binding.contentViewHtml.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.setSupportMultipleWindows(true)
            binding.contentViewHtml.webChromeClient = WebChromeClient()

            binding.contentViewHtml.webViewClient = object : WebViewClient() {
                // URLs that YCUrl recognizes as in-app links go to the resolver and are consumed
                // by returning true. Empty URLs, other URLs, or a detached fragment return false,
                // so the web view loads the URL itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    DLog.v("Onboarding Webview callback shouldOverride for url: $url")
                    if (!url.isNullOrEmpty()) {
                        val ycUrl = YCUrl(url)
                        if (ycUrl.isYCLink && activity != null) {
                            YCUrlResolver.get().resolveUrl(ycUrl, activity)
                            return true
                        }
                    }
                    return false
                }
            }

            // Page scripts reach native code through this object under the registered name;
            // requireActivity throws if the fragment has no activity.
            val owi = OnboardingWebInterface(requireActivity(), binding.contentViewHtml)
            binding.contentViewHtml.addJavascriptInterface(owi, "YinzNativeApplication")

            binding.contentViewHtml.loadUrl(page!!.descriptionUrl)
        } else if (!page!!.descriptionHtml.isNullOrEmpty()) {
            // Inline HTML is prefixed with a head whose CSS sets the body color from the style.
            // For example, a textColor of #FFFFFF yields body{color: #FFFFFF; ...}, and the
            // closing html tag is appended after the page's markup.
            val textColor = style!!.textColor
            val header = "<html><head><style type=\"text/css\">body{color: " + textColor + "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>"
            var webViewHtml = header + page!!.descriptionHtml
            webViewHtml = "$webViewHtml</html>"
            binding.contentViewHtml.loadDataWithBaseURL(null, webViewHtml, "text/html", "utf-8", null)
        }

        // A transparent background lets the layout behind show through either kind of content.
        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the page reports another view.
        AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id, null, null)
    }

    companion object {
        /**
         * The key shared by newInstance when storing the page and onCreate when reading it back.
         */
        private const val ARG_ONBOARDING_PAGE_ARGUMENT = "onboarding page fragment onboarding page argument"

        /**
         * Use this factory to create the fragment, since onCreate depends on the page argument it
         * stores.
         */
        fun newInstance(page: Page): OnboardingHTMLPageFragment {
            val args = Bundle()
            args.putParcelable(ARG_ONBOARDING_PAGE_ARGUMENT, page)
            val fragment = OnboardingHTMLPageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
