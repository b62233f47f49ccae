/*
 * Submits a personalized jersey choice (swatch, name, number) as a suspend function value and
 * reports the outcome on the owning H33 holder. On a TemplateResponse it saves the selection and
 * its image URL through PersonalizedJerseyManager, then on the item view's queue it hides the
 * spinner, dismisses the dialog and loads the image with Glide. On an APIError it hides the
 * spinner and shows a popup. A null result, or any other result type, changes nothing.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import com.bumptech.glide.Glide
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.model.result.APIError
import com.belravel.nba.mobile.personalizedjersey.network.PersonalizedJerseyRequestUtil
import kotlinx.coroutines.CoroutineScope

internal class CardPersonalizedjerseyH33ViewHolderSubmitJerseyRequestClosure(
    private val swatchId: String,
    private val name: String,
    private val number: String,
    private val holder: CardPersonalizedjerseyH33ViewHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = PersonalizedJerseyRequestUtil.submitTemplateSelection(swatchId, name, number)
        result?.let {
            DLog.v("PersonalizedJersey", "Submit selected jersey response")
            if (result is TemplateResponse) {
                DLog.v("PersonalizedJersey", "Update selected jersey")
                val jerseyManager = PersonalizedJerseyManager.getInstance()
                jerseyManager?.saveSelectedJersey(swatchId, name, number, result.imageUrl)

                // Posting to the item view runs the view and dialog updates on the UI thread,
                // whatever dispatcher invoke runs on.
                holder.itemView.post {
                    holder.hideSpinner()
                    holder.dialog.dismiss()
                    Glide.with(holder.context)
                        .load(result.imageUrl)
                        .into(holder.jerseyImage)
                }
            } else if (result is APIError) {
                holder.hideSpinner()
                // A null title or message falls back to the fixed strings. Nothing is shown when
                // the holder has no popup.
                holder.popup?.showMessagePopup(result.mTitle ?: "Error",
                    result.mMessage ?: "Error submitting feedback")
            }
        }
    }
}
