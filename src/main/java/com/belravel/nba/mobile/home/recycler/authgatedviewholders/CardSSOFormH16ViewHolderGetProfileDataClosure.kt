/*
 * Coroutine body that loads the holder's profile before its form is shown. When given a non-empty
 * segment map, it shows a spinner and fetches the profile for the holder's field list. It stores
 * the result as the layout helper's old profile data and then inflates the form. If the fetch
 * fails, the form is still inflated, just without the fetched data.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class CardSSOFormH16ViewHolderGetProfileDataClosure(
    private val readSegmentMap: Map<String, List<String>>?,
    private val holder: CardSSOFormH16ViewHolder
) : suspend (CoroutineScope) -> Unit {

    /**
     * With a null or empty map, the body does nothing at all, so no form is inflated.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            Log.d("CardSSOFormH16", "Fetching user profile data for segment")
            // optional param
            readSegmentMap?.takeIf { it.isNotEmpty() }?.let { map ->
                holder.showSpinner()
                holder.layoutHelper.oldProfileData =
                    holder.networkHelper.getProfile(holder.fieldList, map)
                holder.hideSpinner()
                Log.d("CardSSOFormH16", "Inflate layout")
                holder.hideSpinner()
                holder.inflateSSOFormLayout()
            }
        } catch (e: CancellationException) {
            holder.hideSpinner()
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("CardSSOFormH16", "User Profile data fetch failed")
            holder.hideSpinner()
            holder.inflateSSOFormLayout()
        }
    }
}
