/*
 * Renders a vertical home feed in which each element becomes one horizontal story or clips list,
 * shown as a row or a grid, with a heading. getItemViewType maps each element subtype to a
 * list-type ordinal, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder pushes the shared theme, style, delegate and the element's collection into the
 * embedded list view. Items change only through updateItems, which diffs against the current list
 * through DiffCallback. The remover handed to each list's delegate goes through the same path to
 * drop a collection.
 */
package com.torsano.list

import com.torsano.mapping.toListViewCellType

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import com.torsano.callbacks.dpToPxRounded
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.home.HomeCellElement
import com.torsano.remote.dtos.StorytellerHomeListType
import com.torsano.ui.list.StorytellerClipsListView
import com.torsano.ui.list.StorytellerGridView
import com.torsano.ui.list.StorytellerHomeDelegate
import com.torsano.ui.list.StorytellerListView

internal class HomeAdapter(defaultTheme: UiTheme, lifecycleScope: LifecycleCoroutineScope) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Current cells, replaced as a whole by updateItems and read by DiffCallback as the old list.
     */
    var items: List<HomeCellElement>
    var theme: UiTheme

    var delegate: StorytellerHomeDelegate? = null
    var style: StorytellerListViewStyle

    init {
        // Stable ids let RecyclerView keep holders for the same collection across updates;
        // getItemId supplies them.
        setHasStableIds(true)
        items = emptyList()
        theme = defaultTheme
        style = StorytellerListViewStyle.AUTO
    }

    /**
     * Handed to each list's StorytellerListDelegate. It drops every element with the given
     * collection id and does nothing if the id is absent, so repeating a call for the same id
     * changes nothing.
     */
    private val collectionRemover = { collectionId: String ->
        if (items.map { cell -> cell.collectionId }.contains(collectionId)) {
            this.updateItems(items.filter { it.collectionId != collectionId })
        }
    }

    override fun getItemCount(): Int {
        return this.items.count()
    }

    override fun getItemId(position: Int): Long {
        // The String hashCode of the collection id, widened to Long, so an element keeps its id
        // when its position changes.
        return this.items[position].collectionId.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val element = items[position]
        // Exhaustive over the HomeCellElement subtypes; a new subtype also needs a branch in
        // onCreateViewHolder and onBindViewHolder.
        return when (element) {
            is HomeCellElement.HomeClipsGridElement -> StorytellerHomeListType.CLIPS_GRID.ordinal
            is HomeCellElement.HomeClipsRowElement -> StorytellerHomeListType.CLIPS_ROW.ordinal
            is HomeCellElement.HomeStoryRowElement -> StorytellerHomeListType.ROW.ordinal
            is HomeCellElement.HomeStoryGridElement -> StorytellerHomeListType.GRID.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StorytellerHomeListType.ROW.ordinal -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.storyteller_home_row_item, parent, false)
                RowHolder(view)
            }

            StorytellerHomeListType.GRID.ordinal -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.storyteller_home_grid_item, parent, false)
                GridHolder(view)
            }

            StorytellerHomeListType.CLIPS_GRID.ordinal -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.storyteller_home_clips_grid_item, parent, false)
                ClipsGridHolder(view)
            }

            StorytellerHomeListType.CLIPS_ROW.ordinal -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.storyteller_home_clips_row_item, parent, false)
                ClipsRowHolder(view)
            }

            else -> {
                // Reached only for a view type that getItemViewType never returns.
                throw UnsupportedOperationException()
            }
        }
    }

    // Binds title and list view; returns the theme resolved for the list's context.
    private fun bindHorizontalList(
        view: StorytellerListView,
        title: AppCompatTextView,
        element: HomeCellElement
    ): UiTheme.Theme {
        // Resolved from the list view's own context and the adapter style; the same theme styles
        // the title and is returned for grid padding.
        val activeTheme = theme.activeTheme(view.context, style)
        TitleBinder.bind(title, element.title, activeTheme)

        view.homeMode = true
        view.cellType = element.cellType.toListViewCellType()
        // Wraps collectionRemover so that the list can remove its own element from this adapter.
        view.delegate = StorytellerListDelegate(collectionRemover, element, delegate)
        view.uiStyle = style
        view.theme = theme
        view.collection = element.collectionId

        // A forced reload runs once: clearing the flag after reloadData means later rebinds of the
        // same element do not reload again.
        if (element.forceReload) {
            view.reloadData()
            element.clearForceReload()
        }
        return activeTheme
    }

    private fun bindHorizontalGridList(
        context: Context,
        view: StorytellerListView,
        title: AppCompatTextView,
        element: HomeCellElement
    ) {
        // Binds the list exactly as a row does, then adds the grid-only padding.
        val activeTheme = bindHorizontalList(view, title, element)

        // The home start and end insets become horizontal padding, converted from dp to whole
        // pixels; rows get no such padding.
        val paddingStartPx = activeTheme.lists.home.startInset.dpToPxRounded(context)
        val paddingEndPx = activeTheme.lists.home.endInset.dpToPxRounded(context)
        view.setPadding(paddingStartPx, 0, paddingEndPx, 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's view type, so each cast matches the holder created for that
        // type in onCreateViewHolder.
        when (holder.itemViewType) {
            StorytellerHomeListType.ROW.ordinal -> {
                val listViewHolder = holder as RowHolder
                bindHorizontalList(listViewHolder.rowView, listViewHolder.titleView, items[position])
            }
            StorytellerHomeListType.GRID.ordinal -> {
                val gridViewHolder = holder as GridHolder
                bindHorizontalGridList(
                    gridViewHolder.itemView.context,
                    gridViewHolder.gridView,
                    gridViewHolder.titleView,
                    items[position]
                )
            }
            StorytellerHomeListType.CLIPS_GRID.ordinal -> {
                val clipsGridViewHolder = holder as ClipsGridHolder
                bindHorizontalGridList(
                    clipsGridViewHolder.itemView.context,
                    clipsGridViewHolder.clipsGridView,
                    clipsGridViewHolder.titleView,
                    items[position]
                )
            }
            StorytellerHomeListType.CLIPS_ROW.ordinal -> {
                val clipsViewHolder = holder as ClipsRowHolder
                bindHorizontalList(clipsViewHolder.clipsRowView, clipsViewHolder.titleView, items[position])
            }
        }
    }

    @Synchronized
    fun updateItems(newList: List<HomeCellElement>) {
        // Computed while items still holds the old list, because DiffCallback reads adapter.items
        // for old positions.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
            DiffCallback(newList, this)
        )
        // Stored before dispatch so that the notified RecyclerView sees the new item count when it
        // queries the adapter.
        this.items = newList
        diffResult.dispatchUpdatesTo(this)
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The `!!` turns a view missing from the inflated layout into an immediate
         * NullPointerException when the holder is created.
         */
        val rowView: StorytellerListView = view.findViewById<StorytellerListView>(R.id.storyteller_row_view)!!
        val titleView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.storyteller_row_view_title)!!
    }

    class GridHolder(view: View) : RecyclerView.ViewHolder(view) {
        val gridView: StorytellerGridView = view.findViewById<StorytellerGridView>(R.id.storyteller_grid_view)!!
        val titleView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.storyteller_grid_view_title)!!
    }

    class ClipsGridHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clipsGridView: StorytellerClipsListView = view.findViewById<StorytellerClipsListView>(
            R.id.storyteller_clips_grid_view
        )!!
        val titleView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.storyteller_clip_view_title)!!
    }

    class ClipsRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clipsRowView: StorytellerClipsListView = view.findViewById<StorytellerClipsListView>(
            R.id.storyteller_clips_row_view
        )!!
        /**
         * Both clips layouts use the same title id, storyteller_clip_view_title.
         */
        val titleView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.storyteller_clip_view_title)!!
    }
}
