/*
 * Shows one progress bar per page of the observed story and keeps each bar in step with the shared
 * selectedPage value. A change to the story redraws the whole list. Binding a holder swaps its
 * observers from the old page model to the new one, then reapplies the current selection at once.
 * Bars before the selected page are full and bars after it are empty. Only the selected page's bar
 * follows its model's live progress, and tapping a bar selects that page.
 */
package verticalVideo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.verticalvideo.R

class VerticalVideoPagesAdapter(val story: LiveData<Story>, val selectedPage: MutableLiveData<Int>) : RecyclerView.Adapter<VerticalVideoPagesAdapter.ProgressItem>() {

    init {
        story.observeForever { notifyDataSetChanged() }
    }

    inner class ProgressItem(view: View) : RecyclerView.ViewHolder(view) {
        var pageModel: VerticalVideoPageModel? = null
            set(value) {
                // Observers come off the previous model first, so a recycled holder stops taking
                // duration and progress updates from a page it no longer shows.
                val old = field
                old?.durationMilis?.removeObserver(durationObserver)
                old?.progressMilis?.removeObserver(progressObserver)
                field = value
                value?.durationMilis?.observeForever(durationObserver)
                value?.progressMilis?.observeForever(progressObserver)

                // An unset selection counts as page 0; for example, with page 2 selected and a new
                // model of index 1, the bar is set to full.
                pageIndexObserver.onChanged(selectedPage.value ?: 0)
            }
        val progressView = view.findViewById<ProgressBar>(R.id.page_progress)
        val durationObserver = Observer<Int> { newDuration -> progressView.max = newDuration }
        val pageIndexObserver = Observer<Int> { pageIndex ->
            if (pageIndex > (pageModel?.index ?: Int.MAX_VALUE)) {
                progressView.progress = progressView.max
            } else if (pageIndex < (pageModel?.index ?: -1)) {
                progressView.progress = 0
            }
        }
        val progressObserver = Observer<Int> { newProgress ->
            val pageIndex = pageModel?.index ?: -1
            // Only the bar whose index equals the current selection moves; a null selection never
            // matches.
            if (pageIndex == selectedPage.value) {
                progressView.progress = newProgress
            }
        }

        init {
            view.setOnClickListener {
                pageModel?.index?.let {
                    selectedPage.value = it
                }
            }

            // Each holder listens to the shared selection, so picking another page refills or
            // empties every bound bar.
            selectedPage.observeForever(pageIndexObserver)
        }
    }

    /**
     * Zero while the story or its pages are not loaded yet.
     */
    override fun getItemCount(): Int = story.value?.pages?.size ?: 0

    override fun onBindViewHolder(holder: VerticalVideoPagesAdapter.ProgressItem, position: Int) {
        // Relies on getItemCount returning 0 until the story and its pages exist.
        holder.pageModel = story.value!!.pages!![position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalVideoPagesAdapter.ProgressItem =
            ProgressItem(LayoutInflater.from(parent.context).inflate(R.layout.vertical_video_progress_item, parent, false))

    /** Loads every page's picture into Glide's cache, so that pages show at once when selected. */
    fun prefetchPages(story: Story, c: Context) {
        story.pages.forEach { Glide.with(c.applicationContext).load(it.imageUrl).preload() }
    }
}
