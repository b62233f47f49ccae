/*
 * Coroutine helpers that CardListFragment runs in its own scopes. loadSourcesInScope fills the
 * response's sources in parallel before the list is built. loadDataInScope fetches the data of a
 * single card and refreshes its row in the adapter. Failures are logged and treated as empty,
 * never rethrown.
 */
package com.belravel.nba.mobile.home.fragment

import android.util.Log
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.DataConverter
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.SourceLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Loading steps of CardListFragment: the list's sources before the list is built, and the data
 * of a card with its own path once its holder is bound.
 */

private const val TAG = "CardListLoading"

/** The request headers for a card list or source: the user's segmentation token. */
fun toAdditionalHeaders(segmentationToken: String): Map<String, String> =
    mapOf("X-BelraVel-Segmentation-Token" to segmentationToken)

/**
 * Starts one child job per source of the fragment's response; the caller's scope waits for them.
 * A source that fails to load stays empty.
 */
fun CoroutineScope.loadSourcesInScope(fragment: CardListFragment) {
    // A fragment no longer attached has no context, and then no loads start at all.
    val context = fragment.context?.applicationContext ?: return
    fragment.cardsListResponse.sources.forEach { source ->
        launch {
            // Catching here keeps one failing source from cancelling its sibling loads and the
            // parent scope.
            try {
                source.load(context)
            } catch (e: Exception) {
                Log.w(TAG, "Source ${source.id} failed to load", e)
            }
        }
    }
}

/**
 * Loads the data of a card from its own path and refreshes it at [index] in the fragment's list.
 * Nothing changes when the load yields no items.
 */
suspend fun CoroutineScope.loadDataInScope(shadowCard: ShadowCard, fragment: CardListFragment, index: Int) {
    val data = try {
        // A fresh SourceLoader with its own DataConverter is built for every card.
        SourceLoader(DataConverter()).fetchDataFromNetwork(shadowCard.parameters.path, shadowCard.contentType)
    } catch (e: Exception) {
        Log.w(TAG, "Card data failed to load: ${shadowCard.parameters.path}", e)
        emptyList()
    }
    // Skips the update when there is nothing to show or the fragment has left its activity, so a
    // detached adapter is never touched.
    if (data.isEmpty() || fragment.activity == null) return
    (shadowCard as? Card)?.data = data
    // Rebinding the row lets its holder find the data and bind it instead of asking to load again.
    fragment.cardsAdapter.notifyItemChanged(index)
}
