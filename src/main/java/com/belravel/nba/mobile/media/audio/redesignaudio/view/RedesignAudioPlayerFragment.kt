/*
 * Hosts an audio player screen: it reads a media id, analytics labels and a restore flag from its
 * arguments, builds a view model and either restores a docked item or starts playback of the id.
 * The view model publishes the media item, the player and the timing values as live data. This
 * fragment attaches listeners to the player and forwards the timing, progress, seek bar and
 * play/pause values to the hosting activity through a weak reference. The host drives playback
 * back through the client interface methods, which call the view model.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.fragment.YinzSupportFragment
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.RedesignAudioViewModel
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.ViewModelFactory
import java.lang.ref.WeakReference

class RedesignAudioPlayerFragment : YinzSupportFragment(), AudioPlayerClientInterface {

    /**
     * Held weakly so the fragment does not keep the activity alive; every host call uses ?.get()?,
     * so it is skipped when no host is set or the reference has been cleared.
     */
    private var host: WeakReference<AudioPlayerHostInterface>? = null
    /**
     * Overwritten in onCreate from the arguments, so this value only applies until then.
     */
    private var analyticsMajor = "POD"
    private var analyticsMinor = ""

    private lateinit var mediaId: String
    /**
     * When true, the observers neither call play() nor toggle play/pause, so a restored item keeps
     * its current state; playNextAudio resets it to false.
     */
    private var restore = false

    private lateinit var audioViewModel: RedesignAudioViewModel

    /**
     * Looked up on every access; requireView throws if the view has not been created yet.
     */
    private val spinnerFrame: ViewGroup?
        get() = requireView().findViewById(R.id.spinnerFrame)
    private val spinner: ProgressSpinner?
        get() = requireView().findViewById(R.id.spinner)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the arguments were built by newInstance, which always writes all four keys; a
        // missing bundle or key makes these casts and the !! throw.
        analyticsMajor = arguments?.get(KEY_ANALYTICS_MAJOR) as String
        analyticsMinor = arguments?.get(KEY_ANALYTICS_MINOR) as String
        mediaId = arguments?.get(KEY_MEDIA_ID) as String
        restore = arguments?.getBoolean(KEY_MEDIA_RESTORE)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_redesign_audio, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host is only recorded when the activity implements the interface; otherwise host
        // stays null.
        with (activity) {
            if (this is AudioPlayerHostInterface) {
                host = WeakReference(activity as AudioPlayerHostInterface)
            }
        }
    }

    override fun populateViews() {
        super.populateViews()
        // The view model must exist before the observers are registered and before either playback
        // call below uses it.
        setupViewModel()
        setupVMObservers()
        if (restore) {
            audioViewModel.restoreDockedMediaItem()
        } else {
            audioViewModel.startAudioPlayback(mediaId)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    private fun setupViewModel() {
        val application = this.activity!!.application

        val requestFactory = ViewModelFactory(application)
        audioViewModel = ViewModelProvider(
            this,
            requestFactory
        ).get(RedesignAudioViewModel::class.java)

        // Only the major label is passed to the view model; the minor label is only returned by
        // getAnalyticsMinorString.
        audioViewModel.setAnalyticsMajor(analyticsMajor)
    }

    private fun setupVMObservers() {
        // Observers use the fragment itself as lifecycle owner, so they stop receiving updates
        // once the fragment is destroyed.
        audioViewModel.audioMediaItem.observe(this, Observer { mediaItem ->
            mediaItem?.run {
                populateAudioPlayerInfoPager(mediaItem)
                if(!restore) audioViewModel.play()
            }
        })
        audioViewModel.audioMediaPlayer.observe(this, Observer { mediaPlayer ->
            mediaPlayer?.run {
                if(restore) {
                    // In restore mode the seek bar listener is attached as soon as the player
                    // arrives, instead of waiting for the prepared callback.
                    host?.get()?.setSeekBarListener(audioViewModel.onAudioSeekBarChangeListener)
                }
                setOnPreparedListener { _ ->
                    host?.get()?.setSeekBarListener(audioViewModel.onAudioSeekBarChangeListener)
                    audioViewModel.audioMediaPlayerOnPreparedDefaultAction(this)
                }
                setOnErrorListener(audioViewModel.audioMediaPlayerOnErrorDefaultAction)
                setOnSeekCompleteListener(audioViewModel.audioMediaPlayerOnSeekCompleteDefaultAction)
                setOnCompletionListener {
                    // Live items never trigger the completion action or a request for the next
                    // audio. The !! requires the media item live data to hold a value when the
                    // player completes.
                    if(!audioViewModel.audioMediaItem.value!!.live_event &&
                        !audioViewModel.audioMediaItem.value!!.live_now) {
                        audioViewModel.audioMediaPlayerOnCompletionDefaultAction(this)
                        host?.get()?.onNextAudioRequested()
                    }
                }
                setOnInfoListener(audioViewModel.audioMediaPlayerOnInfoDefaultAction)
                setOnBufferingUpdateListener(audioViewModel.onBufferingUpdateDefaultAction)
                // Starts playback through the same toggle the host uses, but not in restore mode.
                if(!restore) audioViewModel.playPauseAction()
            }
        })
        audioViewModel.audioMediaPlayerElapsedTime.observe(this, Observer {
            elapsedTime -> host?.get()?.updatePlayerElapsedTime(elapsedTime)
        })
        audioViewModel.audioMediaPlayerRemainingTime.observe(this, Observer {
            remainingTime -> host?.get()?.updatePlayerRemainingTime(remainingTime)
        })
        audioViewModel.audioProgress.observe(this, Observer {
            progress -> host?.get()?.updatePlayerProgress(progress)
        })
        audioViewModel.showSpinner().observe(this, Observer { showSpinner ->
            if (showSpinner) { postShowSpinner() } else { postHideSpinner() }
        })
        audioViewModel.audioSeekBarMaxVal.observe(this, Observer { seekMax ->
            host?.get()?.updatePlayerSeekBarMax(seekMax)
        })
        audioViewModel.playPauseState.observe(this, Observer { state ->
            host?.get()?.setPlayPauseState(state)
        })
    }

    /**
     * Builds a two-page pager: page 0 is a full-size artwork image and page 1 is the description
     * layout. Each page picks its image separately by the same rules.
     */
    private fun populateAudioPlayerInfoPager(mediaItem: MediaItem) {
        val audioViewPagerAdapter = SimpleViewPagerAdapter()

        val audioImage = ImageView(this.context)
        audioImage.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val thumbUrl = mediaItem.thumbUrl
        val imageUrl = mediaItem.imageURL
        val fullImageUrl = mediaItem.fullImageUrl
        // The first URL that is not null or blank wins, in the order thumb, image, full image; for
        // example a blank thumbUrl with a set imageUrl loads imageUrl. With none set, a generic
        // audio bitmap is shown.
        when {
            !thumbUrl.isNullOrBlank() -> Picasso.get().load(thumbUrl).into(audioImage)
            !imageUrl.isNullOrBlank() -> Picasso.get().load(imageUrl).into(audioImage)
            !fullImageUrl.isNullOrBlank() -> Picasso.get().load(fullImageUrl).into(audioImage)
            else -> {
                val bitmap = MediaIconFactory.getGenericBitmap(
                    this.context,
                    MediaItem.Type.AUDIO
                )
                audioImage.setImageBitmap(bitmap)
            }
        }

        audioViewPagerAdapter.addView(audioImage)

        // The pager is passed as parent only so layout params resolve; attachToRoot is false
        // because the adapter adds the view.
        val descriptionView = LayoutInflater.from(this.context).inflate(
            R.layout.view_audio_player_desc,
            requireView().findViewById(R.id.audioInfoPager),
            false
        )

        val descriptionImage =
            descriptionView.findViewById<ImageView>(R.id.audioPlayerImage)
        val descriptionText =
            descriptionView.findViewById<TextView>(R.id.audioDesc)

        when {
            !thumbUrl.isNullOrBlank() -> Picasso.get().load(thumbUrl).into(descriptionImage)
            !imageUrl.isNullOrBlank() -> Picasso.get().load(imageUrl).into(descriptionImage)
            !fullImageUrl.isNullOrBlank() -> Picasso.get().load(fullImageUrl).into(descriptionImage)
            else -> {
                val bitmap = MediaIconFactory.getGenericBitmap(
                    this.context,
                    MediaItem.Type.AUDIO
                )
                descriptionImage.setImageBitmap(bitmap)
            }
        }

        descriptionText.text = mediaItem.description

        audioViewPagerAdapter.addView(descriptionView)

        requireView().findViewById<ViewPager>(R.id.audioInfoPager).run {
            adapter = audioViewPagerAdapter
            // Page positions follow the order of addView calls, so the host receives 0 for the
            // image and 1 for the description.
            addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    host?.get()?.updateInfoPager(position)
                }
            })
        }
    }

    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }

    override fun getAnalyticsMinorString(): String {
        return analyticsMinor
    }

    private fun showSpinner() {
        // The label lets the inner block reach the frame while the spinner is the receiver;
        // nothing happens unless both views are found.
        with (spinnerFrame) frame@{
            if (this != null) {
                with (spinner) {
                    if (this != null) {
                        this@frame.show()
                        startAnimation()
                    }
                }
            }
        }
    }

    private fun hideSpinner() {
        with (spinnerFrame) frame@{
            if (this != null) {
                with (spinner) {
                    if (this != null) {
                        // The animation is stopped before the frame is hidden, reversing the order
                        // used in showSpinner.
                        stopAnimation()
                        this@frame.hide()
                    }
                }
            }
        }
    }

    private fun postShowSpinner() {
        // The isAdded check guards the activity!! below, which would throw once the fragment is
        // detached.
        if (!isAdded) {
            return
        }

        activity!!.runOnUiThread { this.showSpinner() }
    }

    private fun postHideSpinner() {
        if (!isAdded) {
            return
        }

        activity!!.runOnUiThread { this.hideSpinner() }
    }

    override fun playNextAudio(mediaId: String, finished: Boolean) {
        // Clearing restore makes the observers start the new item automatically. The current
        // player is stopped and released before the new id is started.
        restore = false
        audioViewModel.stopAudioPlayBackAndReleaseResources(finished)
        audioViewModel.startAudioPlayback(mediaId)
    }

    override fun playerCleanup() {
        audioViewModel.stopAudioPlayBackAndReleaseResources(false)
    }

    override fun playPauseAudio() {
        audioViewModel.playPauseAction()
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun forwardAudio() {
        // The step of 15 is passed unchanged to the view model, which decides how it is applied;
        // rewindAudio uses the same step.
        audioViewModel.advanceMediaPlayer(15)
    }

    override fun rewindAudio() {
        audioViewModel.rewindMediaPlayer(15)
    }

    companion object {

        private const val KEY_ANALYTICS_MAJOR = "audio_player_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "audio_player_analytics_minor"
        private const val KEY_MEDIA_ID = "media item id"
        private const val KEY_MEDIA_RESTORE = "media restore"

        /**
         * JvmOverloads generates overloads for Java callers; defaults are empty strings and no
         * restore, and all four keys are always written so that onCreate can read them.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            analyticsMajor: String = "",
            analyticsMinor: String = "",
            mediaId: String = "",
            restore: Boolean = false)
                : RedesignAudioPlayerFragment {
            return RedesignAudioPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
                    putString(KEY_ANALYTICS_MINOR, analyticsMinor)
                    putString(KEY_MEDIA_ID, mediaId)
                    putBoolean(KEY_MEDIA_RESTORE, restore)
                }
            }
        }
    }
}
