/*
 * Inflates a row of ticket action buttons (send, sell, experience, more options) and forwards
 * their clicks to a TmxTicketsPagerContract.Presenter. Each constructor only inflates the layout;
 * setViews must run next, because it looks up and assigns every lateinit view field that the other
 * methods use. After that, the presenter side drives the row through the setters: enabling
 * buttons, hiding whole button slots, and swapping a button's label for a spinner while a send or
 * sell action is loading. Button backgrounds take the branding color, while text and spinners take
 * the theme color.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.google.android.material.button.MaterialButton
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkTheme
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil
import com.dranotix.presencesdk.util.TypeFaceUtil

class ModuleSendSellButtons : LinearLayout {
    /**
     * These lateinit fields stay unassigned until setViews runs, so calling any setter before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var btnSendTickets: MaterialButton
    private lateinit var btnSellTickets: MaterialButton
    private lateinit var btnMoreOptions: MaterialButton
    private lateinit var btnExperience: MaterialButton

    private lateinit var btnSendProgress: ProgressBar
    private lateinit var btnSellProgress: ProgressBar

    /**
     * The display methods toggle these wrappers rather than the buttons, so a hidden slot takes no
     * space in the row.
     */
    private lateinit var flSellTicketsWrapper: FrameLayout
    private lateinit var flExperienceWrapper: FrameLayout
    private lateinit var flMoreOptionsWrapper: FrameLayout

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Attaches the layout directly to this view, with this as root. It binds nothing, so the views
     * exist but the fields and listeners are unset until setViews.
     */
    fun init() {
        LinearLayout.inflate(context,
                R.layout.presence_sdk_action_buttons_events, this)
    }

    /**
     * Binds the views and attaches click listeners, each calling one presenter method. Calling it
     * again rebinds the same views and replaces the listeners with ones for the new presenter.
     */
    fun setViews(presenter: TmxTicketsPagerContract.Presenter) {
        btnSendTickets = findViewById(R.id.presence_sdk_btn_send_tickets)
        btnSendTickets.setOnClickListener { presenter.startTransfer() }

        btnSendProgress = findViewById(R.id.presence_sdk_btn_send_progress)
        flSellTicketsWrapper = findViewById(R.id.presence_sdk_fl_sell_tickets_wrapper)

        btnSellTickets = findViewById(R.id.presence_sdk_btn_sell_tickets)
        btnSellTickets.setOnClickListener { presenter.startResale() }

        btnSellProgress = findViewById(R.id.presence_sdk_btn_sell_progress)
        flExperienceWrapper = findViewById(R.id.presence_sdk_fl_experience_wrapper)
        btnExperience = findViewById(R.id.presence_sdk_btn_experience)
        btnExperience.setOnClickListener { presenter.experienceBtnClick() }

        flMoreOptionsWrapper = findViewById(R.id.presence_sdk_fl_more_options_wrapper)
        btnMoreOptions = findViewById(R.id.presence_sdk_btn_more_options)
        btnMoreOptions.setOnClickListener { presenter.onMoreOptionsTapped() }

        // Theming has to follow the lookups because it reads the fields just assigned.
        setButtonTheme(btnSendTickets, btnSellTickets, btnExperience, btnMoreOptions)

        tintProgressIndicators()

        // The more options button is the only button not passed to TypeFaceUtil here.
        TypeFaceUtil.setTypeFace(arrayListOf(btnSellTickets, btnSendTickets, btnExperience))
    }

    /**
     * While loading, the label is cleared and the sibling spinner shown; afterwards the label is
     * reset from the string resource, so any text set elsewhere is overwritten.
     */
    fun setTransferButtonProgress(isLoading: Boolean) {
        if (isLoading) {
            btnSendTickets.text = ""
        } else {
            btnSendTickets.setText(R.string.presence_sdk_send_tickets)
        }
        btnSendProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setResaleButtonProgress(isLoading: Boolean) {
        if (isLoading) {
            btnSellTickets.text = ""
        } else {
            btnSellTickets.setText(R.string.presence_sdk_sell_tickets)
        }
        btnSellProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setSendTicketsState(enabled: Boolean) {
        btnSendTickets.isEnabled = enabled
    }

    fun setSellButtonState(enabled: Boolean) {
        btnSellTickets.isEnabled = enabled
    }

    fun setExperienceButtonState(enabled: Boolean) {
        btnExperience.isEnabled = enabled
    }

    fun setMoreOptionsButtonState(enabled: Boolean) {
        btnMoreOptions.isEnabled = enabled
    }

    fun displaySellActionButton(display: Boolean) {
        flSellTicketsWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    fun displayExperienceActionButton(display: Boolean) {
        flExperienceWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    fun displayMoreOptionsButton(display: Boolean) {
        flMoreOptionsWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Writes the button's screen x and y into screenPos, which must hold at least two ints.
     */
    fun getSendBtnLocationOnScreen(screenPos: IntArray) {
        btnSendTickets.getLocationOnScreen(screenPos)
    }

    fun getSendTicketsButton(): Button {
        return btnSendTickets
    }

    /**
     * A ColorStateList picks the first state set that matches, so an enabled button gets
     * brandColor and any other button gets the alpha-adjusted variant. The text color is the same
     * in both states.
     */
    private fun setButtonTheme(vararg btns: Button) {
        val brandColor = PresenceSdkBrandingColor.getBrandingColor(context)

        val theme: PresenceSdkTheme = PresenceSdkThemeUtil.getTheme(context)
        val color = theme.color

        // The 0.5f factor is handed to CommonUtils, which derives the disabled tint from
        // brandColor.
        val disabledBrandColor = CommonUtils.getColorWithAlpha(brandColor, 0.5f)

        // Enabled buttons use the brand color, disabled ones a half-transparent variant of it
        val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
                brandColor,
                disabledBrandColor
        )

        val buttonStateList = ColorStateList(states, colors)
        for (singleBtn in btns) {
            singleBtn.backgroundTintList = buttonStateList
            singleBtn.setTextColor(color)
        }
    }

    /**
     * Uses one theme color for both spinners in every state, applied only as the progress tint.
     */
    private fun tintProgressIndicators() {
        val theme: PresenceSdkTheme = PresenceSdkThemeUtil.getTheme(context)
        val color = theme.color

        val colorStateList= ColorStateList.valueOf(color);
        this.btnSendProgress.setProgressTintList(colorStateList);
        this.btnSellProgress.setProgressTintList(colorStateList);
    }
}
