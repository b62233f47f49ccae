/*
 * Drives the radio feature end to end. ConfigServer serves a generated silent WAV file from a
 * temporary directory, and a listener records the service callbacks. The URL resolver turns a
 * PLAY_RADIO link carrying the stream URL into a started-service intent, and the service is built
 * from it. The test checks that the service runs in the foreground, then advances the main looper
 * and real time until the stream completes. The service controller and server are torn down in
 * stop after each test.
 */
package com.belravel.common.android.radio;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.integration.util.URLResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A PLAY_RADIO link starts the foreground radio service, whose ExoPlayer plays the served
 * stream until the listeners hear it started and, at its end, stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {
    private ConfigServer server;
    private ServiceController<RadioService> service;

    @After
    public void stop() {
        if (service != null)
            service.destroy();
        server.stop();
    }

    @Test
    public void aPlayRadioLinkPlaysTheServedStream() throws Exception {
        Path data = Files.createTempDirectory("radio");
        // 4000 samples at 8000 Hz make half a second of audio, short enough for playback to reach
        // completion within the polling loop below.
        Files.write(data.resolve("live.wav"), silence(8000, 4000));
        // Port 0 lets the server take a free port, which port() reports when the stream URL is
        // built.
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // A thread-safe list is used because the callbacks and the test's polling loop need not
        // run on the same thread.
        List<String> heard = new CopyOnWriteArrayList<>();
        RadioService.setRadioListeners(new RadioService.RadioServiceListener() {
            public void onStarted() { heard.add("started"); }
            public void onStopped(RadioService.RadioStoppageReason reason) { heard.add("stopped " + reason); }
            public void onBufferingStarted() { heard.add("buffering"); }
        });

        Application app = RuntimeEnvironment.getApplication();
        String stream = "http://127.0.0.1:" + server.port() + "/live.wav";
        // The stream URL is URL-encoded into the url parameter so that its own colon and slashes
        // stay inside the query value. With DO_NOT_LAUNCH the resolver returns null here, and the
        // service start is recorded on the application.
        assertNull(BaseApplication.urlResolver.intentForUrl("yc://action/PLAY_RADIO?id=s1&url="
                + URLEncoder.encode(stream, StandardCharsets.UTF_8), app, URLResolver.LaunchType.DO_NOT_LAUNCH));
        // Other services may have been started first, so started intents are drained until one
        // names RadioService.
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().equals(RadioService.class.getName()))
            started = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());

        // Passes flags 0 and start id 1 to the service's start command.
        service = Robolectric.buildService(RadioService.class, started).create().startCommand(0, 1);
        assertTrue(RadioService.RUNNING);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Runs up to 300 rounds, each advancing the main looper's clock 20 ms and sleeping 20 ms
        // of real time so background playback can progress; the loop ends as soon as the
        // completion stop is heard.
        for (int i = 0; i < 300 && !heard.contains("stopped COMPLETION"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The exact sequence proves that buffering came before the start and that the stop reason
        // was COMPLETION.
        assertEquals("[buffering, started, stopped COMPLETION]", heard.toString());
    }

    /** A mono 16-bit PCM WAV file of silence. */
    private static byte[] silence(int rate, int samples) {
        // Allocates 44 header bytes plus 2 bytes per 16-bit mono sample, so 4000 samples make 8044
        // bytes; the data after the header stays zero, which is silence.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus its first 8 bytes, 36 plus the data bytes. Format
        // 1 is PCM with 1 channel, the byte rate is rate × 2, and the block align is 2 because
        // each frame is one 2-byte sample.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }
}
