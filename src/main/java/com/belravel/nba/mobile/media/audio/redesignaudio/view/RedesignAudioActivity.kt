/*
 * Full-screen audio player screen that starts or restores playback through RedesignAudioViewModel
 * and copies its LiveData onto the seek bar, time labels, play/pause icon and a two-page info
 * pager. onCreate reads the intent: with a media id it starts that item, and without one it marks
 * the screen restored and asks the view model for the docked item. The observers then react in
 * turn. Each new MediaItem rewires the share, next and previous buttons. Each new MediaPlayer gets
 * listeners that forward to actions held by the view model. isMinimized and isRestored are shared
 * flags: they decide whether observers start playback on their own and whether onStop stops the
 * player or leaves the docked player showing.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.pager.PageControl
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.RedesignAudioViewModel
import com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel.ViewModelFactory
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.social.ShareLauncher

class RedesignAudioActivity : YinzMenuActivity() {

    companion object {
        /**
         * Intent extra keys: MEDIA_ID selects the item to play, and ANALYTICS_MAJOR overrides
         * analyticsMajor and is also returned by getAnalyticsMajorString.
         */
        const val MEDIA_ID  = "media item id"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    /**
     * Stays "POD" unless the ANALYTICS_MAJOR extra is present and non-empty; it is handed to the
     * view model in setupViewModel.
     */
    private var analyticsMajor: String = "POD"


    private lateinit var audioViewModel: RedesignAudioViewModel
    private lateinit var audioManager: AudioManager

    /**
     * Each getter calls findViewById on every access instead of caching, so it only resolves after
     * setContentView and always returns the current view.
     */
    val audioPlayerOptionsContainer get() = findViewById<View>(R.id.audioPlayerOptionsContainer)
    val minimizeButton get() = findViewById<View>(R.id.minimizeButton)
    val cancelButtonIcon get() = findViewById<View>(R.id.cancelButtonIcon)
    val cancelButtonText get() = findViewById<View>(R.id.cancelButtonText)
    val ellipsisButton get() = findViewById<View>(R.id.ellipsisButton)
    val shareButtonIcon get() = findViewById<View>(R.id.shareButtonIcon)
    val rootView get() = findViewById<View>(R.id.rootView)
    val audioRewindButton get() = findViewById<View>(R.id.audioRewindButton)
    val audioAdvanceButton get() = findViewById<View>(R.id.audioAdvanceButton)
    val audioTitle get() = findViewById<TextView>(R.id.audioTitle)
    val shareButtonText get() = findViewById<View>(R.id.shareButtonText)
    val nextButtonIcon get() = findViewById<View>(R.id.nextButtonIcon)
    val nextButtonText get() = findViewById<View>(R.id.nextButtonText)
    val prevButtonIcon get() = findViewById<View>(R.id.prevButtonIcon)
    val prevButtonText get() = findViewById<View>(R.id.prevButtonText)
    val audioPlayPauseButton get() = findViewById<ImageView>(R.id.audioPlayPauseButton)
    val audioSeekBar get() = findViewById<SeekBar>(R.id.audioSeekBar)
    val audioTimeElapsed get() = findViewById<TextView>(R.id.audioTimeElapsed)
    val audioTimeRemaining get() = findViewById<TextView>(R.id.audioTimeRemaining)
    val audioInfoPager get() = findViewById<ViewPager>(R.id.audioInfoPager)
    val audioInfoPageControl get() = findViewById<PageControl>(R.id.audioInfoPageControl)


    /**
     * Set only by the minimize button; onStop reads it to choose between stopping playback and
     * keeping the docked player visible.
     */
    public var isMinimized = false
    /**
     * True when the activity was opened without MEDIA_ID; nextPrevButtonAction resets it to false,
     * which lets the observers start playback on their own again.
     */
    public var isRestored = false

    /**
     * Returns null when the intent carries no ANALYTICS_MAJOR extra.
     */
    override fun getAnalyticsMajorString() = intent.getStringExtra(ANALYTICS_MAJOR)
    override fun hideorshowBottomNav(): Boolean {
        return false
    }
    override fun hideorshowTitlebar(): Boolean {
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        shouldRecordPageView = false
        // Window features must be requested before content is set, so this and the fullscreen flag
        // come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_audio)

        // No media id means the screen reopens an item that is already playing, for example from
        // the docked player, rather than starting a new one.
        if(!intent.hasExtra(MEDIA_ID)) {
            isRestored = true
        }

        // analyticsMajor is read before setupViewModel passes it to the view model; without the
        // extra it stays "POD".
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }

        // audioViewModel is lateinit, so setupViewModel must run before setupVMObservers and
        // before the playback call below, or access throws UninitializedPropertyAccessException.
        setupUI()
        setupViewModel()
        setupVMObservers()

        if (!isRestored) {
            audioViewModel.startAudioPlayback(intent.getStringExtra(MEDIA_ID).toString())
        } else {
            audioViewModel.restoreDockedMediaItem()
        }
    }

    override fun onResume() {
        // While the full player is in front, neither docked player is shown; onStop decides
        // whether the audio one reappears.
        DockedMediaPlayer.showVideoDockedPlayer(false)
        DockedMediaPlayer.showAudioDockedPlayer(false)

        super.onResume()
    }


    override fun onRestart() {
        super.onRestart()
        // Returning from the background reloads the last played item through the view model.
        audioViewModel.restoreLastPlayedMediaItem()
    }

    private fun setupUI() {
        minimizeButton.setOnClickListener {
            // Showing the docked player and setting isMinimized here makes the following onStop
            // leave playback running. A restored screen finishes with its shared-element
            // transition. A fresh one finishes with a slide-down animation, and
            // overridePendingTransition has to follow finish to take effect.
            DockedMediaPlayer.showAudioDockedPlayer(true)
            isMinimized = true
            if(isRestored) {
                supportFinishAfterTransition()
            } else {
                this.finish()
                overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
            }
        }
        // Tapping the options overlay itself, or its cancel icon or text, hides it again.
        audioPlayerOptionsContainer.setOnClickListener {
            cancelButtonAction()
        }
        cancelButtonIcon.setOnClickListener {
            cancelButtonAction()
        }
        cancelButtonText.setOnClickListener {
            cancelButtonAction()
        }
        ellipsisButton.setOnClickListener {
            audioPlayerOptionsContainer.show()
        }
        rootView.setOnTouchListener(RedesignAudioActivitySetupUIClosure6(this))
        audioRewindButton.setOnClickListener {
            // Both seek buttons pass the same step of 15 to the view model, which performs the
            // actual seek.
            audioViewModel.rewindMediaPlayer(15)
        }
        audioAdvanceButton.setOnClickListener {
            audioViewModel.advanceMediaPlayer(15)
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private fun setupViewModel() {
        // ViewModelProvider returns the same view model instance for this activity across
        // configuration changes; the factory receives the Application.
        audioViewModel = ViewModelProvider(this, ViewModelFactory(application)).get(RedesignAudioViewModel::class.java)
        audioViewModel.setAnalyticsMajor(analyticsMajor)
    }


    private fun setupVMObservers() {
        // A null item is ignored. Each non-null item rebuilds the pager and replaces every button
        // listener, so the buttons always act on the latest item.
        audioViewModel.audioMediaItem.observe(this, Observer<MediaItem?> { item ->
            item?.let {
                populateAudioPlayerInfoPager(it)
                audioTitle.text = it.title
                audioTitle.isSelected = true
                shareButtonIcon.setOnClickListener { _ -> shareButtonAction(it) }
                shareButtonText.setOnClickListener { _ -> shareButtonAction(it) }

                // Next and previous are shown only when the item carries a non-empty neighbour id;
                // otherwise both the icon and the label are hidden.
                if (it.nextMediaItemId.isNotEmpty()) {
                    nextButtonIcon.setOnClickListener { _ -> nextPrevButtonAction(it.nextMediaItemId) }
                    nextButtonText.setOnClickListener { _ -> nextPrevButtonAction(it.nextMediaItemId) }
                    nextButtonIcon.show()
                    nextButtonText.show()
                } else {
                    nextButtonIcon.hide()
                    nextButtonText.hide()
                }

                if (it.prevMediaItemId.isNotEmpty()) {
                    prevButtonIcon.setOnClickListener { _ -> nextPrevButtonAction(it.prevMediaItemId) }
                    prevButtonText.setOnClickListener { _ -> nextPrevButtonAction(it.prevMediaItemId) }
                    prevButtonIcon.show()
                    prevButtonText.show()
                } else {
                    prevButtonIcon.hide()
                    prevButtonText.hide()
                }
                // Playback starts automatically only for a freshly requested item; a restored item
                // keeps whatever state the player already has.
                if(!isRestored) {
                    audioViewModel.play()
                }
                audioPlayPauseButton.setOnClickListener {
                    audioViewModel.playPauseAction()
                }
            }
        })
        audioViewModel.audioMediaPlayer.observe(this, Observer<MediaPlayer?> { player ->
            player?.let {
                // In the restored case the player may not fire onPrepared again, so the seek bar
                // listener is attached right away instead of waiting for it.
                if(isRestored) {
                    audioSeekBar.setOnSeekBarChangeListener(audioViewModel.onAudioSeekBarChangeListener)
                }
                //preparing on prepared listener for the native media player component
                it.setOnPreparedListener {
                    audioSeekBar.setOnSeekBarChangeListener(audioViewModel.onAudioSeekBarChangeListener)
                    audioViewModel.audioMediaPlayerOnPreparedDefaultAction.invoke(player)
                }
                //preparing on error listener for the native media player component
                val audioMediaPlayerOnErrorDefaultAction = audioViewModel.audioMediaPlayerOnErrorDefaultAction
                // MediaPlayer treats a false return as an unhandled error and then calls the
                // completion listener, so the view model's boolean decides whether completion
                // follows an error.
                it.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                    return@OnErrorListener audioMediaPlayerOnErrorDefaultAction.invoke(mp, what, extra)
                })
                val audioMediaPlayerOnSeekCompleteDefaultAction = audioViewModel.audioMediaPlayerOnSeekCompleteDefaultAction
                it.setOnSeekCompleteListener {
                    audioMediaPlayerOnSeekCompleteDefaultAction.invoke(it)
                }
                //preparing on completion listener for the native media player component
                val audioMediaPlayerOnCompletionDefaultAction =
                    audioViewModel.audioMediaPlayerOnCompletionDefaultAction
                it.setOnCompletionListener {
                    audioMediaPlayerOnCompletionDefaultAction.invoke(it)
                }
                //preparing on info listener for the native media player component
                val audioMediaPlayerOnInfoDefaultAction =
                    audioViewModel.audioMediaPlayerOnInfoDefaultAction
                it.setOnInfoListener(MediaPlayer.OnInfoListener { mp, what, extra ->
                    audioMediaPlayerOnInfoDefaultAction.invoke(mp, what, extra)
                })
                //preparing on buffer update listener for the native player component
                val onBufferingUpdateDefaultAction =
                    audioViewModel.onBufferingUpdateDefaultAction
                it.setOnBufferingUpdateListener { mp, percent ->
                    onBufferingUpdateDefaultAction.invoke(mp, percent)
                }
                // A new player that is not restored is toggled through playPauseAction as soon as
                // it is observed.
                if(!isRestored) {
                    audioViewModel.playPauseAction()
                }
            }
        })
        audioViewModel.audioMediaPlayerElapsedTime.observe(this) {
            // Elapsed and remaining times arrive as ready-made strings from the view model.
            audioTimeElapsed.text = it
        }
        audioViewModel.audioMediaPlayerRemainingTime.observe(this) {
            audioTimeRemaining.text = it
        }
        audioViewModel.audioProgress.observe(this) {
            audioSeekBar.progress = it
        }

        // The spinner flag is posted: true shows the spinner and false hides it.
        audioViewModel.showSpinner().observe(this) {
            if (it) {
                postShowSpinner()
            } else {
                postHideSpinner()
            }
        }

        audioViewModel.audioSeekBarMaxVal.observe(this) {
            audioSeekBar.max = it
        }
        audioViewModel.playPauseState.observe(this) {
            // True shows the large play icon with the play description, meaning the player is
            // paused. False shows the pause icon.
            if(it) {
                Picasso.get().load(R.drawable.icon_play_large).into(audioPlayPauseButton)
                audioPlayPauseButton.contentDescription = getString(R.string.acc_audio_activity_play)
            } else {
                Picasso.get().load(R.drawable.icon_pause_small).into(audioPlayPauseButton)
                audioPlayPauseButton.contentDescription = getString(R.string.acc_audio_actiivty_pause)
            }
        }
    }

    private fun shareButtonAction(mediaItem: MediaItem) {
        // The options overlay is closed first. Sharing happens only when the button's context is a
        // YinzActivity, using the item's resource major and minor.
        cancelButtonAction()
        if(shareButtonIcon.context != null && shareButtonIcon.context is YinzActivity) {
            val shareLauncher = ShareLauncher(shareButtonIcon.context as YinzActivity, mediaItem.resourceMajor, mediaItem.resourceMinor)
            shareLauncher.setShareData(mediaItem)
            shareLauncher.systemShare()
        }
    }

    private fun nextPrevButtonAction(mediaItemId: String) {
        cancelButtonAction()
        // Clearing isRestored makes the observers auto-play the new item. The current player is
        // stopped and released before the new id starts, so two players never run at once.
        isRestored = false
        audioViewModel.stopAudioPlayBackAndReleaseResources(false)
        audioViewModel.startAudioPlayback(mediaItemId)
    }

    private fun cancelButtonAction() {
        audioPlayerOptionsContainer.hide()
    }
    /**
     * Builds two pages: the thumbnail alone, then a description page that shows the same
     * thumbnail. Any thumbnail that is null or blank falls back to the generic audio bitmap. The
     * pager and its listener are rebuilt on each new item.
     */
    private fun populateAudioPlayerInfoPager(mediaItem: MediaItem) {
        val adapter = SimpleViewPagerAdapter()

        val context = this
        val pane1 = ImageView(context)
        pane1.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        if(mediaItem.thumbUrl?.isNotBlank() == true) {
            Picasso.get().load(mediaItem.thumbUrl).into(pane1)
        } else {
            pane1.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO))
        }
        adapter.addView(pane1)

        // Inflated with attachToRoot false because the adapter adds the page to the pager itself.
        val audioPlayerPage = LayoutInflater.from(context)
            .inflate(R.layout.view_audio_player_desc, audioInfoPager, false)

        val audioPlayerImage = audioPlayerPage.findViewById<ImageView>(R.id.audioPlayerImage)
        val audioDesc = audioPlayerPage.findViewById<TextView>(R.id.audioDesc)

        if(mediaItem.thumbUrl?.isNotBlank() == true) {
            Picasso.get().load(mediaItem.thumbUrl).into(audioPlayerImage)
        } else {
            audioPlayerImage.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO))
        }
        audioDesc.text = mediaItem.description
        adapter.addView(audioPlayerPage)

        // Two dots match the two pages added above; a selected position of 0 or 1 moves the
        // highlighted dot.
        audioInfoPageControl.setNumberOfDots(2)
        audioInfoPageControl.updateStyling(ContextCompat.getColor(context, R.color.cards_tint_primary_color),
            ContextCompat.getColor(context, R.color.cards_secondary_text_color))
        audioInfoPager.adapter = adapter
        audioInfoPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                audioInfoPageControl.setSelected(position)
            }
        })
    }
    override fun onStop() {
        super.onStop()

        // Any stop that did not come from minimizing, including the app going to the background,
        // hides the docked player and stops playback. After a minimize the docked player is shown
        // again, so the audio keeps playing there.
        if(!isMinimized) {
            DockedMediaPlayer.showAudioDockedPlayer(false)
            audioViewModel.stopAudioPlayBackAndReleaseResources(false)
        } else {
            DockedMediaPlayer.showAudioDockedPlayer(true)
        }
    }
}
