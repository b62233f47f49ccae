/*
 * Plays a story as a sequence of full-screen pages. A background fetch turns the story XML into a
 * Story and posts it to the story LiveData. Observers set up in onCreate respond by laying out the
 * page strip, filling in the toolbar and re-emitting selectedPage. The selectedPage observer then
 * finds the matching page and puts a video, image or news fragment in the container. When no page
 * matches, it opens the next story from the passed id list or finishes, marking the current story
 * read.
 */
package verticalVideo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.verticalvideo.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.BuildConfig
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.YCUrl
import com.belravel.common.android.xml.NodeFactory
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import verticalVideo.pageTypes.ImagePageFragment
import verticalVideo.pageTypes.NewsPageFragment
import verticalVideo.pageTypes.SinglePageFragment
import verticalVideo.pageTypes.VideoPageFragment

/**
 * Subclasses must implement getIntent and may override the three fragment factories to supply
 * their own page fragments.
 */
abstract class VerticalVideoActivity : AppCompatActivity(R.layout.vertical_video_fragment){

    /**
     * The fragment for the selected page; the share menu item forwards to its onLongPress.
     */
    var currentFragment: SinglePageFragment? = null
    /**
     * Built from the EXTRA_YCURL extra on first access; onCreate reads only its "title" query
     * parameter.
     */
    val ycurl: YCUrl by lazy { YCUrl(intent.getStringExtra(EXTRA_YCURL)) }
    val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    val activityTitle: TextView by lazy { findViewById(R.id.page_title) }
    val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    val toolbarIcon: ImageView by lazy { findViewById(R.id.toolbar_icon) }
    val toolbarIconContainer: ViewGroup by lazy { findViewById(R.id.toolbar_icon_parent) }
    val pagesRecycler: RecyclerView by lazy { findViewById(R.id.pages) }
    val story: MutableLiveData<Story> = MutableLiveData()
    val pages: MutableLiveData<ArrayList<VerticalVideoPageModel>> = MutableLiveData(arrayListOf())
    /**
     * Holds a page index, starting at 0; the selectedPage observer matches it against each page's
     * index field.
     */
    val selectedPage: MutableLiveData<Int> = MutableLiveData(0)

    // Story ids passed in as a JSON array; missing entries become empty strings
    private val allStoryIds: List<String>? by lazy{ intent.getStringExtra(VerticalVideoResolver.QUERYPARAM_AllSTORY_IDS)?.takeIf { !it.isNullOrEmpty() }?.let {
        // Stays null when the extra is absent or empty, so the next-story lookup gets -1 and the
        // activity simply finishes.
        JSONArray(it).let {
            (0 until it.length()).map { i ->
                if(it.opt(i) != null)
                    it.getString(i)
                else
                    ""
            }
        }
    }
    }
    /**
     * A null id sends fetchPages straight to finish(), and the page-view analytics event goes out
     * without an id.
     */
    private val storyId: String? by lazy { getStoryUUID(this) }

    /**
     * Used both for links opened from inside a page and for launching the next story.
     */
    abstract fun getIntent(url: String): Intent

    /**
     * Runs on GlobalScope, so it outlives the activity; it is off the main thread, so results go
     * out through postValue.
     */
    private fun fetchPages() = GlobalScope.launch(Dispatchers.IO) {
        if(storyId != null) {
            // The request address is the resolver's base URL, then "/", then the story id.
            val url =
                VerticalVideoResolver.getBaseUrl(this@VerticalVideoActivity) + "/" + storyId
            val data = ConnectionFactory.getConnection(
                url,
                ConnectionFactory.RequestMethod.GET,
                byteArrayOf(),
                HashMap<String, String>(),
                HashMap(),
                true,
                true,
                true
            )
            // In debug builds a failed fetch throws; otherwise finish() is called and the fetch
            // stops there.
            if (data.data == null) {
                if (BuildConfig.DEBUG) {
                    throw IOException("bad url failed to fetch: $url")
                }
                finish()
                return@launch
            }
            val xml = NodeFactory.nodeFromBytes(data.data)

            // A missing or empty DefaultDuration falls back to 5000; a non-numeric value makes
            // parseInt throw NumberFormatException.
            val durationStr: String? = xml.getChildWithName("Story")?.getChildWithName("MetaData")?.getTextForChild("DefaultDuration")
            val defaultDuration = if (TextUtils.isEmpty(durationStr)) 5000 else Integer.parseInt(durationStr)

            val story = Story(xml, defaultDuration)
            // Video prefetch is started for every page before the story is posted.
            story.pages.forEach { it.prefetchVideos() }
            this@VerticalVideoActivity.story.postValue(story)
        }else{
            if (BuildConfig.DEBUG) {
                throw Exception("oh my")
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a PAGE_VIEW for "STORIES" on every resume, not just the first one.
        AnalyticsManager.registerAction(
            AnalyticsAction(
                AnalyticsAction.ActionType.PAGE_VIEW,
                -1, "STORIES", storyId, "", ""
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only single-page stories are marked read here; longer stories are marked when navigation
        // moves past their last page.
        if((this.story.value?.pages?.size ?: 0) == 1 && storyId != null) {
            VerticalVideoPageModel.setRead(this, storyId!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the activity title only when the query parameter is non-empty.
        ycurl.getQueryParameter("title")?.takeIf { !it.isNullOrEmpty() }?.let (activityTitle::setText)
        toolbar.menu.findItem(R.id.menu_share_dialog).icon.setTint(Color.WHITE)
        // Only the share item is consumed; returning false leaves other items for default
        // handling.
        toolbar.setOnMenuItemClickListener {
            if (it!!.itemId == R.id.menu_share_dialog) {
                currentFragment?.onLongPress()
                true
            }
            else{
                false
            }
        }
        toolbar.setNavigationOnClickListener { finish() }
        // A one-shot observer selects the page whose isReadId equals the requested UUID, using
        // that page's list position. It removes itself on the first non-null story, so later
        // updates don't move the selection. With no match, the selection stays at 0.
        if (intent.hasExtra(VerticalVideoResolver.QUERYPARAM_PAGE_UUID)) {
            val selectedPageId = intent.getStringExtra(VerticalVideoResolver.QUERYPARAM_PAGE_UUID)!!
            val obs = object : Observer<Story?> {
                override fun onChanged(t: Story?) {
                    t?.let {
                        val selectedStartPages = it.pages.firstOrNull { it.isReadId == selectedPageId }
                        if (selectedStartPages != null) {
                            this@VerticalVideoActivity.selectedPage.value =
                                it.pages.indexOf(selectedStartPages)
                        }
                        this@VerticalVideoActivity.story.removeObserver(this)
                    }
                }
            }
            story.observeForever(obs)
        }
        // The fetch can post before the observers below exist; LiveData still delivers the latest
        // value to them when they register.
        fetchPages()
        val pagesAdapter = VerticalVideoPagesAdapter(story, selectedPage)
        pagesRecycler.adapter = pagesAdapter

        val lm: GridLayoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        pagesRecycler.layoutManager = lm

        // Setting selectedPage to its own value re-runs the selectedPage observer now that pages
        // exist.
        story.observe(this) { story ->
            selectedPage.value = selectedPage.value
            // Span count equals the page count, so all pages sit in one row; for example, 4 pages
            // give 4 columns.
            lm.spanCount = if(story.pages.size > 0) { story.pages.size } else { 1 }
            // Page prefetch is skipped when a start page UUID was given.
            if (!intent.hasExtra(VerticalVideoResolver.QUERYPARAM_PAGE_UUID) && story.pages.size > 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    pagesAdapter.prefetchPages(story, this@VerticalVideoActivity)
                }
            }
            story.title?.let { toolbarTitle.setText(it) }
            val thumb =story.thumbnailUrl?.takeIf { !it.isNullOrEmpty() }
            // With no thumbnail, the whole icon container is hidden rather than left empty.
            if(thumb == null){
                toolbarIconContainer.visibility = View.GONE
            }else {
                Picasso.get().load(thumb)
                    .into(toolbarIcon)
            }
        }

        selectedPage.observe(this){ selectedIndex ->
            val storyPages = story.value?.pages
            if (storyPages == null || storyPages.isEmpty()) {
                return@observe
            }
            // An index at or beyond the list size gives null. For example, with 3 pages, an index
            // of 3 leads to the next-story path. Within range, first() throws if no page's index
            // matches.
            val page: VerticalVideoPageModel? = storyPages
                .takeIf { it.size > selectedIndex }
                ?.let { it.first() { it.index == selectedPage.value } }
            // Past the last page: move on to the next story, or close
            if (page == null) {
                // For example, with ids [a, b, c], story b opens c. Story c is last and just
                // finishes, as does a story not in the list.
                val index = allStoryIds?.indexOf(storyId) ?: -1
                if (index != -1) {
                    if (index != (allStoryIds?.size ?: 0) - 1) {
                        val nextStoryId = allStoryIds?.get(index + 1)
                        val ycUrl = VerticalVideoResolver.makeYcUrl(nextStoryId!!, allStoryIds!!).toStringUrl()
                        val intent = getIntent(ycUrl)
                        startActivity(intent)
                        finish()
                    }else{
                        finish()
                    }
                }else{
                    finish()
                }
                if(storyId != null)
                    VerticalVideoPageModel.setRead(this,storyId!!)
                return@observe
            }
            // Resets the page's progress so it starts from zero each time it is shown.
            page.progressMilis.value = 0
            toolbar.menu.findItem(R.id.menu_share_dialog).icon.setTint(Color.WHITE)
            // The share item is shown only for pages marked shareable.
            toolbar.menu.findItem(R.id.menu_share_dialog)?.isVisible = page.social.isShareable
            // An unknown type throws in debug builds; in release builds it falls back to an image
            // page.
            val pageFragment = when (page.getType()) {
                MediaItem.Type.VIDEO -> createNewVideoPageFragment(page,selectedPage, ::openUrl)
                MediaItem.Type.PHOTOS-> createNewImagePageFragment(page,selectedPage, ::openUrl)
                MediaItem.Type.NEWS-> createNewNewsPageFragment(page,selectedPage, ::openUrl)
                else -> {
                    if(BuildConfig.DEBUG){
                        throw Exception("malformed page type:"+page.getType())
                    }
                    createNewImagePageFragment(page,selectedPage, ::openUrl)
                }
            }
            currentFragment = pageFragment
            // Replacing the container leaves only the current page's fragment attached.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_page_container, currentFragment!!).commit()

        }
    }
    /**
     * Launches the subclass's intent for the URL with the vertical-video enter and exit
     * animations.
     */
    fun openUrl(url: String){
        val intent = getIntent(url)
        startActivity(intent)
        overridePendingTransition(R.anim.vertical_video_enter_anim,R.anim.vertical_video_exit_anim)
    }
    
    /**
     * An override point for supplying a custom video page fragment.
     */
    open fun createNewVideoPageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (url: String) -> Unit
    ): VideoPageFragment {
        return VideoPageFragment(page,selectedPageData, openUrl = openCallback)
    }

    open fun createNewImagePageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (url: String) -> Unit
    ): ImagePageFragment {
        return ImagePageFragment(page,selectedPageData, openUrl = openCallback)
    }

    open fun createNewNewsPageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (url: String) -> Unit
    ): NewsPageFragment {
        return NewsPageFragment(page,selectedPageData, openUrl = openCallback)
    }

    companion object{
        /**
         * Returns null when the activity has no intent, no extras, or no uuid entry.
         */
        public fun getStoryUUID(act: Activity): String? {
            return act.intent?.extras?.getString(VerticalVideoResolver.QUERYPARAM_uuid)
        }
        /**
         * The key under which the YCUrl string is read from the intent.
         */
        private const val EXTRA_YCURL = "Extra YCUrl back up for the intent"
    }
}
