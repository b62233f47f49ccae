/*
 * Holds one feedback survey question with its choices and a key/value metadata list. Calling
 * setMetadata copies recognised metadata entries into uiType and the two corner image URLs, so it
 * must run before those fields are read.
 */
package com.belravel.nba.mobile.survey.model.feedback

import java.io.Serializable

class Feedback : Serializable
{
    var uiType: FeedbackUIType? = null
    val id: String = ""
    val appId: String  = ""
    val metadata: List<FeedbackMetadata> = listOf()
    val choices: List<FeedbackChoice> = listOf()
    var title: String? = null; private set
    var topLeftImageUrl: String? = null
    var topRightImageUrl: String? = null
    var prompt: String? = null; private set
    var cumulative: Boolean? = null; private set
    var type: String? = null; private set
    var loginRequired: Boolean? = null; private set

    fun setMetadata() {
        val metadata = this.metadata
        metadata?.forEach {
            // Keys match ignoring case, and null or empty values are skipped. A later matching
            // entry overwrites an earlier one, and an unrecognised Style value sets uiType to
            // null.
            if (it.key.equals("Style", true) && !it.value.isNullOrEmpty()) {
                uiType = it.value?.let { style -> FeedbackUIType.fromString(style) }
            }

            if (it.key.equals("topLeftImageUrl", true) && !it.value.isNullOrEmpty()) {
                topLeftImageUrl = it.value
            }

            if (it.key.equals("topRightImageUrl", true) && !it.value.isNullOrEmpty()) {
                topRightImageUrl = it.value
            }
        }
    }
}
