/*
 * A base fragment for one page of a vertical story: it binds a page model to a layout whose
 * background subclasses fill in and whose foreground shows the title and description. Touches
 * pause playback on press and resume it on release unless the fragment is paused. A gesture
 * detector turns side taps and horizontal flings into page changes, upward flings into opening the
 * page's more link, and long presses into a share screen. While isPlaying is true, a coroutine
 * adds 100 ms to the page's progress on each tick and moves on when the duration is reached. Page
 * changes are made only by writing the shared pageIndex LiveData.
 */
package verticalVideo.pageTypes

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import com.example.verticalvideo.R
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.fragment.YinzSupportFragment
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.util.YCUrl
import java.net.URLEncoder
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import verticalVideo.VerticalVideoActivity
import verticalVideo.VerticalVideoPageModel
import verticalVideo.pageTypes.imagePageFragment.BottomSeetActivity

/**
 * pageIndex is shared across pages; a page counts as current only while its page.index equals
 * pageIndex.value.
 */
abstract class SinglePageFragment(
    val page: VerticalVideoPageModel,
    val pageIndex: MutableLiveData<Int>,
    val openUrl: (url: String) -> Unit
) : YinzSupportFragment(), View.OnTouchListener {


    // views
    //current view if foreground view is set
    private lateinit var foreground_container: View
    /**
     * These getters look the view up on each access through view!!, so they work only while the
     * fragment's view exists.
     */
    private val expandText: TextView get() = view!!.findViewById<TextView>(R.id.expand_button_text)
    private val expandIcon: ImageView get() = view!!.findViewById<ImageView>(R.id.expand_icon)
    /**
     * Built lazily, so requireContext and gestureListener are first read on the first touch, after
     * the fragment is attached.
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(
            requireContext(),
            gestureListener
        )
    }
    private val backgroundView: FrameLayout? get() = view!!.findViewById<FrameLayout>(R.id.background_view)
    private val foregroundView: FrameLayout? get() = view!!.findViewById<FrameLayout>(R.id.more_section)

    //page properties
    val isPlaying = MutableLiveData(true)
    /**
     * Non-null while the tick loop runs, and reset to null when the loop ends so a later play can
     * start a new one.
     */
    var timer: Job? = null
    /**
     * Reads foreground_container, so this is valid only after setForegroundView has run.
     */
    val header : TextView get() = foreground_container.findViewById<TextView>(R.id.article_title)
    val subtitle : TextView get() = foreground_container.findViewById<TextView>(R.id.article_description)
    private val ganPath = ""
    /**
     * Set in onPause and cleared in onResume, so touches and taps can't restart playback while the
     * fragment is paused.
     */
    private var isPaused = false

    override fun getLayoutId(): Int {
        return R.layout.vertical_video_single_page
    }

    private val gestureListener = object : GestureDetector.OnGestureListener {


        // Returning true claims the gesture, so the detector goes on to report taps, flings and
        // long presses.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent?) { }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            if(!isPaused)isPlaying.value = true
            if(e == null) return true
            // Taps are split into thirds of the width. With a width of 1080, x < 360 goes back, x
            // > 720 goes forward, and the middle only resumes playback.
            if (e.x < view!!.measuredWidth / 3) {
                gotoPreviousPage()
            } else if (e.x > view!!.measuredWidth * 2/3) {
                gotoNextPage()
            }
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            onLongPress()
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
             // A negative velocityY is upward. For example, (vx 200, vy -900) opens the dialog and
             // (vx -1200, vy 300) goes to the next page. When the two magnitudes are equal, the
             // method returns false.
             if (velocityY < 0f && abs(velocityY) > abs(velocityX)) {
                openDialog()
                return true
            }else if (abs(velocityX) > abs(velocityY)) {
                AnalyticsManager.registerAction(
                    AnalyticsAction("STORIES_SLIDE_SWIPE", -1, "STORIES", VerticalVideoActivity.getStoryUUID(requireActivity()), page.isReadId,
                    ""))
                if (velocityX < 0) {
                    gotoNextPage()
                } else {
                    gotoPreviousPage()
                }
                return true
            }
            return false
        }
    }

    private fun setForegroundView(container: ViewGroup = foregroundView!!) {
        // With attachToRoot true, inflate returns the container itself, so header and subtitle are
        // looked up inside the more_section frame.
        foreground_container = layoutInflater.inflate(R.layout.vertical_video_news_page, container, true)

        header.text = page.getTitle()
        subtitle.text = page.getDescription()

    }

    /**
     * Subclasses put their content into background_view; onViewCreated calls this before the
     * foreground is added.
     */
    abstract fun setBackgroundView(container: ViewGroup = backgroundView!!)

    override fun getAnalyticsMajorString(): String? {
        return page.resourceMajor
    }

    override fun getAnalyticsMinorString(): String? {
        return page.resourceMinor
    }

    //Implentation
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Marks the page read and logs a view each time the fragment is attached.
        page.setItemAsRead(context)
        AnalyticsManager.registerAction(
            AnalyticsAction("STORIES_SLIDE_VIEW", -1, "STORIES", VerticalVideoActivity.getStoryUUID(requireActivity()), page.isReadId,
            ""))
    }

    override fun onPause() {
        super.onPause()
        // The tick loop checks isPlaying on its next tick and stops.
        isPlaying.value = false
        isPaused=true
    }

    override fun onResume() {
        super.onResume()
        isPaused=false
        // Clears the inset that onLongPress applied, so the background is full size again after
        // the share screen closes.
        backgroundView?.let {
            (it.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                0,
                0,
                0,
                0
            )
            it.requestLayout()
        }
    }

    fun onLongPress () {
        if(!page.social.isShareable) return
        val intent = Intent(requireActivity(), BottomSeetActivity::class.java)
        intent.setDataAndType(Uri.parse(page.imageUrl), "image/*")
        // Uses the page title when the social text is null or empty.
        intent.putExtra(Intent.EXTRA_TITLE,  if(page.social.text.isNullOrEmpty()) page.getTitle() else page.social.text)
        intent.putExtra(Intent.EXTRA_STREAM, page.social.url)
        startActivity(intent)
        val parent = backgroundView!!.parent as ViewGroup?
        if(parent != null){
            val transition : LayoutTransition = parent.layoutTransition
            // Turning on CHANGING animates the margin change that follows.
            transition.enableTransitionType(LayoutTransition.CHANGING)
            parent.layoutTransition = transition
        }
        // Shrinks the background by the same inset on all four sides while the share screen is up.
        val imageMargin = UiUtils.dipsFromPixels(90 , requireContext())
        (backgroundView?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            imageMargin,
            imageMargin,
            imageMargin,
            imageMargin
        )
        backgroundView?.requestLayout()
        // Applies the slide-up animation to the activity just started.
        requireActivity().overridePendingTransition(R.anim.vertical_video_slide_up, 0);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnTouchListener(this)

        setUserVisibleHint(true)
        AnalyticsManager.startPageView(
            page.resourceMajor,
            page.resourceMinor,
            ganPath,
            requireContext().getString(R.string.app_id)
        )
        // A finished page restarts from 0, so coming back to it doesn't jump straight to the next
        // page.
        if(page.progressMilis.value!! >= page.durationMilis.value!!) page.progressMilis.value = 0
        // LiveData sends its current value (true at first) when observation starts, so the timer
        // starts right after the view is created.
        isPlaying.observe(viewLifecycleOwner, { onIsPlayingChanged(it) })
        expandText.text = page.swipeText
        if(TextUtils.isEmpty(page.getMoreUrl())){
            expandIcon.hide()
            expandText.hide()
        }
        setBackgroundView()
        setForegroundView()
    }

    // While playing and this page is the current one, advance its progress every 100 ms
    private fun onIsPlayingChanged(b: Boolean) {
        // Doesn't start a second loop if one is already running.
        if (!b || timer != null) return
        timer = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                delay(100)
                if (!isPlaying.value!!) break
                if (pageIndex.value == null) break

                // Stops once another page becomes current, which includes the increment made by
                // gotoNextPage.
                if (page.index != pageIndex.value) break
                page.progressMilis.postValue(page.progressMilis.value!! + 100)
                if (page.progressMilis.value!! >= page.durationMilis.value!!) {
                    // This raises pageIndex, so the check on the next tick ends this loop.
                    gotoNextPage()
                }
            }
            timer = null
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // A press pauses playback and a release resumes it. Every event is still passed to the
        // gesture detector.
        if(event.action == MotionEvent.ACTION_UP && !isPaused){
            isPlaying.value = true
        }else if(event.action == MotionEvent.ACTION_DOWN){
            isPlaying.value = false
        }
        return gestureDetector.onTouchEvent(event)
    }

    fun gotoNextPage() {
        // Fills the progress to the full duration before moving on.
        page.progressMilis.value = page.durationMilis.value
        pageIndex.value = pageIndex.value!! + 1
    }

    fun gotoPreviousPage() {
        // On the first page there is nothing to go back to, so its progress restarts from 0.
        if (pageIndex.value != 0) {
            pageIndex.value = pageIndex.value!! - 1
        } else {
            page.progressMilis.value = 0
        }
    }

    fun openDialog(){
        var ycUrl : YCUrl? = null
        val url = page.getMoreUrl()
        val uri = Uri.parse(url)
        ycUrl = if(YCUrl(uri.toString()).isYCLink) YCUrl(uri.toString())
        else if (uri.scheme.equals("http") || uri.scheme.equals("https")) {
            YCUrl(
                String.format(
                    "yc://feature/THIRD_PARTY_ID_WEB?url=%s",
                    URLEncoder.encode(uri.toString(), "UTF-8")
                )
            )
        }else null
        ycUrl?.let { openUrl(it.toStringUrl()) }
    }
}
