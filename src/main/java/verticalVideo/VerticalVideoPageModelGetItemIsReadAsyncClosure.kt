package verticalVideo

import android.content.Context
import kotlinx.coroutines.CoroutineScope

// Reads the item's read state and hands it to the callback.
internal class VerticalVideoPageModelGetItemIsReadAsyncClosure(
    private val callback: (Boolean) -> Unit,
    private val model: VerticalVideoPageModel,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused; the callback runs on whatever dispatcher this coroutine is
     * resumed on after the read.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val itemIsRead = model.getItemIsRead(context)
        callback(itemIsRead)
    }
}
