/*
 * Combines an inflated label and progress bar into one button that shows either the label or the
 * spinner, to mark a normal or loading state.
 */
package com.dranotix.presencesdk.transfer.inapp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dranotix.presencesdk.R

class ButtonAcceptInvite : FrameLayout {
    lateinit var textView: TextView
    lateinit var progressBar: ProgressBar

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Every constructor calls this, so textView and progressBar are set before any other method
     * uses them; inflate attaches the layout to this frame, so findViewById searches it.
     */
    private fun initView(context: Context) {
        inflate(context, R.layout.presence_sdk_action_buttons_accept_transfer_invite, this).apply {
            textView = findViewById(R.id.presence_sdk_transfer_inapp_accept_button_text)
            progressBar = findViewById(R.id.presence_sdk_transfer_inapp_accept_button_loader)
        }
    }

    /**
     * The same listener goes on the inner text view as well as the frame, so a tap on either one
     * calls it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        textView.setOnClickListener(listener)
        super.setOnClickListener(listener)
    }

    fun setNormalState() {
        textView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden view's space, so the button's size stays the
        // same when it switches state.
        progressBar.visibility = View.INVISIBLE
    }

    fun setLoadingState() {
        progressBar.visibility = View.VISIBLE
        textView.visibility = View.INVISIBLE
    }
}
