/*
 * An image button that starts a system share of the given data when tapped, once setShareData has
 * been called. The tap acts only when the view's context is a YinzActivity and does nothing
 * otherwise.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.model.ShareData
import com.belravel.nba.mobile.social.ShareLauncher

class YCShareButtonView : ImageView {

    constructor(context: Context) : super(context) { }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {

    }

    fun setShareData(shareData: ShareData, resourceMajor: String?, resourceMinor: String?)
    {
        // Each call replaces the previous click listener, so the last shareData given wins, and a
        // new ShareLauncher is built on every tap with the possibly null resource values.
        setOnClickListener { v ->
            if (v.context != null && v.context is YinzActivity) {
                val shareLauncher = ShareLauncher(v.context as YinzActivity, resourceMajor, resourceMinor)
                shareLauncher.setShareData(shareData)
                shareLauncher.systemShare()
            }
        }
    }
}
