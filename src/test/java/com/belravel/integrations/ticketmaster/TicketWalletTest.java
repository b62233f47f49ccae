package com.belravel.integrations.ticketmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.integration.util.URLResolver;
import com.dranotix.presencesdk.TicketsServerRule;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;

/**
 * J13: the TM_PRESENCE link opens the ticket wallet launcher, which takes the wallet configuration
 * served at config_base_url + TM_CONFIG, configures the ticketing SDK and shows the signed-in
 * member's events from the ticketing replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketWalletTest {
    @Rule
    public TicketsServerRule tickets = new TicketsServerRule();
    private ConfigServer config;

    @Before
    public void setUp() throws Exception {
        tickets.standardData().file("tokens.json", "{\"host-token-m1\":\"M1\"}");
        Context context = ApplicationProvider.getApplicationContext();
        TokenManager.getInstance(context).writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "host-token-m1", "r1",
                System.currentTimeMillis() + 3600000, "M1");

        config = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("fw2-posted"))
                .start("127.0.0.1", 0);
        TMPresenceConfigManager.init("http://127.0.0.1:" + config.port(), "/Config/TMPresence.json", Color.BLUE, "Hornets");
        LocalServer.waitUntil(() -> TMPresenceConfigManager.getInstance().getDefaultConfiguration() != null);
    }

    @After
    public void stopServer() {
        config.stop();
    }

    @Test
    public void theLinkOpensTheWalletWithTheMembersEvents() throws Exception {
        // the home screen (launcher) registers the integrations' link resolvers
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String home = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity start = Robolectric.buildActivity(Class.forName(home).asSubclass(Activity.class), launch).create().get();

        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/TM_PRESENCE?id=hornets",
                start, URLResolver.LaunchType.DO_NOT_LAUNCH);
        Activity wallet = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();

        View root = wallet.getWindow().getDecorView();
        LocalServer.waitUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return texts(root).contains("Hornets vs Celtics");
        });
    }
}
