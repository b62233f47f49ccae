/*
 * Builds a title bar view from a DynamicTitleBarData. It inflates one layout, optionally hosts a
 * radio view, and for the left, middle and right slots shows an image loaded by Picasso, with an
 * optional click URL handed to BaseApplication.urlResolver. The middle slot picks between a
 * wordmark, a generic image, a mode logo with a tinted arrow, or plain title text. The caller gets
 * the view back, or null when any step throws.
 */
package com.belravel.common.android.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.R
import com.belravel.common.android.application.BaseApplication
import com.belravel.common.android.mode.ModeManager
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.config.BaseConfig
import com.belravel.common.integration.util.URLResolver

class DynamicTitlebarInflater(val activity: Activity, val data: DynamicTitleBarData) {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * The layout is inflated with attachToRoot false, so the caller must add the returned view;
     * parent only supplies layout params. titleText and textColor matter only when the middle slot
     * falls through to plain text.
     */
    fun constructTitlebar(parent: ViewGroup, titleText: String, textColor: Int, backgroundColor: Int, titlebarDefaultLogoResourceId: Int, radioView: View?,  hasRadioStream: Boolean) = try {
        val titlebar = inflater.inflate(R.layout.dynamic_titlebar_layout, parent, false)
        val titleView = titlebar.findViewById<AppCompatTextView>(R.id.title_view)
        val leftImage = titlebar.findViewById<ImageView>(R.id.title_bar_left_image)
        val middleImage = titlebar.findViewById<ImageView>(R.id.title_bar_middle_image)
        val rightImage = titlebar.findViewById<ImageView>(R.id.title_bar_right_image)
        val radioButton = titlebar.findViewById<ViewGroup>(R.id.radio_button)

        // radioView is added whether or not hasRadioStream is set; the button is made visible only
        // when it is. addView throws if radioView already has a parent, which leads to the catch
        // and a null result.
        radioView?.let {
            Log.d("DynamicTitlebar", "constructTitlebar() called with enable radio ")
            if (hasRadioStream)
                radioButton.show()

            radioButton.addView(radioView)
        }

        titlebar.setBackgroundColor(backgroundColor)
        if (data.leftViewType == DynamicTitleBarData.Type.GENERIC) {
            // The blank check keeps an empty path away from Picasso, which rejects it. The image
            // view is shown even without a URL.
            if (data.leftImageUrl.isNotBlank()) {
                Picasso.get().load(data.leftImageUrl).into(leftImage)
            }
            leftImage.show()
            // A click listener is set only when a click URL exists, and it resolves that URL with
            // PUSH_TOP.
            if (data.leftImageClickUrl.isNotBlank()) leftImage.setOnClickListener {
                BaseApplication.urlResolver.intentForUrl(data.leftImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP)
            }
        }
        if (data.rightViewType == DynamicTitleBarData.Type.GENERIC) {
            if (data.rightImageUrl.isNotBlank()) Picasso.get().load(data.rightImageUrl).into(rightImage)
            rightImage.show()
            if (data.rightImageClickUrl.isNotBlank()) rightImage.setOnClickListener {
                BaseApplication.urlResolver.intentForUrl(data.rightImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP)
            }
        }
        if (data.middleViewType == DynamicTitleBarData.Type.WORDMARK) {
            // Loads the caller's logo resource. Picasso loads asynchronously, so the image appears
            // after this method returns.
            Picasso.get().load(titlebarDefaultLogoResourceId).into(middleImage)
            middleImage.show()
            if (data.middleImageClickUrl.isNotBlank()) middleImage.setOnClickListener {
                BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP)
            }
        } else if (data.middleViewType == DynamicTitleBarData.Type.GENERIC) {
            if (data.middleImageUrl.isNotBlank()) Picasso.get().load(data.middleImageUrl).into(middleImage)
            middleImage.show()
            if (data.middleImageClickUrl.isNotBlank()) middleImage.setOnClickListener {
                BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP)
            }
        } else {
            // This branch runs when the type is neither WORDMARK nor GENERIC. A menu activity with
            // a mode switcher gets the current mode's logo and a down arrow, and any other
            // activity gets the title text.
            if (activity is YinzMenuActivity && activity.hasModeSwitcher()) {
                // addView needs a ViewGroup root; if the root is not one, the middle slot stays
                // hidden and no title is shown.
                if (titlebar is ViewGroup) {

                    if (!TextUtils.isEmpty(ModeManager.getCurrentMode().titlebarLogoUrl))
                        Picasso.get().load(ModeManager.getCurrentMode().titlebarLogoUrl).into(middleImage)

                    middleImage.show()
                    middleImage.contentDescription = activity.getString(R.string.accessibility_app_mode_button)

                    // These constraints centre the arrow vertically and place it just after the
                    // middle image. They take effect only when the root is a ConstraintLayout.
                    val arrowLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    arrowLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    arrowLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    arrowLayoutParams.startToEnd = middleImage.id
                    val arrowView = ImageView(activity)
                    // A missing drawable fails here with a NullPointerException, which the catch
                    // turns into null.
                    val arrowDrawable = ContextCompat.getDrawable(activity, YinzMenuActivity.RESOURCE_ID_ARROW_DOWN)!!
                    arrowView.setImageDrawable(arrowDrawable)

                    // mutate() gives this drawable its own state, so the tint does not reach other
                    // users of the same resource. parseColor throws on a malformed colour string,
                    // which also yields null.
                    DrawableCompat.setTint(arrowDrawable.mutate(), Color.parseColor(BaseConfig.getArrowColor()))
                    titlebar.addView(arrowView, arrowLayoutParams)
                }
            } else {
                titleView.text = titleText
                titleView.show()
                titleView.setTextColor(textColor)
            }
        }
        titlebar
    } catch (ex: Exception) {
        DLog.e("Error Inflating dynamic titlebar based of Style node", ex)
        null
    }
}
