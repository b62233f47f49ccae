/*
 * A ConstraintLayout that inflates a base module layout holding a header container and three
 * material buttons. On construction it fills itself and reads the SDK branding color and theme
 * text color. Callers can then swap the header, give each button its text and attach click
 * listeners. Setting a button's text also themes it with those colors and makes it visible.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkTheme
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil

class ModuleBase : ConstraintLayout {

    /**
     * Used by setButtonTheme as the button background tint; this literal holds only until init
     * replaces it with the SDK branding color.
     */
    @ColorInt
    private var brandingColor: Int = 0xFF026CDF.toInt()

    /**
     * Used as the button text color; init replaces it with the color of the current SDK theme.
     */
    @ColorInt
    private var textColor: Int = 0xFFFFFFFF.toInt()

    /**
     * Every constructor calls init, so the layout is inflated and the colors are resolved
     * whichever constructor creates the view.
     */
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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        // Inflation comes first so that later findViewById calls in the setters find the header
        // container and buttons.
        inflateView()

        brandingColor = PresenceSdkBrandingColor.getBrandingColor(context)

        val theme: PresenceSdkTheme = PresenceSdkThemeUtil.getTheme(context)
        textColor = theme.getColor()
    }

    private fun inflateView() {
        // Passing this as root attaches the inflated children directly under this view.
        inflate(context, R.layout.presence_sdk_base_module_layout, this)
    }

    fun setHeader(view: View) {
        with(findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)) {
            // Clearing the container first makes each setHeader call replace the header rather
            // than stack another one.
            removeAllViews()
            addView(view)

            // After addView the view holds ConstraintLayout params generated by the container, so
            // the cast holds. Top, start and end are pinned to the container, and the bottom is
            // left free.
            view.layoutParams = (view.layoutParams as LayoutParams).apply {
                topToTop = R.id.presence_sdk_header_container
                startToStart = R.id.presence_sdk_header_container
                endToEnd = R.id.presence_sdk_header_container
            }
        }
    }

    /**
     * xml is a layout resource id, inflated straight into the emptied header container.
     */
    fun setHeader(xml: Int) {
        with(findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)) {
            removeAllViews()
            inflate(context, xml, this)
        }
    }

    fun setHeader(imageView: ImageView) {
        with(findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)) {
            removeAllViews()
            addView(imageView)

            imageView.layoutParams = (imageView.layoutParams as LayoutParams).apply {
                topToTop = R.id.presence_sdk_header_container
                startToStart = R.id.presence_sdk_header_container
                endToEnd = R.id.presence_sdk_header_container
            }

            // adjustViewBounds lets the image keep its aspect ratio while it is stretched between
            // start and end.
            imageView.adjustViewBounds = true
        }
    }

    /**
     * Setting the text also applies the theme colors and makes the button visible, so a button
     * shows up once its text is set.
     */
    fun setLeftButtonText(text: String) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn1).apply {
            setButtonTheme(this)
            visibility = View.VISIBLE
            setText(text)
        }
    }

    fun setMiddleButtonText(text: String) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn2).apply {
            setButtonTheme(this)
            visibility = View.VISIBLE
            setText(text)
        }
    }

    fun setRightButtonText(text: String) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn3).apply {
            setButtonTheme(this)
            visibility = View.VISIBLE
            setText(text)
        }
    }

    /**
     * Only attaches the listener; it changes neither visibility nor colors.
     */
    fun setLeftClickListener(listener: (View) -> Unit) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn1).setOnClickListener(listener)
    }

    fun setMiddleClickListener(listener: (View) -> Unit) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn2).setOnClickListener(listener)
    }

    fun setRightClickListener(listener: (View) -> Unit) {
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn3).setOnClickListener(listener)
    }

    private fun setButtonTheme(button: MaterialButton) {
        button.setTextColor(textColor)
        // ColorStateList.valueOf gives the same branding tint in every button state, including
        // pressed and disabled.
        button.backgroundTintList = ColorStateList.valueOf(brandingColor)
    }
}
