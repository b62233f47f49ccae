/*
 * Plays a song chosen by intent extras: either a remote URL, or a raw resource named after the
 * song id with a generic fallback. It shows lyrics loaded from a URL or from a string resource.
 * The play/pause button asks for audio focus before starting. A background thread then polls the
 * player every 500 ms and pushes the position to the seek bar, which uses a 0 to 10000 scale. A
 * user drag is stored and applied as a seek when the finger lifts. The player is released in
 * onStop and on permanent focus loss, and rebuilt lazily. The fields mediaPlayer, userSeeking and
 * canSeek are shared between the UI thread and the update thread.
 */
package com.belravel.nba.mobile.audio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;

import java.util.Formatter;
import java.util.concurrent.Callable;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity for playing a Fight Song.
 */
public class FightSongActivity extends YinzMenuActivity implements AudioManager.OnAudioFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * All of these extras are optional. FightSongUrlResolver only adds the non-empty ones, so the
     * field defaults below apply when an extra is absent.
     */
    public static final String EXTRA_SONG_ID = "fight song activity song id extra";
    public static final String EXTRA_LYRICS_URL = "fight song activity lyrics url extra";
    public static final String EXTRA_PAGE_TITLE = "fight song activity page title extra";
    public static final String EXTRA_SONG_URL = "fight song activity song url extra";
    public static final String EXTRA_SONG_TITLE = "fight song activity song title extra";
    private Unbinder unbinder;
    @BindView(R.id.fight_song_button)
    ImageView button;
    @BindView(R.id.fight_song_seek_bar)
    SeekBar seekBar;
    @BindView(R.id.time_elapsed)
    TextView timeElapsed;
    @BindView(R.id.time_remaining)
    TextView timeRemaining;
    @BindView(R.id.fight_song_text)
    TextView fightSongText;
    @BindView(R.id.song_title)
    TextView fightSongTitle;

    /**
     * The player is null before setup, after onStop, and after permanent focus loss. Each caller
     * checks for null before using it.
     */
    private MediaPlayer mediaPlayer;

    /** Progress is represented as an integral value from 0 (min) to 10000 (max) */
    private static final double PROGRESS_MAX = 10000.0;

    /**
     * An empty id still produces the lookup name "fight_song_", which normally misses and falls
     * through to the generic resources.
     */
    public String songId = "";
    public String songUrl = null;
    public String lyricsUrl = null;
    /**
     * The default is a single space, so populateTitlebar's trimmed-empty check leaves the activity
     * title unchanged when no title extra is given.
     */
    public String pageTitle = " ";
    public String songTitle = null;

    /**
     * This is true between touch start and touch end on the seek bar. While it is true, the update
     * thread stops overwriting the user's drag position.
     */
    private boolean userSeeking;
    /**
     * Drag position kept in seek-bar units (0 to 10000) until onStopTrackingTouch turns it into
     * milliseconds.
     */
    private int targetProgress;
    private ProgressUpdateThread updateThread;
    /**
     * Stays false until initMediaPlayer has configured the seek bar. Until then, user drags are
     * snapped back instead of being stored.
     */
    private boolean canSeek;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // look at the extra data in the intent to figure out which fight song to load
        userSeeking = false;
        canSeek = false;
        Intent i = getIntent();
        if (i.hasExtra(EXTRA_SONG_ID)) songId = i.getStringExtra(EXTRA_SONG_ID);
        if (i.hasExtra(EXTRA_SONG_URL)) songUrl = i.getStringExtra(EXTRA_SONG_URL);
        if (i.hasExtra(EXTRA_LYRICS_URL)) lyricsUrl = i.getStringExtra(EXTRA_LYRICS_URL);
        if (i.hasExtra(EXTRA_PAGE_TITLE)) pageTitle = i.getStringExtra(EXTRA_PAGE_TITLE);
        if (i.hasExtra(EXTRA_SONG_TITLE)) songTitle = i.getStringExtra(EXTRA_SONG_TITLE);

        Log.d("FightSongActivity", "club id " + songId);

        // The layout must be inflated before ButterKnife.bind, because binding looks each view up
        // by id and fails if any is missing.
        setContentView(R.layout.fight_song_activity);
        unbinder = ButterKnife.bind(this);


        populateTitlebar();

        // Lyrics load before the player is set up. initMediaPlayer may call finish() when no audio
        // resource exists, but lyrics loading has already started by then.
        loadFightSongText();
        initMediaPlayer();

    }

    private void loadFightSongText() {
        if (songTitle != null && fightSongTitle != null) {
            fightSongTitle.setVisibility(View.VISIBLE);
            fightSongTitle.setText(songTitle);
        }

        if (fightSongText == null) {
            return;
        }

        // Without a lyrics URL, the text comes from a string resource named after the id, for
        // example songId "12" looks up "fight_song_12". getIdentifier returns 0 when nothing
        // matches, so getString throws NotFoundException and the generic R.string.fight_song is
        // shown instead.
        if (TextUtils.isEmpty(lyricsUrl)) {
            String tempId = "fight_song_" + songId;
            try {
                int lyric_res_id = this.getResources().getIdentifier(tempId, "string", getApplicationContext().getApplicationInfo().packageName);
                fightSongText.setText(this.getResources().getString(lyric_res_id));
            } catch (Resources.NotFoundException nfe) {
                fightSongText.setText(getString(R.string.fight_song));
            }
        } else {
            // The lyrics body is downloaded as a string on the IO scheduler through the shared
            // cached client, and set on the main thread.
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    Request request = new Request.Builder().url(lyricsUrl).build();

                    return OkConnectionFactory.getCachedClient().newCall(request).execute().body().string();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // fall back to the bundled lyrics
                            lyricsUrl = null;
                            loadFightSongText();
                        }

                        @Override
                        public void onNext(String lyrics) {
                            // The view field is null once unbind has run in onDestroy, so a late
                            // result is dropped.
                            if (fightSongText != null) {
                                fightSongText.setText(lyrics);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // After onStop the player is null, so it is rebuilt here but not started. If it is still
        // playing, only the update thread that onPause stopped needs restarting.
        if(mediaPlayer == null)
            initMediaPlayer();
        else if(mediaPlayer.isPlaying())
            startUpdateThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops seek-bar polling while the activity is not in the foreground. Playback itself
        // continues until onStop.
        stopUpdateThread();
        super.onPause();
    }

    /**
     * Picks the audio source, creates the player, and then configures the seek bar. canSeek
     * becomes true only after every step has succeeded.
     */
    private void initMediaPlayer() {
        // getIdentifier returns 0 rather than throwing when no resource matches, which is why both
        // lookups are followed by resID == 0 checks.
        if(TextUtils.isEmpty(songUrl)) {
            String tempId = "fight_song_" + songId;
            int resID = 0;

            try {
                resID = getResources().getIdentifier(tempId, "raw", this.getApplicationInfo().packageName);
            } catch (Resources.NotFoundException nfe) {
                // try the generic song file
            }

            //catches if a fight song cannot be found for a particular team
            if (resID == 0) {
                try {
                    tempId = "fight_song";
                    resID = getResources().getIdentifier(tempId, "raw", this.getApplicationInfo().packageName);
                } catch (Resources.NotFoundException nfe) {
                    //we will deal with that later
                }
            }

            // With neither a team-specific nor a generic song available, the activity closes
            // itself instead of showing a dead player.
            if(resID == 0) {
                finish();
                return;
            }
            else {
                mediaPlayer = MediaPlayer.create(this, resID);
            }
        } else {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(songUrl));
        }

        seekBar.setOnSeekBarChangeListener(this);
        // The bar's range equals PROGRESS_MAX, so a progress value p maps to position p / 10000 ×
        // duration.
        seekBar.setMax((int) PROGRESS_MAX);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);
        canSeek = true;
    }

    /**
     * Playback and the update thread start only if focus is granted. On a refused request nothing
     * plays.
     */
    private void startPlaying() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Start playback
            mediaPlayer.start();

            // also start the progress bar update thread
            startUpdateThread();

        }
    }

    @Override
    public void onStop() {
        // Releasing here frees the decoder whenever the activity is hidden. onResume or the button
        // rebuilds the player later, and focus is returned so other apps can play.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Nulls every bound view field. Later callbacks check fightSongText and seekBar for null
        // because of this.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Toggles between pause and play and swaps the icon to match. If the player was released, the
     * click only rebuilds it, and a second click is needed to start playback.
     */
    @OnClick(R.id.fight_song_button)
    void onClickButton() {
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                button.setImageResource(R.drawable.fightsong_play);
                button.setContentDescription("Play");
            } else {
                startPlaying();
                button.setImageResource(R.drawable.fightsong_pause);
                button.setContentDescription("Pause");
            }
        }
        else
            initMediaPlayer();

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange)
        {
            // After a permanent loss the player is null, so it is only rebuilt and not restarted.
            // Otherwise playback resumes, and the volume is reset in case it had been ducked.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer == null) initMediaPlayer();
                else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                if (mediaPlayer != null) mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    stopUpdateThread();
                }
                // Cleared even when the player was not playing, so the next gain or click goes
                // through initMediaPlayer.
                mediaPlayer = null;
                break;

            // Pauses but keeps the player so a later AUDIOFOCUS_GAIN can call start() directly.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    stopUpdateThread();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {

                    // The volume drops to 10% and is restored to full by the AUDIOFOCUS_GAIN case.
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }


    /**
     * Fires both for user drags and for setProgress calls from the update thread. The time labels
     * are refreshed in either case.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // we only care about this callback when the user forces a progress change
        if (fromUser) {
            if (canSeek) {
                // save the progress to be applied if the user stops seeking
                targetProgress = progress;
            } else {
                // player hasn't been set up yet; force the progress back down
                // to its original setting
                seekBar.setProgress((int) (((double) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * PROGRESS_MAX));
            }
        }

        if (mediaPlayer == null) return;
        // Time is truncated to whole seconds. For example, progress 5000 on a 180000 ms track
        // gives 0.5 × 180000 / 1000 = 90 s elapsed, and (180 − 90) × 1000 = 90000 ms remaining,
        // both shown as "01:30".
        int timeElapsed = (int) ((progress / PROGRESS_MAX) * mediaPlayer.getDuration()) / 1000;
        final int timeRemaining = (mediaPlayer.getDuration()/1000 - timeElapsed)*1000;
        final int timeElapsedCoarse = timeElapsed*1000;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FightSongActivity.this.timeElapsed.setText(timeText(timeElapsedCoarse));
                FightSongActivity.this.timeRemaining.setText("-" + timeText(timeRemaining));
            }
        });
    }

    // get formatted time text to display in the seekbar view
    private static String timeText(int milliseconds) {
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb);

        int minutes = (milliseconds / 60000);
        int seconds = (milliseconds - (minutes * 60000)) / 1000;

        f.format("%02d:%02d", minutes, seconds);

        return sb.toString();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // the user is now in control of the progress
        userSeeking = true;
    }

    /**
     * Applies the stored drag position, for example targetProgress 2500 on a 200000 ms track gives
     * 0.25 × 200000 = 50000 ms. Nothing happens if the player has been released.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // set progress to the target
        userSeeking = false;

        if (mediaPlayer == null) return;
        double percent = targetProgress / PROGRESS_MAX;
        double targetPosition = mediaPlayer.getDuration() * percent;
        mediaPlayer.seekTo((int) targetPosition);
    }

    /**
     * Polls the player twice a second until the player is nulled or the thread is interrupted. Its
     * UI updates are posted to the main thread.
     */
    private class ProgressUpdateThread extends Thread {
        final static long updatePeriodMillis = 500;

        @Override
        public void run() {
            while (mediaPlayer != null) {
                try {
                    // An interrupt from stopUpdateThread wakes the sleep with
                    // InterruptedException, which ends the loop.
                    sleep(updatePeriodMillis);
                } catch (InterruptedException e) {
                    break;
                }

                // The player can be released by onStop or a focus loss during the sleep, so its
                // presence is checked again before it is read.
                if (mediaPlayer == null) break;

                double percent = (double) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                final int progress = (int) (percent * PROGRESS_MAX);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the bar update while the user drags, or before the bar is
                        // configured, so the thumb does not jump under the finger.
                        if (!userSeeking && canSeek && seekBar != null) {
                            // update the progress bar
                            seekBar.setProgress(progress);
                        }
                        // Any position at or above 99% counts as the end: the bar and player
                        // rewind to 0 and pause, and the icon returns to play for a replay.
                        if (percent >= 0.99) {
                            //at end of song, stop playing, but resume if user replays song
                            button.setImageResource(R.drawable.fightsong_play);
                            seekBar.setProgress(0);
                            mediaPlayer.seekTo(0);
                            mediaPlayer.pause();

                        }
                    }
                });
            }
        }
    }

    /**
     * Stops any running poller first, so at most one thread updates the bar at a time.
     */
    private void startUpdateThread() {
        if (updateThread != null) stopUpdateThread();
        updateThread = new ProgressUpdateThread();
        updateThread.start();
    }

    /**
     * Interrupting ends the thread at its next sleep or check. Dropping the reference lets
     * startUpdateThread create a fresh one.
     */
    private void stopUpdateThread() {
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
    }

    /**
     * Runs from onCreate after binding. A blank or whitespace-only title leaves the default
     * activity title in place.
     */
    @Override
    protected void populateTitlebar() {
        if (!pageTitle.trim().isEmpty())
            this.setTitle(pageTitle);
    }

    @Override
    public String getAnalyticsMajorString() {
        return getString(R.string.analytics_res_major_fight_song);
    }

    @Override
    public String getAnalyticsMinorString() {
        // Reports the song id as the analytics detail, which may be the empty default.
        return songId;
    }
}
