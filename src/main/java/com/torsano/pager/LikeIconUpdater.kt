/*
 * A suspend callback whose Boolean picks between the theme's two like drawables, reading binding
 * and theme afresh on each call.
 */
package com.torsano.pager

// Shows the liked or the initial like icon.
internal class LikeIconUpdater(
    private val clipPage: ClipFragment,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(
        isSuccess: Boolean,
    ) {
        // Throws NullPointerException if the binding is null when invoked.
        val binding = clipPage.binding!!
        binding.storytellerClipFragmentLikeBtn.setImageDrawable(
            if (isSuccess) {
                clipPage.theme.player.icons.like.liked
            } else {
                clipPage.theme.player.icons.like.initial
            }
        )
    }
}
