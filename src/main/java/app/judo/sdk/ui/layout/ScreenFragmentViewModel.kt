/*
 * Holds a screen fragment's render state: built node trees and scroll offsets per screen id, plus
 * a replaying flow of loaded and error states.
 */
package app.judo.sdk.ui.layout

import androidx.lifecycle.ViewModel
import app.judo.sdk.core.struct.TreeNode
import app.judo.sdk.ui.state.ScreenFragmentState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ScreenFragmentViewModel : ViewModel() {
    /**
     * A replay of one lets a collector that subscribes late still get the latest state. tryEmit is
     * called from plain, non-suspending code.
     */
    private val mutableState = MutableSharedFlow<ScreenFragmentState>(replay = 1)
    val state: SharedFlow<ScreenFragmentState> get() = mutableState

    val nodesForScreen = mutableMapOf<String, NodesForScreenInfo>()
    val verticalScrollPositions = mutableMapOf<String, Int>()
    val horizontalScrollPositions = mutableMapOf<String, Int>()

    /** Keeps a freshly built screen; the screen then shows it from this cache. */
    fun readyToUpdate(screenID: String, info: NodesForScreenInfo) {
        nodesForScreen[screenID] = info
        mutableState.tryEmit(ScreenFragmentState.Loaded(TreeNode(info.screenRenderable.toViewState()), info.appearance))
    }

    fun failed(cause: Throwable) {
        mutableState.tryEmit(ScreenFragmentState.Error(cause))
    }
}
