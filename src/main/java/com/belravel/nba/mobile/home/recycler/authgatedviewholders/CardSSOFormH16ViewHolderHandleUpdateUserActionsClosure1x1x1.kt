/*
 * Coroutine body that only asks the holder to inflate its form layout. It serves callers that need
 * this step as a suspend (CoroutineScope) -> Unit value.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import kotlinx.coroutines.CoroutineScope

internal class CardSSOFormH16ViewHolderHandleUpdateUserActionsClosure1x1x1(
    private val holder: CardSSOFormH16ViewHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        holder.inflateSSOFormLayout()
    }
}
