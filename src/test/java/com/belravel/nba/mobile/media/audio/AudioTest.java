package com.belravel.nba.mobile.media.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio: yc://feature/PODCAST plays the served episode (base_url + LOADING_PATH_MEDIA_ITEM + id,
 * read from base_url itself, so served on its port); yc://feature/RINGTONES lists the served
 * ringtones and downloads the chosen one into the Ringtones folder. A minimized podcast shows in the docked player of
 * the next screen, whose tap returns to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = ScreenTestSupport.serveOnAppPort();
        // MediaInfo(60000, 0) gives every data source a 60 000 ms duration and no preparation
        // delay, so playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Android's player answers getDuration() before it has a source (0 and error -38, which the
        // ringtone screen ignores); Robolectric's needs one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Resolves the link without launching it and asserts it targets the expected screen, so a
     * wrong route fails here with both class names.
     */
    private <T extends Activity> T open(String link, Class<T> screen) {
        Intent intent = YCUrlResolver.get().intentForUrl(link, ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void podcastLinkPlaysTheServedEpisode() throws Exception {
        RedesignAudioActivity player = open("yc://feature/PODCAST?id=a1", RedesignAudioActivity.class);
        TextView title = player.findViewById(R.id.audioTitle);
        ImageView playPause = player.findViewById(R.id.audioPlayPauseButton);
        // The play/pause button's content description switches to "Pause" once playback has
        // started, which is the test's sign of a playing episode.
        waitFor(() -> "Pause".contentEquals(String.valueOf(playPause.getContentDescription())));
        assertEquals("Hive Talk, episode 12", title.getText().toString());
        assertEquals("Pause", playPause.getContentDescription());
    }

    @Test
    public void podcastLinksMajorResourceIsReportedWithThePlay() throws Exception {
        // The majorResource query parameter is expected in the analytics report as the resource's
        // Major value.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/PODCAST?id=a1&majorResource=HIVE_TALK", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        ActivityController<RedesignAudioActivity> player = Robolectric.buildActivity(RedesignAudioActivity.class, intent).setup();
        ImageView playPause = player.get().findViewById(R.id.audioPlayPauseButton);
        waitFor(() -> "Pause".contentEquals(String.valueOf(playPause.getContentDescription())));
        // Minimizing, then destroying the player is followed by the report being posted, so the
        // test waits for it rather than checking at once.
        player.get().findViewById(R.id.minimizeButton).performClick();
        player.pause().stop().destroy();

        waitFor(() -> report().contains("POD_IMP"));
        // The reported resource pairs the link's majorResource as Major with the episode id a1 as
        // Minor.
        assertTrue(report(), report().contains("<Resource><Major>HIVE_TALK</Major><Minor>a1</Minor></Resource>"));
    }

    @Test
    public void podcastScreenShowsItsEpisodeAgainAfterTheAppWasLeft() throws Exception {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/PODCAST?id=a1", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        ActivityController<RedesignAudioActivity> player = Robolectric.buildActivity(RedesignAudioActivity.class, intent).setup();
        ImageView playPause = player.get().findViewById(R.id.audioPlayPauseButton);
        waitFor(() -> "Pause".contentEquals(String.valueOf(playPause.getContentDescription())));
        // The same activity instance is stopped and restarted, as when the user leaves the app and
        // returns, and must show the episode again.
        player.pause().stop();

        player.restart().start().resume();
        waitFor(() -> "Pause".contentEquals(String.valueOf(playPause.getContentDescription())));
        assertEquals("Hive Talk, episode 12", ((TextView) player.get().findViewById(R.id.audioTitle)).getText().toString());
    }

    /**
     * Returns the analytics bodies posted to the server; the IOException is wrapped so the method
     * can be called inside waitFor's lambda.
     */
    private String report() {
        try {
            return server.posted("analytics/report");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void minimizedPodcastIsDockedOnTheNextScreen() throws Exception {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/PODCAST?id=a1", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        ActivityController<RedesignAudioActivity> player = Robolectric.buildActivity(RedesignAudioActivity.class, intent).setup();
        ImageView playerButton = player.get().findViewById(R.id.audioPlayPauseButton);
        waitFor(() -> "Pause".contentEquals(String.valueOf(playerButton.getContentDescription())));
        player.get().findViewById(R.id.minimizeButton).performClick();
        player.pause().stop().destroy();

        // Any later screen that has the media_player view serves here; the privacy screen is used
        // to show the docked player after minimizing.
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        ViewGroup docked = screen.findViewById(R.id.media_player);
        ImageView playPause = docked.findViewById(R.id.audio_play_pause_button);
        assertEquals("Hive Talk, episode 12", ((TextView) docked.findViewById(R.id.audio_item_title)).getText().toString());
        assertEquals("Pause", playPause.getContentDescription());
        // Tapping the docked button pauses playback, which flips its description to "Play".
        playPause.performClick();
        waitFor(() -> "Play".contentEquals(String.valueOf(playPause.getContentDescription())));

        // Tapping the docked player's first child starts the video player activity with the
        // audio-restore extra set, and that activity shows the same episode title.
        docked.getChildAt(0).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImaVideoAutoPlayerActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(ImaVideoAutoPlayerActivity.EXTRA_AUDIO_RESTORE, false));
        ImaVideoAutoPlayerActivity restored = Robolectric.buildActivity(ImaVideoAutoPlayerActivity.class, back).setup().get();
        assertEquals("Hive Talk, episode 12", ((TextView) restored.findViewById(R.id.video_playing_title)).getText().toString());
    }

    @Test
    public void ringtonesLinkListsAndDownloadsTheServedRingtones() throws Exception {
        // External storage is marked mounted so the download has a public Ringtones directory to
        // write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioDownloadActivity screen = open("yc://feature/RINGTONES", AudioDownloadActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The list is polled until both served ringtones have rows.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).containsAll(Arrays.asList("Buzz horn", "Hive Talk intro")));

        // Selects the first row, taps download and confirms the dialog's positive button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.audio_button_download).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download is saved as buzz.mp3 in the public Ringtones directory, and its bytes must
        // match the served stub file exactly.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "buzz.mp3");
        waitFor(saved::exists);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/configserver/data/Media/Audio/buzz.mp3")), Files.readAllBytes(saved.toPath()));
    }
}
