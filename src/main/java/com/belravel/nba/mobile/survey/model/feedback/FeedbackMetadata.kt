/*
 * Holds one metadata key/value pair, and either part may be null.
 */
package com.belravel.nba.mobile.survey.model.feedback

import java.io.Serializable

class FeedbackMetadata : Serializable
{
    var key: String? = null; private set
    var value: String? = null; private set
}
