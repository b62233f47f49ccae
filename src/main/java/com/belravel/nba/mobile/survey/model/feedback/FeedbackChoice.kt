/*
 * Holds one answer option of a feedback question.
 */
package com.belravel.nba.mobile.survey.model.feedback

import java.io.Serializable
import java.math.BigDecimal

class FeedbackChoice : Serializable
{
    val id: String = ""
    val metadata: List<FeedbackMetadata> = listOf()
    var choice: String? = null; private set
    var imageUrl: String? = null
    var ratio: BigDecimal? = null; private set

    // Copies a non-empty imageUrl metadata entry into imageUrl, matching the key ignoring case.
    // When several entries match, the last one wins.
    fun setMetadata() {
        val metadata = this.metadata
        metadata?.forEach {
            if (it.key.equals("imageUrl", true) && !it.value.isNullOrEmpty()) {
                imageUrl = it.value
            }
        }
    }
}
