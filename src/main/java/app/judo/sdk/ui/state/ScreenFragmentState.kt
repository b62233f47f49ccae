package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Appearance
import app.judo.sdk.core.struct.TreeNode

/**
 * This represents a sealed class which is used by the screen fragment to represent the
 * different states of a fragment:
 * - Empty: The fragment is empty because no content has been loaded yet.
 * - Loading: A screen is currently getting downloaded and loaded.
 * - Error: An error happened while loading the screen.
 * - Loaded: The screen has loaded and displays the screen's content.
 */
public sealed class ScreenFragmentState {

    public object Empty : ScreenFragmentState()
    public object Loading : ScreenFragmentState()

    public data class Error(val cause: Throwable) : ScreenFragmentState()
    /**
     * Appearance falls back to AUTO when none is given; the state tree is the root of the view
     * states the screen displays.
     */
    public data class Loaded(
        val stateTree: TreeNode<ViewState>,
        val appearance: Appearance = Appearance.AUTO,
    ) : ScreenFragmentState()
}
