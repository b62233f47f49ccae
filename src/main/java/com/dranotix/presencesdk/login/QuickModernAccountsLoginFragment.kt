/*
 * Shows a themed quick sign-in screen for either the host or the team backend, which can open
 * ModernAccountsLoginActivity. newInstance puts the backend in the fragment arguments, and
 * getBackend reads it back to pick the host or team version of each string resource. Each chosen
 * string is passed to the localization map's getString, and most of the results then get the team
 * display name filled in by the wildcard replacer. onViewCreated must set the colors, the string
 * reader and the localization map before setViews runs, because every setter reads those fields.
 * If the config enables auto quick login, the activity is launched as soon as the views are set
 * up.
 */
package com.dranotix.presencesdk.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.dranotix.presencesdk.PresenceSDK
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.localization.LocalizationFacade
import com.dranotix.presencesdk.localization.LocalizationMap
import com.dranotix.presencesdk.localization.WildCardReplacer
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil
import com.dranotix.presencesdk.util.StringReader
import com.dranotix.presencesdk.util.TmxWebUriHelper
import com.dranotix.presencesdk.util.dpToPx
import java.io.Serializable

class QuickModernAccountsLoginFragment: Fragment() {

    private val wildCardReplacer = WildCardReplacer()
    /**
     * Both colors stay 0 until onViewCreated loads them from the theme and the branding settings.
     */
    private var textColor: Int = 0
    private var brandingColor: Int = 0
    /**
     * These are lateinit, so any setter called before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var localizationMap: LocalizationMap
    private lateinit var stringReader: StringReader

    companion object {

        /**
         * The backend goes into the arguments bundle under BACKEND_TYPE, so it is restored when
         * the framework re-creates the fragment.
         */
        fun newInstance(backend: TMLoginApi.BackendName): QuickModernAccountsLoginFragment {
            return QuickModernAccountsLoginFragment().apply {
                this.arguments = Bundle().apply {
                    this.putSerializable(BACKEND_TYPE, backend)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.presence_sdk_quick_modern_accounts_activity,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val theme = PresenceSdkThemeUtil.getTheme(requireContext())
        textColor = theme.color
        brandingColor = PresenceSdkBrandingColor.getBrandingColor(context)

        stringReader = StringReader(requireContext())
        localizationMap = LocalizationFacade(requireContext()).buildLocalization()

        setViews()

        autoTeamLogin()
    }

    /**
     * Falls back to HOST when there are no arguments or the stored value is not a BackendName.
     */
    private fun getBackend(): TMLoginApi.BackendName {
        val serializable: Serializable? = arguments?.getSerializable(BACKEND_TYPE)
        return if(serializable is TMLoginApi.BackendName) {
            serializable
        } else {
            TMLoginApi.BackendName.HOST
        }
    }

    /**
     * Runs after setViews, so the screen is fully styled behind the launched activity; the
     * fragment itself is not removed.
     */
    private fun autoTeamLogin() {
        ConfigManager.getInstance(requireContext()).let {
            if (it.autoQuickLogin) {
                goToModernAccountsActivity()
            }
        }
    }

    private fun setViews() {
        setTitle()
        setSubtitleText()
        setBackgroundColor()
        setBoxBackgroundColor()
        setInfoTitle()
        setInfoBody()
        setPoweredByTextColor()
        setVersion()
        setButton()
    }

    private fun setTitle() {
        val quickLaunchTitle = getTitleString()
        val titleText = localizationMap.getString(quickLaunchTitle)
        requireView().findViewById<TextView>(R.id.presence_sdk_tv_title_ql).text = titleText
        requireView().findViewById<TextView>(R.id.presence_sdk_tv_title_ql).setTextColor(textColor)
    }

    private fun getTitleString(): String {
        return if(getBackend() == TMLoginApi.BackendName.HOST) {
            stringReader.read(R.string.host_quick_launch_title)
        } else {
            stringReader.read(R.string.team_quick_launch_title)
        }
    }

    private fun setSubtitleText() {
        val quickLaunchSubtitle = getSubtitleString()
        // Unlike the title, the subtitle and info title get the team name substituted through the
        // wildcard replacer.
        var subtitleText = localizationMap.getString(quickLaunchSubtitle)
        subtitleText = getStringWithTeamName(subtitleText)
        requireView().findViewById<TextView>(R.id.presence_sdk_tv_subtitle_ql).text = subtitleText
        requireView().findViewById<TextView>(R.id.presence_sdk_tv_subtitle_ql).setTextColor(textColor)
    }

    private fun getSubtitleString(): String {
        return if(getBackend() == TMLoginApi.BackendName.HOST) {
            stringReader.read(R.string.host_quick_launch_subtitle)
        } else {
            stringReader.read(R.string.team_quick_launch_subtitle)
        }
    }

    private fun setBackgroundColor() {
        requireView().findViewById<ConstraintLayout>(R.id.presence_sdk_parent_ql).setBackgroundColor(
            brandingColor
        )
    }

    private fun setBoxBackgroundColor() {
        val customMessageBox = requireView().findViewById<LinearLayout>(R.id.presence_sdk_custom_msg_ql)
        // The cast requires the message box background in the layout to be a GradientDrawable; any
        // other drawable type throws ClassCastException here.
        val shape = customMessageBox.background as GradientDrawable

        // Dark branding colors get a grey border so the box stays visible
        val borderColor: Int
        // Only pure black and the black pearl resource count as dark here; any other branding
        // color becomes its own border.
        if(brandingColor == Color.BLACK || brandingColor == ContextCompat.getColor(requireContext(), R.color.presence_sdk_black_pearl)) {
            borderColor = 0xFF404040.toInt()
        } else {
            borderColor = brandingColor
        }

        shape.setStroke(requireContext().dpToPx(1f).toInt(), borderColor)
        // Keeps a quarter of the branding color and fades toward transparent, so opaque red
        // 0xFFFF0000 becomes about 0x3F3F0000, a translucent tint.
        shape.setColor(ColorUtils.blendARGB(brandingColor, Color.TRANSPARENT, 0.75f))
    }

    private fun setInfoTitle() {
        val infoTitle = getInfoTitleString()
        var titleText = localizationMap.getString(infoTitle)
        titleText = getStringWithTeamName(titleText)
        requireView().findViewById<TextView>(R.id.presence_sdk_info_title_ql).text = titleText
        requireView().findViewById<TextView>(R.id.presence_sdk_info_title_ql).setTextColor(textColor)
    }

    private fun getInfoTitleString(): String {
        return if(getBackend() == TMLoginApi.BackendName.HOST) {
            stringReader.read(R.string.host_quick_launch_info_title)
        } else {
            stringReader.read(R.string.team_quick_launch_info_title)
        }
    }

    private fun setInfoBody() {
        val infoText = getInfoBodyString()
        val formattedUrlString = localizationMap.getString(infoText)
        // An empty or whitespace-only localized body hides the whole message box, including the
        // info title set just before.
        if(formattedUrlString.isBlank()) {
            val messageBox = requireView().findViewById<LinearLayout>(R.id.presence_sdk_custom_msg_ql)
            messageBox.visibility = View.GONE
            return
        }
        // The team name is substituted before HTML parsing, so any markup in the name is parsed
        // too.
        val infoBody = HtmlCompat.fromHtml(getStringWithTeamName(formattedUrlString),
            HtmlCompat.FROM_HTML_MODE_LEGACY)
        requireView().findViewById<TextView>(R.id.presence_sdk_info_body_ql).text = infoBody
        // handleUrlClicks reads the TextView's current text, so it must run after the parsed body
        // is assigned.
        requireView().findViewById<TextView>(R.id.presence_sdk_info_body_ql).handleUrlClicks { url ->
                TmxWebUriHelper.openWebUriWebView(requireActivity(), url)
            }
        requireView().findViewById<TextView>(R.id.presence_sdk_info_body_ql).setTextColor(textColor)
        // Links are forced to white whatever the theme text color is.
        requireView().findViewById<TextView>(R.id.presence_sdk_info_body_ql).setLinkTextColor(Color.WHITE)
    }

    private fun getInfoBodyString(): String {
        return if(getBackend() == TMLoginApi.BackendName.HOST) {
            stringReader.read(R.string.host_quick_launch_info_body)
        } else {
            stringReader.read(R.string.team_quick_launch_info_body)
        }
    }

    private fun setPoweredByTextColor() {
        requireView().findViewById<TextView>(R.id.presence_sdk_version_powered_by_ql).setTextColor(textColor)
    }

    private fun setVersion() {
        // Shows the SDK version with a "v" prefix, for example "v2.3.0".
        requireView().findViewById<TextView>(R.id.presence_sdk_version_ql).text = ("v" + PresenceSDK.getPresenceSDK(
            requireContext()).versionNumber)
        requireView().findViewById<TextView>(R.id.presence_sdk_version_ql).setTextColor(textColor)
    }

    private fun setButton() {
        val teamName = getTeamName()
        // The button label is a format resource that takes the team display name as its argument.
        requireView().findViewById<Button>(R.id.presence_sdk_btn_sign_in_ql).text =
            getString(R.string.presence_sdk_sign_in_team_button_modern_accounts, teamName)
        setButtonColor()
        requireView().findViewById<Button>(R.id.presence_sdk_btn_sign_in_ql).setOnClickListener {
            goToModernAccountsActivity()
        }
    }

    private fun setButtonColor() {
        val primaryColor = PresenceSdkBrandingColor.getTicketColor(requireContext())
        requireView().findViewById<Button>(R.id.presence_sdk_btn_sign_in_ql).setTextColor(textColor)
        // The selector drawable is tinted with the ticket color through an SRC_IN filter, which
        // keeps the drawable's shape and replaces its color.
        val xmlFile = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.presence_sdk_action_buttons_events_selector
        )
        xmlFile?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            primaryColor,
            BlendModeCompat.SRC_IN
        )
        requireView().findViewById<Button>(R.id.presence_sdk_btn_sign_in_ql).background = xmlFile
    }

    private fun getTeamName(): String {
        val config = ConfigManager.getInstance(requireContext())
        return config.teamDisplayName
    }

    private fun getStringWithTeamName(string: String): String {
        return wildCardReplacer.replace(string, getTeamName())
    }

    private fun goToModernAccountsActivity() {
        // The activity gets a flag to start modern accounts straight away and receives the same
        // backend this fragment was created with.
        val intent = Intent(requireActivity(), ModernAccountsLoginActivity::class.java)
        intent.putExtra("start_modern_accounts", true)
        intent.putExtra("backend", getBackend())
        startActivity(intent)
    }
}
