/*
 * Base RecyclerView adapter that shows stories as square or round cells. Assigning a new story
 * list diffs it against the current one and dispatches granular updates, while changing cell type,
 * style or theme redraws every row. Holders are created for the current cell type, bound on each
 * bind call, given a click listener while attached and told to clean up when recycled. Clicks on
 * non-placeholder stories go to the delegate, and full binds can trigger a preload callback.
 */
package com.torsano.ui.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import com.torsano.callbacks.logCacheStats
import com.torsano.callbacks.throttleClicks
import com.torsano.config.LoggingService
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.ui.list.viewholder.StoryItemBaseDataViewHolder
import com.torsano.ui.list.viewholder.round.StoryItemRoundViewHolder
import com.torsano.ui.list.viewholder.square.StoryItemSquareViewHolder

internal abstract class BaseStorytellerListAdapter(
        cellType: StorytellerListViewCellType,
        uiStyle: StorytellerListViewStyle,
        uiTheme: UiTheme
) : RecyclerView.Adapter<StoryItemBaseDataViewHolder>() {

    companion object {

        /**
         * Maps each supported cell type to its view holder factory; onCreateViewHolder throws for
         * any cell type missing from this map.
         */
        private val supportedTypes = mapOf(
                StorytellerListViewCellType.SQUARE to StoryItemSquareViewHolder::create,
                StorytellerListViewCellType.ROUND to StoryItemRoundViewHolder::create
        )

        /**
         * Items match on equal ids, and contents match only when the whole Story is equal, so a
         * story whose read status changed keeps its position but is rebound.
         */
        fun calculateDataDiff(newData: List<Story>, oldData: List<Story>): DiffUtil.DiffResult {
            val diffCallback: DiffUtil.Callback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldData.size
                }

                override fun getNewListSize(): Int {
                    return newData.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return newData[newItemPosition].id == oldData[oldItemPosition].id
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return newData[newItemPosition] == oldData[oldItemPosition]
                }
            }
            return DiffUtil.calculateDiff(diffCallback)
        }
    }

    /**
     * Resolved from the Dagger component on first use, not at construction.
     */
    private val loggingService: LoggingService by lazy { (ComponentHolder.getComponent() as DaggerAppComponent).getSettings() }

    var delegate: StoryListDelegate? = null

    /**
     * Invoked after a full bind with the story and its item view; it is not invoked when the bind
     * is skipped.
     */
    var onPreloadRequested: ((Story, view: View) -> Unit)? = null

    var cellType = cellType
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var uiStyle = uiStyle
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var uiTheme = uiTheme
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The diff is calculated against the list still held in field and dispatched before the new
     * list is stored.
     */
    var stories: List<Story> = listOf()
        set(value) {
            loggingService.info("${javaClass.simpleName}: updateData, current stories = ${field.map { it.id }}")
            loggingService.info("${javaClass.simpleName}: updateData, new stories = ${value.map { it.id }}")
            calculateDataDiff(value, field).dispatchUpdatesTo(this@BaseStorytellerListAdapter)
            field = value
        }

    override fun getItemCount(): Int = stories.size

    override fun getItemId(position: Int): Long {
        // Derives the item id from the hash of the story id, which is what the stable-id
        // subclasses rely on.
        return stories[position].id.hashCode().toLong()
    }

    /**
     * Binds the story first; RecyclerView's default super implementation then calls the
     * two-argument overload, where the tag check may skip a second bind.
     */
    override fun onBindViewHolder(holder: StoryItemBaseDataViewHolder, position: Int, payloads: MutableList<Any>) {
        val story = stories[position]
        holder.onBind(story)
        loggingService.info("${javaClass.simpleName}: onBindViewHolder with payloads, story = ${story.title}, read status = ${story.readStatus}")
        logCacheStats(
                (ComponentHolder.getComponent() as DaggerAppComponent).bigTileCacheProvider.get(),
                "StorytellerPicassoCache-tile"
        )
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: StoryItemBaseDataViewHolder, position: Int) {
        val story = stories[position]
        // Returns early for a blank id, or when the item view's tag already equals this story's
        // id, so neither the bind nor the preload runs again for that view.
        if (story.id.isBlank() || holder.itemView.tag == story.id) {
            return
        }
        holder.onBind(story)
        val view = holder.itemView
        onPreloadRequested?.invoke(story, view)
        loggingService.info("${javaClass.simpleName}: onBindViewHolder, ${story.title} ${story.readStatus}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryItemBaseDataViewHolder {
        // viewType is ignored, so every row is built from the current cell type; changing cellType
        // triggers notifyDataSetChanged through its setter.
        return supportedTypes[cellType]?.invoke(parent, uiStyle, uiTheme) ?: error("Element type is not supported in $this")
    }

    override fun onViewAttachedToWindow(holder: StoryItemBaseDataViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The story is looked up by id when the click happens, so it comes from the list current
        // at that moment, not from the list at bind time.
        holder.setOnClickListener { id, view ->
            // Ignoring placeholder stories
            val storyWithId = (stories.find { it.id == id && !it.isPlaceholder } ?: return@setOnClickListener)
            holder.itemView.throttleClicks({
                delegate?.onStoryClicked(storyWithId, view)
            }, 1)
        }
    }

    override fun onViewDetachedFromWindow(holder: StoryItemBaseDataViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clears the item view's click listener when the view leaves the window.
        holder.itemView.setOnClickListener(null)
    }

    override fun onViewRecycled(holder: StoryItemBaseDataViewHolder) {
        super.onViewRecycled(holder)
        // Lets the holder release its own state before the view is reused.
        holder.onRecycle()
    }

    /**
     * Out-of-range positions, including NO_POSITION (-1), are treated as not being ads.
     */
    internal fun isItemAd(position: Int): Boolean =
            if (position >= 0 && position < stories.size) stories[position].isAd else false

    /**
     * Returns the card view for square cells and the image container for round cells, which serve
     * as the transition anchor.
     */
    internal fun getTransitionAnchorView(itemView: View): View {
        val view: View = when (cellType) {
            StorytellerListViewCellType.SQUARE -> itemView.findViewById(R.id.storyteller_storyItem_cardView)
            StorytellerListViewCellType.ROUND -> itemView.findViewById(R.id.storyteller_storyItem_image_container)
        }

        return view
    }

    /**
     * Returns true at the first placeholder story found, and false for an empty list.
     */
    fun isPlaceholderData(): Boolean {
        for (story in stories) {
            if (story.isPlaceholder) {
                return true
            }
        }

        return false
    }
}
