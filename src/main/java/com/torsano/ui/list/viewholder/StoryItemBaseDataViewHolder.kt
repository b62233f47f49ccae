/*
 * Base holder for story tiles built on a StoryItemConstraintLayout: style and theme are copied to
 * the layout at construction and on every reassignment, and the active theme is derived from them
 * on demand. Image services come from the app component on first use, binding reports the story to
 * the prefetch service, and subclasses supply recycling, clicks, snapshot loading and the views
 * involved.
 */
package com.torsano.ui.list.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.ui.customviews.StoryItemConstraintLayout

abstract class StoryItemBaseDataViewHolder(
    private val storyLayout: StoryItemConstraintLayout, uiStyle: StorytellerListViewStyle,
    uiTheme: UiTheme
) : RecyclerView.ViewHolder(storyLayout) {

    /**
     * Property initializers below do not run their custom setters, so this block pushes the
     * starting style and theme to the layout.
     */
    init {
        storyLayout.uiStyle = uiStyle
        storyLayout.uiTheme = uiTheme
    }

    var uiStyle: StorytellerListViewStyle = uiStyle
        set(it) {
            field = it
            storyLayout.uiStyle = it
        }
    var uiTheme: UiTheme = uiTheme
        set(it) {
            field = it
            storyLayout.uiTheme = it
        }

    /**
     * Resolved again from context and style on every read, so changes to either show up
     * immediately.
     */
    val activeTheme
        get() = uiTheme.activeTheme(itemView.context, uiStyle)

    // Services are resolved lazily from the app component
    val imagePrefetchService by lazy {
        (ComponentHolder.getComponent() as DaggerAppComponent).imagePrefetchService.get()
    }

    val fastPicasso by lazy { (ComponentHolder.getComponent() as DaggerAppComponent).fastPicasso }
    val tileBigPicasso by lazy { (ComponentHolder.getComponent() as DaggerAppComponent).tileBigPicasso.get() }

    abstract fun onRecycle()
    abstract fun setOnClickListener(action: (String, View) -> Unit)
    /**
     * Overrides need to call super to keep the prefetch service informed.
     */
    open fun onBind(story: Story) {
        imagePrefetchService.onStorySelected(story)
    }

    abstract val liveChipTheme: UiTheme.Theme.LiveChip?

    val UiTheme.Theme.LiveChip.hasImageRead
        get() = this.readImage?.let {
            // True when the image is non-null, false otherwise.
            return@let true
        } ?: false

    val UiTheme.Theme.LiveChip.hasImageUnread
        get() = this.unreadImage?.let {
            return@let true
        } ?: false

    val isDark
        get() = uiTheme.activeTheme(itemView.context, uiStyle).isDark

    internal abstract val transitionAnchorView: View
    abstract val snapshotView: AppCompatImageView

    fun getShowTitle() = uiTheme.activeTheme(itemView.context, uiStyle).storyTiles.title.show

    abstract fun loadSnapshot()

}
