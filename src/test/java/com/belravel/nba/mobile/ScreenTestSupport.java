package com.belravel.nba.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.configserver.ConfigServer;

import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

/** What the screen tests share: serving their data, waiting for a load, and reading the shown texts. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {}

    private static FileChannel appPortLock;

    /**
     * The config server on the port that the app's address resources name (8080), for code that reads them itself. Test
     * classes run side by side in JVMs of their own: each takes the port in turn and keeps it until its JVM ends.
     */
    public static ConfigServer serveOnAppPort() throws Exception {
        return serveOnAppPort(false);
    }

    /**
     * Without its modes (Config/Modes), the server answers another test JVM's start with no modes, which then keeps
     * the current mode its test points at its own server; the modes tests ask for them.
     */
    public static ConfigServer serveOnAppPort(boolean withModes) throws Exception {
        if (appPortLock == null) {
            appPortLock = FileChannel.open(Paths.get("target/app-port.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            appPortLock.lock();
        }
        Path data = Paths.get("stubs/configserver/data").toAbsolutePath();
        if (!withModes) {
            Path view = Files.createTempDirectory("data");
            Files.createDirectory(view.resolve("Config"));
            try (Stream<Path> top = Files.list(data); Stream<Path> config = Files.list(data.resolve("Config"))) {
                for (Path f : (Iterable<Path>) top::iterator) {
                    if (!f.getFileName().toString().equals("Config")) Files.createSymbolicLink(view.resolve(f.getFileName().toString()), f);
                }
                for (Path f : (Iterable<Path>) config::iterator) {
                    if (!f.getFileName().toString().equals("Modes.xml")) Files.createSymbolicLink(view.resolve("Config").resolve(f.getFileName().toString()), f);
                }
            }
            data = view;
        }
        return new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 8080);
    }

    /** The config server on a free port, which the app's base URL points at (BaseConfig's override). */
    public static ConfigServer serveOnBaseUrl() throws Exception {
        ConfigServer server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + server.port());
        BaseConfig.OVERRIDE_BASE_URL = true;
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Serves one inline ad, starts screen from intent, and returns the thread on which its ad consumers got the ads. */
    public static <T extends Activity & InlineAdsProvider> Thread threadThatHandsOnAds(Class<T> screen, Intent intent) throws Exception {
        Path ads = Files.createTempDirectory("ads");
        Files.writeString(ads.resolve("ads.json"), "{\"inline_ads\":{\"frequency\":0,\"starting_index\":1,"
                + "\"ads\":[{\"id\":\"i1\",\"type\":\"banner\",\"image_url\":\"@SERVER@/i1.png\"}]}}");
        ConfigServer adServer = new ConfigServer(ads, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        String modeAds = ModeManager.getCurrentMode().adsBaseUrl, adServerUrl = AdService.AD_SERVER_BASE_URL;
        ModeManager.getCurrentMode().adsBaseUrl = AdService.AD_SERVER_BASE_URL = "http://127.0.0.1:" + adServer.port() + "/ads/";
        try {
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            final Thread[] handedOn = new Thread[1];
            controller.get().registerInlineAdsConsumer(inlineAds -> handedOn[0] = Thread.currentThread());
            controller.setup();
            waitFor(() -> handedOn[0] != null);
            return handedOn[0];
        } finally {
            ModeManager.getCurrentMode().adsBaseUrl = modeAds;
            AdService.AD_SERVER_BASE_URL = adServerUrl;
            adServer.stop();
        }
    }
}
