package com.torsano.pager

import com.torsano.player.BasePlayer
import com.torsano.ui.pager.ClipViewModel

// Hands the player to the clip session once the clip is active and not hidden.
internal class PlayerStartHandler(
    private val playerHolder: BasePlayer,
    private val clipViewModel: ClipViewModel,
) : suspend (Boolean, Boolean) -> Unit {
    override suspend fun invoke(
        isActive: Boolean,
        isHidden: Boolean,
    ) {
        // Both conditions are needed; an active but hidden clip gets no player.
        if (isActive && !isHidden) {
            val player = playerHolder.createPlayer()
            // A null player means none could be created, so nothing is attached and no error is
            // raised.
            if (player != null) {
                clipViewModel.clipSession.attachPlayer(
                    clipViewModel.clipInfo,
                    clipViewModel.clipInfo.uri.toString(),
                    player
                )
            }
        }
    }
}
