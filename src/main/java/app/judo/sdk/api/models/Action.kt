/*
 * The actions a node can carry: close, open a URL, go to another screen, or a custom action; each
 * variant has its own generated Moshi adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

sealed class Action {
    @JsonClass(generateAdapter = true)
    class Close : Action()

    @JsonClass(generateAdapter = true)
    data class OpenURL(val url: String, val dismissExperience: Boolean) : Action()

    @JsonClass(generateAdapter = true)
    data class PerformSegue(val screenID: String, val segueStyle: SegueStyle) : Action()

    @JsonClass(generateAdapter = true)
    data class Custom(val dismissExperience: Boolean) : Action()
}
