/*
 * Shows one onboarding page passed in as a Parcelable argument. newInstance stores the page in the
 * argument bundle. onCreate reads it back, asks the onboarding manager singleton for the page's
 * style, and hands any page-level actions to the host at once. onCreateView binds page and style
 * to the data-binding layout, then applies a background gradient, the HTML description and up to
 * three styled buttons; each button reports its target page id and actions to the host and records
 * an analytics action. The host must implement the interaction listener, which onAttach enforces
 * and onDetach clears.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBinding

class OnboardingPageFragment : androidx.fragment.app.Fragment() {

    private var pageNumber = 0
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so callbacks arriving
     * while detached do nothing.
     */
    private var listener: OnboardingPageInteractionListener? = null
    /**
     * Read from the argument bundle in onCreate, so a recreated fragment gets the same page back
     * without saved-state handling.
     */
    private var page: com.belravel.common.android.onboarding.modern.Page? = null
    /**
     * Resolved per page by the manager; onCreateView binds content only when both this and page
     * are non-null.
     */
    private var style: com.belravel.common.android.onboarding.modern.Style? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a context that does not implement the listener fails with
        // IllegalStateException, so the hosting activity must provide the callbacks.
        if (context is OnboardingPageInteractionListener) {
            listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = arguments?.getParcelable(ARG_PAGE)
        style = com.belravel.common.android.onboarding.modern.ModernOnboardingManager.getInstance().getStyleForPage(page)

        // page!! throws if the arguments held no page, so instances should come from newInstance.
        // Actions fire here, before any view exists, together with the page's next page id.
        if (page!!.actions != null) {
            listener?.onLaunchActions( page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentOnboardingPageBinding>(
            inflater,
            R.layout.fragment_onboarding_page,
            container,
            false
        )

        // When page or style is missing, the inflated layout is returned with nothing bound and no
        // click handlers.
        if (page != null && style != null) {
            binding.page = page
            binding.style = style

            styleGradient(binding.view, style!!.gradientColor)
            styleContent(binding)

            setupButtons(binding)

            // Skip sends the host the next page id rather than a button's target, and logs the
            // skip against this page's id.
            binding.skipButton.setOnClickListener {
                listener?.onSkipClick(page?.nextPageId)
                com.belravel.common.android.analytics.AnalyticsManager.registerAction("ONBOARDING_SKIP", page?.id, null, null)
            }
        }

        return binding.root
    }

    /**
     * Fills up to three buttons from page.buttons. Each block for index i runs only when size > i,
     * and later blocks override the visibility set by earlier ones. For example, with two buttons
     * the first block shows button1 and hides the others, then the second block shows button2;
     * buttonThree stays hidden. With an empty list no block runs and visibility stays as inflated.
     */
    private fun setupButtons(binding: FragmentOnboardingPageBinding) {
        var button1: TextView = binding.buttonOne
        // Second button depends on the page's button orientation; falls back to buttonTwo for any other orientation
        var button2: TextView = binding.buttonTwo

        if (page?.buttonOrientation == com.belravel.common.android.onboarding.modern.Orientation.VERTICAL) {
            button2 = binding.buttonTwo
        } else if (page?.buttonOrientation == com.belravel.common.android.onboarding.modern.Orientation.HORIZONTAL) {
            button2 = binding.buttonTwoHorizontal
        }

        // A page without a button list hides the button views and returns before any index is
        // read.
        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            return
        } else if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        if (page!!.buttons!!.size > 0) {
            button1.text = page!!.buttons?.get(0)?.text
            button1.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(0)?.targetPageId,
                    page?.buttons?.get(0)?.actions
                )
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(0)?.id, "ONBOARDING", page?.id)
            }
            // When the manager returns no unselected style, styleButton is not called and the
            // button keeps its layout background.
            val unselectedStyleForButton = com.belravel.common.android.onboarding.modern.ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(0))
            // mutate so each button gets its own background state
            val drawable = ContextCompat.getDrawable(
                button1.context,
                R.drawable.onboarding_button_background
            )?.mutate() as GradientDrawable
            unselectedStyleForButton?.let {
                styleButton(button1, drawable, it)
            }
            button1.visibility = View.VISIBLE
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE

        }

        // button2 is whichever view the orientation check chose, so a horizontal page fills
        // buttonTwoHorizontal here.
        if (page!!.buttons!!.size > 1) {
            button2.visibility = View.VISIBLE
            button2.text = page!!.buttons?.get(1)?.text
            val unselectedStyleForButton1 = com.belravel.common.android.onboarding.modern.ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(1))

            val drawable21 = ContextCompat.getDrawable(
                button2.context,
                R.drawable.onboarding_button_background

            )?.mutate() as GradientDrawable
            unselectedStyleForButton1?.let {
                styleButton(button2, drawable21, it)
            }
            // The listener reads page.buttons again at click time instead of capturing the button,
            // so it reports whatever index 1 holds then.
            button2.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(1)?.targetPageId,
                    page?.buttons?.get(1)?.actions
                )
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(1)?.id, "ONBOARDING", page?.id)
            }

            binding.buttonThree.visibility = View.GONE
        }

        if (page!!.buttons!!.size > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = page!!.buttons?.get(2)?.text
            val unselectedStyleForButton2 = com.belravel.common.android.onboarding.modern.ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(2))
            val drawable2 = ContextCompat.getDrawable(
                binding.buttonThree.context,
                R.drawable.onboarding_button_background
            )?.mutate() as GradientDrawable
            unselectedStyleForButton2?.let {
                styleButton(binding.buttonThree, drawable2, it)
            }
            binding.buttonThree.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(2)?.targetPageId,
                    page?.buttons?.get(2)?.actions
                )
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(2)?.id, "ONBOARDING", page?.id)
            }
        }
    }

    /**
     * Applies one button style to a fresh mutated background drawable. The "BAR" type stretches
     * the button to MATCH_PARENT (-1), clears its side margins and squares its corners. Fill,
     * border and text colors are each parsed separately; a color string that fails to parse skips
     * only that step.
     */
    private fun styleButton(button: TextView, drawable: GradientDrawable, style: com.belravel.common.android.onboarding.modern.Style) {
        if (style.buttonType == "BAR") {
            button.layoutParams.width = -1

            if (button.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = button.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = 0
                params.rightMargin = 0
            }

            drawable.cornerRadius = 0f
        }

        try {
            drawable.setColor(Color.parseColor(style.backgroundColor))
        } catch (e: Exception) {
        }

        try {
            val borderColor = Color.parseColor(style.borderColor)
            // The border width is 3 dp converted to pixels, so it looks the same on every screen
            // density.
            drawable.setStroke(UiUtils.dpToPixels(3), borderColor)
        } catch (e: Exception) {
        }

        try {
            button.setTextColor(Color.parseColor(style.textColor))
        } catch (e: Exception) {
        }

        // The drawable is assigned last, after fill and stroke are set, and invalidate asks for a
        // redraw with the new background.
        button.background = drawable
        button.invalidate()
    }

    private fun styleContent(binding: FragmentOnboardingPageBinding) {
        if (!page!!.descriptionHtml.isNullOrEmpty()) {
            // Wraps the description in an HTML document whose CSS body color is the style's text
            // color, so the WebView text matches the page style.
            val html = "<html><head><style type=\"text/css\">body{color: ${style!!.textColor}; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>${page!!.descriptionHtml}</html>"
            // Base64 content passed with the "base64" encoding means characters such as # and % in
            // the markup need no URL escaping.
            val encodedHtml = Base64.encodeToString(html.toByteArray(), Base64.DEFAULT)

            binding.contentViewHtml.loadData(encodedHtml, "text/html; charset=UTF-8", "base64")
        }

        // Runs even without a description, so the WebView never paints its default opaque
        // background over the page.
        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)

        // The title color is changed only when the style provides one and it parses; otherwise the
        // layout's color stays.
        binding.style?.let {
            if (it.titleColor != null) {
                try {
                    binding.title.setTextColor(Color.parseColor(it.titleColor))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Builds a two-stop gradient: the given color at the bottom fading to transparent at the top.
     * A null or unparseable color throws inside the try, so the view keeps its existing
     * background.
     */
    private fun styleGradient(view: View, color: String?) {
        try {
            val colorInt = Color.parseColor(color)
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(colorInt, Color.TRANSPARENT)
            )
            view.background = gradient
        } catch (e: Exception) {
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back to the page records another view event.
        com.belravel.common.android.analytics.AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id, null, null)
    }

    companion object {

        /**
         * Bundle key under which newInstance stores the page and onCreate reads it back.
         */
        private val ARG_PAGE = "onboarding page fragment onboarding page argument"

        /**
         * Puts the page into the fragment's arguments, which the system keeps across recreation.
         */
        fun newInstance(page: com.belravel.common.android.onboarding.modern.Page): OnboardingPageFragment {
            val fragment = OnboardingPageFragment()

            val args = Bundle()
            args.putParcelable(ARG_PAGE, page)
            fragment.arguments = args

            return fragment
        }
    }
}
