/*
 * Parses a title bar's left, middle and right slots from a style Node. Each slot has a view type,
 * an image URL and a click URL. All of them are read once in init. hasChanges then reports whether
 * any slot differs from a plain layout.
 */
package com.belravel.common.android.model

import com.belravel.common.android.xml.Node
import java.io.Serializable

class DynamicTitleBarData(style: Node): Serializable {
    enum class Type {
        GENERIC, WORDMARK, UNKNOWN;

        companion object {
            /**
             * The match is exact and case-sensitive. For example, "generic" or an empty string
             * both map to UNKNOWN.
             */
            fun getType(type: String): Type {
                return when (type) {
                    "GENERIC" -> GENERIC
                    "WORDMARK" -> WORDMARK
                    else -> UNKNOWN
                }
            }
        }
    }

    val leftViewType: Type
    val middleViewType: Type
    val rightViewType: Type

    val leftImageUrl: String
    val middleImageUrl: String
    val rightImageUrl: String

    val leftImageClickUrl: String
    val middleImageClickUrl: String
    val rightImageClickUrl: String


    init {
        leftViewType = Type.getType(style.getTextForChild("TitleBarLeftLocationType"))
        middleViewType = Type.getType(style.getTextForChild("TitleBarMidLocationType"))
        rightViewType = Type.getType(style.getTextForChild("TitleBarRightLocationType"))

        leftImageUrl = style.getTextForChild("TitleBarLeftLocationImage")
        middleImageUrl = style.getTextForChild("TitleBarMidLocationImage")
        rightImageUrl = style.getTextForChild("TitleBarRightLocationImage")

        leftImageClickUrl = style.getTextForChild("TitleBarLeftLocationURL")
        middleImageClickUrl = style.getTextForChild("TitleBarMidLocationURL")
        rightImageClickUrl = style.getTextForChild("TitleBarRightLocationURL")
    }

    /**
     * Returns true if any slot is WORDMARK or has a non-empty image URL. Click URLs and GENERIC or
     * UNKNOWN types with empty images do not count. For example, a layout with all slots GENERIC
     * and no images gives false, and adding a middle image gives true.
     */
    fun hasChanges(): Boolean {
        return (leftViewType == Type.WORDMARK || leftImageUrl.length > 0
                || middleViewType == Type.WORDMARK || middleImageUrl.length > 0
                || rightViewType == Type.WORDMARK || rightImageUrl.length > 0)
    }
}
