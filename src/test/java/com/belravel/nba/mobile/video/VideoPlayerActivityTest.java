/*
 * Checks the plain and buffered video screens under Robolectric. The plain player is given a
 * resolve address on the stub config server. It must play the address named in the served JSON and
 * finish when playback completes. For the buffered player, each case opens a loopback ServerSocket
 * and answers the player's single download by hand with raw HTTP bytes. This lets a case send
 * whole, huge, cut-off or late responses. The video view's shadow reports the file the player was
 * given, and the temporary folder is inspected for the buffered player's download files.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.nba.bobcats.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plain player: a stream whose address is resolved first (served JSON {status, media.ref}) plays
 * the resolved address full screen, and the screen finishes when it ends. Buffered player: the
 * downloaded video plays from its file once it is whole, one cut off partway shows the error, a download answered after the screen is left starts nothing, and
 * one let go by a pause writes nothing into the download that replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Used only by the plain-player case but started for each case and stopped after it.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resolvedStreamPlaysAndTheScreenFinishesAtItsEnd() throws Exception {
        // The expected address contains the server's chosen port, so it is derived here.
        String base = "http://127.0.0.1:" + server.port();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_URL, base + "/Media/Resolve/cam1")
                .putExtra(VideoPlayerActivity.EXTRA_TURNER_VIDEO, true)
                .putExtra(VideoPlayerActivity.EXTRA_IS_LIVE, true);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The wait lasts until the video view exists, which the checks below need.
        waitFor(() -> player.findViewById(R.id.video_player_video) != null);
        VideoView video = player.findViewById(R.id.video_player_video);
        // The resolve path "/Media/Resolve/cam1" must lead to the served "/Media/Video/cam1.m3u8"
        // on the same server.
        assertEquals(base + "/Media/Video/cam1.m3u8", shadowOf(video).getVideoPath());

        // The completion listener is called directly, standing in for the end of the stream.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    /**
     * A complete HTTP response whose 4-byte body "clip" matches its Content-Length of 4.
     */
    private static final byte[] CLIP = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nclip".getBytes();

    /**
     * Builds the buffered player with an address on the given socket's port and runs it through
     * resume. The test then answers its download on that socket.
     */
    private static ActivityController<BufferedVideoPlayerActivity> buffered(ServerSocket host) {
        return Robolectric.buildActivity(BufferedVideoPlayerActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                BufferedVideoPlayerActivity.class).putExtra(BufferedVideoPlayerActivity.EXTRA_URL, "http://127.0.0.1:" + host.getLocalPort() + "/clip.mp4")).setup();
    }

    @Test
    public void aBufferedVideoPlaysItsDownloadedFile() throws Exception {
        // Port 0 gives a free port, and the backlog of 1 allows for the single download
        // connection.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<BufferedVideoPlayerActivity> player = buffered(host);
            VideoView video = player.get().findViewById(R.id.video_player_test_video);
            // accept() waits until the player connects, so the answer is written only once a
            // download has begun.
            try (Socket download = host.accept()) {
                download.getOutputStream().write(CLIP);
                // The length 4 equals the bytes of "clip", so the wait ends only when the whole
                // body is in the file.
                waitFor(() -> shadowOf(video).getVideoURIString() != null && new File(shadowOf(video).getVideoURIString()).length() == 4);
            }
            // Reads the played file from disk to prove that it holds exactly the served body.
            assertEquals("clip", new String(Files.readAllBytes(Paths.get(shadowOf(video).getVideoURIString()))));
            player.pause().stop().destroy();
        }
    }

    @Test
    public void aBufferedVideoStartsOnlyOnceItsFileHoldsTheWholeDownload() throws Exception {
        // 32 << 20 is 33,554,432 bytes, or 32 MiB of zeros. The body is large enough that the
        // download takes a while to write to disk.
        byte[] big = new byte[32 << 20];
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<BufferedVideoPlayerActivity> player = buffered(host);
            VideoView video = player.get().findViewById(R.id.video_player_test_video);
            try (Socket download = host.accept()) {
                // The header announces the full length, and the body follows in one write.
                download.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + big.length + "\r\n\r\n").getBytes());
                download.getOutputStream().write(big);
                // Polls up to 10,000 times, sleeping 1 ms and running the main looper's pending
                // work each time, and stops as soon as the view has a file.
                for (int i = 0; i < 10000 && shadowOf(video).getVideoURIString() == null; i++) {
                    Thread.sleep(1);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            File played = new File(shadowOf(video).getVideoURIString()); // looked at as soon as playback starts
            // At the moment playback starts, the file must already hold all 33,554,432 bytes.
            assertEquals(big.length, played.length());
            player.pause().stop().destroy();
            // The 32 MiB file is removed so that repeated runs do not fill the temporary folder.
            played.delete();
        }
    }

    @Test
    public void aBufferedDownloadLetGoByAPauseWritesNothingIntoTheNextOne() throws Exception {
        // 48 << 20 is 50,331,648 bytes, all 'a'. Any of them leaking into the second file would
        // show up in the final content check.
        byte[] big = new byte[48 << 20];
        Arrays.fill(big, (byte) 'a');
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Snapshotting the names already in the temporary folder lets the test tell which download
        // files this case created.
        Set<String> before = new HashSet<>(Arrays.asList(tmp.list()));
        // A backlog of 2 leaves room for the second download while the first connection is still
        // open.
        try (ServerSocket host = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            ActivityController<BufferedVideoPlayerActivity> player = buffered(host);
            try (Socket first = host.accept()) {
                // The header announces the full 48 MiB, so the first download keeps writing until
                // it is let go.
                first.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + big.length + "\r\n\r\n").getBytes());
                first.getOutputStream().write(big);
                // the first download is writing its file when the screen is paused and resumed
                waitFor(() -> Arrays.stream(tmp.listFiles((d, n) -> n.startsWith("buffered video temp file") && !before.contains(n))).anyMatch(f -> f.length() > 0));
                // Pausing and resuming lets go of the first download and starts the second one,
                // which the next accept picks up.
                player.pause().resume();
                try (Socket second = host.accept()) {
                    second.getOutputStream().write(CLIP);
                    VideoView video = player.get().findViewById(R.id.video_player_test_video);
                    // The test uses ">= 4" rather than "== 4" so that bytes appended by a stray
                    // first download would still end the wait and then fail the content check.
                    waitFor(() -> shadowOf(video).getVideoURIString() != null && new File(shadowOf(video).getVideoURIString()).length() >= 4);
                    // Half a second gives a leaking first download time to append to the file
                    // before it is read.
                    Thread.sleep(500);
                    // The file must hold only the second body, "clip", with none of the 'a' bytes.
                    assertEquals("clip", new String(Files.readAllBytes(Paths.get(shadowOf(video).getVideoURIString()))));
                }
            }
            player.pause().stop().destroy();
        }
        // Removes only files with the download prefix that were not in the snapshot, which leaves
        // older files alone.
        for (File f : tmp.listFiles((d, n) -> n.startsWith("buffered video temp file") && !before.contains(n))) f.delete();
    }

    @Test
    public void aBufferedDownloadCutOffPartwayShowsTheErrorAndPlaysNothing() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<BufferedVideoPlayerActivity> player = buffered(host);
            VideoView video = player.get().findViewById(R.id.video_player_test_video);
            try (Socket download = host.accept()) { // the connection closes after 4 of its 100 bytes
                // The header promises 100 bytes, but only 4 arrive before the socket closes at the
                // end of the try.
                download.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nclip".getBytes());
            }
            // The wait ends once any alert dialog has been shown.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            // A partial file must never reach the video view.
            assertNull(shadowOf(video).getVideoURIString());
            player.pause().stop().destroy();
        }
    }

    @Test
    public void aBufferedDownloadAnsweredAfterTheScreenIsLeftStartsNothing() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<BufferedVideoPlayerActivity> player = buffered(host);
            VideoView video = player.get().findViewById(R.id.video_player_test_video);
            try (Socket download = host.accept()) { // the user leaves while the download connects
                // The whole lifecycle is torn down before a single byte of the answer is sent.
                player.pause().stop().destroy();
                download.getOutputStream().write(CLIP);
                waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle()); // what the download hands the main thread runs
            }
            // Once the main thread has run what the download posted, the destroyed screen's view
            // must still have no file.
            assertNull(shadowOf(video).getVideoURIString());
        }
    }
}
