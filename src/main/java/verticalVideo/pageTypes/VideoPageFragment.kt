/*
 * Plays a page's video inside a pager page: the layout is inflated into the container, the page's
 * video URL is loaded, and the shared isPlaying LiveData drives start and pause. Playing starts
 * only after the media is prepared. A request to play that comes earlier is set back to false, and
 * the prepared listener later sets it to true. Stopping or detaching the fragment stops playback.
 */
package verticalVideo.pageTypes

import android.media.MediaPlayer
import android.net.Uri
import android.view.ViewGroup
import android.widget.VideoView
import androidx.lifecycle.MutableLiveData
import com.example.verticalvideo.R
import com.belravel.common.android.ui.show
import verticalVideo.VerticalVideoPageModel

open class VideoPageFragment(
    page: VerticalVideoPageModel,
    pageIndex: MutableLiveData<Int>,
    openUrl: (String) -> Unit
) : SinglePageFragment(page, pageIndex, openUrl) {

    /**
     * Looked up through rootView on every access, so it must not be read before setBackgroundView
     * assigns rootView.
     */
    val videoView: VideoView get() = rootView.findViewById<VideoView>(R.id.videoView)

    protected lateinit var rootView : ViewGroup
    protected var videoIsPrepared = false




    override fun setBackgroundView(container: ViewGroup) {
        layoutInflater.inflate(R.layout.vertical_video_video_page, container, true)
        rootView = container
        isPlaying.value = false
        setupVideo()
        // A request to play that arrives before preparation is rolled back to false; the prepared
        // listener sets it to true again once the media can start.
        isPlaying.observe(viewLifecycleOwner) { playing ->
            if (playing && videoIsPrepared) {
                videoView.start()
            } else if (playing) {
                isPlaying.value = false
            } else {
                videoView.pause()
            }
        }
    }

    protected open fun stopPlayback(){
        isPlaying.postValue(false)
        videoView.stopPlayback()
    }

    override fun onDetach() {
        super.onDetach()
        stopPlayback()
    }

    override fun onStop() {
        super.onStop()
        stopPlayback()
    }

    // Scales the view up so the video fills it, cropping whatever overflows
    protected open fun cropVideoView(mp: MediaPlayer) {
        val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight.toFloat()
        val screenRatio = videoView.width.toFloat() / videoView.height.toFloat()
        // Example: a 16:9 video (1.78) in a 1080x1920 view (0.5625) gets scaleX = 1.78 / 0.5625 ≈
        // 3.16. The height then fits and the sides are cropped.
        if (videoRatio >= screenRatio) {
            videoView.scaleX = videoRatio / screenRatio
        }else{
            videoView.scaleY = screenRatio/ videoRatio
        }
    }

    protected open fun setupVideo() {
        videoView.show()
        videoView.setOnPreparedListener { mp ->
            videoIsPrepared = true
            page.durationMilis.value = videoView.duration
            isPlaying.value = true
            cropVideoView(mp)
        }

        videoView.setMediaController(null)

        page.getVideoUrl()?.takeIf { it.isNotEmpty() }?.let { url ->
            setVideoUrl(url)
        }

        // Restores the page's saved position before playback starts.
        if(page.progressMilis.value != 0){
            videoView.seekTo(page.progressMilis.value!!)
        }

        page.progressMilis.observe(this) {
            // Rewinds only when progress is reset to 0 while playback is already past the first
            // second.
            if (videoView.currentPosition > 1000 && it == 0){
                videoView.seekTo(0)
            }
        }
    }

    open fun setVideoUrl(url: String) {
        videoView.setVideoURI(Uri.parse(url))
    }

}
