/*
 * Shows one onboarding page: it reads a Page from the fragment arguments, looks up the page's
 * Style through the ModernOnboardingManager singleton, and binds both to a data-binding layout.
 * The layout has an HTML description web view, up to three styled buttons and a skip button.
 * Clicks are forwarded to the host activity through OnboardingPageInteractionListener and recorded
 * with AnalyticsManager. The lifecycle order matters: onAttach sets the listener, onCreate loads
 * the page and may launch its actions, and onCreateView builds the UI from what onCreate stored.
 * Instances should come from newInstance so the page argument exists.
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
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.YinzWebViewClient
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingDetailPageBinding
import kotlin.text.Charsets

class OnboardingDetailPageFragment : Fragment() {
    /**
     * Null until onCreate reads it from the arguments, and null for good if the fragment was not
     * created by newInstance.
     */
    private var page: Page? = null
    /**
     * Looked up once per onCreate, and the lookup is passed the page even when it is null; a null
     * style makes onCreateView skip all binding.
     */
    private var style: Style? = null
    private var pageNumber = 0

    /**
     * The host activity, held only between onAttach and onDetach; every use is a safe call, so
     * events after detach are dropped.
     */
    private var listener: OnboardingPageInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener fails fast with
        // IllegalStateException instead of silently losing every click.
        if (context is OnboardingPageInteractionListener) {
            listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = arguments?.getParcelable(ARG_1)
        style = ModernOnboardingManager.getInstance().getStyleForPage(page)
        // The page's actions are handed to the host along with nextPageId before any view exists,
        // and again on every onCreate, including recreation after a configuration change.
        if (page!!.actions != null) {
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentOnboardingDetailPageBinding =
            DataBindingUtil.inflate<FragmentOnboardingDetailPageBinding>(
                inflater, R.layout.fragment_onboarding_detail_page,
                container, false
            )
        // If either page or style is missing, the bare inflated layout is returned with no data,
        // button setup or skip handler.
        if (page != null && style != null) {
            binding.page = page
            binding.style = style

            // Both helpers use page!! and style!!, which is only sound inside this null check.
            styleContent(binding)
            setupButtons(binding)

            // Skip passes the page's nextPageId, so the host decides where skipping leads; the
            // analytics call carries only the page id.
            binding.buttonSkip.setOnClickListener { v ->
                listener?.onSkipClick(page?.nextPageId)
                AnalyticsManager.registerAction(
                    "ONBOARDING_SKIP",
                    page?.id,
                    null,
                    null
                )
            }
        }
        return binding.root
    }

    /**
     * Maps the first three entries of page.buttons onto views; any further entries are ignored,
     * and the third entry always uses buttonThree whatever the orientation.
     */
    private fun setupButtons(binding: FragmentOnboardingDetailPageBinding) {
        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        } else {
            // Assigned from the vertical or the horizontal pair below
            lateinit var button1: TextView
            lateinit var button2: TextView
            // Any buttonOrientation other than HORIZONTAL, including none, uses the vertical
            // buttons.
            if (page?.buttonOrientation != Orientation.HORIZONTAL) {
                button1 = binding.buttonOne
                button2 = binding.buttonTwo
            } else {
                button1 = binding.buttonOneHorizontal
                button2 = binding.buttonTwoHorizontal
            }


            if (page!!.buttons == null) {
                binding.buttonOne.visibility = View.GONE
                button2.visibility = View.GONE
                binding.buttonThree.visibility = View.GONE
            } else {
                // The size checks are independent and run in order, so later ones override
                // visibility set earlier. With 1 button, button2 and buttonThree are hidden at
                // 138-139. With 2, button2 is shown again and buttonThree stays hidden. With 3,
                // all are shown. An empty list matches no branch and leaves visibilities
                // unchanged.
                if (page!!.buttons!!.size > 0) {
                    button1.text = page?.buttons?.get(0)?.text
                    // The handler re-reads page.buttons at click time rather than capturing the
                    // button object.
                    button1.setOnClickListener { v ->
                        listener?.onButtonClick(
                            page?.buttons?.get(
                                0
                            )?.targetPageId,
                            page?.buttons?.get(0)?.actions
                        )
                        AnalyticsManager.registerAction(
                            "ONBOARDING_CLICK",
                            page?.buttons?.get(0)?.id,
                            "ONBOARDING",
                            page?.id
                        )
                    }
                    val style1 =
                        ModernOnboardingManager.getInstance()
                            .getUnselectedStyleForButton(page!!.buttons?.get(0))
                    // A "BAR" button type selects the rectangle background; anything else,
                    // including no style at all, selects the default one. mutate() gives this view
                    // its own drawable state, so recoloring does not leak to other views that use
                    // the same resource; the cast requires the resource to inflate as a
                    // GradientDrawable.
                    val drawable: GradientDrawable = ContextCompat.getDrawable(
                        button1.context,
                        if (style1 != null && style1.buttonType == "BAR") R.drawable.onboarding_button_background_rectangle else R.drawable.onboarding_button_background
                    )
                        ?.mutate() as GradientDrawable
                    // Without an unselected style the mutated drawable is never applied, and the
                    // button keeps the background from its layout.
                    if (style1 != null) {
                        styleButton(button1, drawable, style1)
                    }
                    button1.visibility = View.VISIBLE

                    button2.visibility = View.GONE
                    binding.buttonThree.visibility = View.GONE
                }
                // Same steps as the first button, applied to index 1 and button2.
                if (page!!.buttons!!.size > 1) {
                    button2.visibility = View.VISIBLE
                    button2.text = page?.buttons?.get(1)?.text
                    val style2 =
                        ModernOnboardingManager.getInstance()
                            .getUnselectedStyleForButton(page!!.buttons?.get(1))
                    val drawable2: GradientDrawable = ContextCompat.getDrawable(
                        button2.context,
                        if (style2 != null && style2.buttonType == "BAR") R.drawable.onboarding_button_background_rectangle else R.drawable.onboarding_button_background
                    )
                        ?.mutate() as GradientDrawable
                    if (style2 != null) {
                        styleButton(button2, drawable2, style2)
                    }
                    button2.setOnClickListener { v ->
                        listener?.onButtonClick(
                            page?.buttons?.get(
                                1
                            )?.targetPageId,
                            page?.buttons?.get(1)?.actions
                        )
                        AnalyticsManager.registerAction(
                            "ONBOARDING_CLICK",
                            page?.buttons?.get(1)?.id,
                            "ONBOARDING",
                            page?.id
                        )
                    }

                    binding.buttonThree.visibility = View.GONE
                }
                // Same steps again for index 2, always on buttonThree.
                if (page!!.buttons!!.size > 2) {
                    binding.buttonThree.visibility = View.VISIBLE
                    binding.buttonThree.text = page?.buttons?.get(2)?.text
                    val style3 =
                        ModernOnboardingManager.getInstance()
                            .getUnselectedStyleForButton(page!!.buttons?.get(2))
                    val drawable3 = ContextCompat.getDrawable(
                        binding.buttonThree.context,
                        if (style3 != null && style3.buttonType == "BAR") {
                            R.drawable.onboarding_button_background_rectangle
                        } else {
                            R.drawable.onboarding_button_background
                        }
                    )
                        ?.mutate() as GradientDrawable
                    if (style3 != null) {
                        styleButton(binding.buttonThree, drawable3, style3)
                    }

                    binding.buttonThree.setOnClickListener {
                        listener?.onButtonClick(
                            page?.buttons?.get(
                                2
                            )?.targetPageId,
                            page?.buttons?.get(2)?.actions
                        )
                        AnalyticsManager.registerAction(
                            "ONBOARDING_CLICK",
                            page?.buttons?.get(2)?.id,
                            "ONBOARDING",
                            page?.id
                        )
                    }
                }
            }
        }
    }

    /**
     * Margins are applied only to non-BAR buttons, so BAR buttons keep their layout spacing.
     * setMargins takes raw pixels, so the 8 is not density-scaled, and the cast requires the
     * button's parent to be a LinearLayout.
     */
    private fun styleButton(view: TextView, background: GradientDrawable, style1: Style) {
        if (style1.buttonType != "BAR") {
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(8, 8, 8, 8)
            view.layoutParams = params
        }

        // Each color is parsed in its own try block, so a color that throws while parsing, such as
        // a bad hex string, skips just that property while the others still apply.
        try {
            background.setColor(Color.parseColor(style1.backgroundColor))
        } catch (e: Exception) {
        }

        try {
            // The stroke is 3 dp, converted to pixels by UiUtils.dpToPixels; it is drawn in the
            // border color.
            background.setStroke(
                UiUtils.dpToPixels(3),
                Color.parseColor(style1.borderColor)
            )
        } catch (e: Exception) {
        }

        try {
            view.setTextColor(Color.parseColor(style1.textColor))
        } catch (e: Exception) {
        }

        // The background is assigned only after coloring, so the view shows the finished drawable.
        view.background = background
        view.invalidate()
    }

    private fun styleContent(binding: FragmentOnboardingDetailPageBinding) {
        // The description is wrapped in a small document whose CSS body color is the page style's
        // textColor. For example, "#FFFFFF" yields body{color: #FFFFFF; ...}.
        if (!page!!.descriptionHtml.isNullOrEmpty()) {
            val html =
                "<html><head><style type=\"text/css\">body{color: " + style!!.textColor + "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>" + page!!.descriptionHtml + "</html>"
            // Base64 encoding keeps characters such as '#' and '%' in the colors and markup from
            // being read as URL syntax by loadData.
            val encodedDescription =
                Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            binding.contentViewHtml.loadData(encodedDescription, "text/html", "base64")
        }
        // The web view is made transparent even when there is no description, so the page
        // background shows through.
        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)

        // requireActivity is safe to call here because onCreateView runs only while the fragment
        // is attached.
        binding.contentViewHtml.webViewClient =
            YinzWebViewClient(requireActivity(), binding.contentViewHtml)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * A view event is logged on every resume, including when the user returns to this page from
     * the background.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.registerAction(
            "ONBOARDING_VIEW",
            page?.id,
            null,
            null
        )
    }


    companion object {
        private const val ARG_1 = "onboarding page fragment onboarding page argument"

        /**
         * This is the path that stores the page under ARG_1, which onCreate's page!! relies on.
         */
        fun newInstance(page: Page): OnboardingDetailPageFragment {
            val args = Bundle()
            args.putParcelable(ARG_1, page)
            val fragment = OnboardingDetailPageFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
