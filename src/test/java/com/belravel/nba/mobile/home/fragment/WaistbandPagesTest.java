package com.belravel.nba.mobile.home.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.bobcats.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.configserver.ConfigServer;

/**
 * J2 waistband pages: the card home's second waistband tab (Card/Waistband: MEDIA with Path=/Media/Short)
 * becomes a HomeMediaListFragment that shows the served media list.
 */
@RunWith(RobolectricTestRunner.class)
public class WaistbandPagesTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mediaTabShowsServedMediaList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(app.getPackageManager().resolveActivity(launch, 0).activityInfo.name).asSubclass(FragmentActivity.class), launch)
                .setup().get();
        TabLayout tabs = home.findViewById(R.id.home_screen_tabs);
        StringBuilder text = new StringBuilder();
        HomeMediaListFragment media = null;
        for (int i = 0; i < 150 && text.indexOf("Highlights: preseason win over Atlanta") < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (tabs.getTabCount() > 1 && !tabs.getTabAt(1).isSelected()) tabs.getTabAt(1).select();
            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            media = find(home.getSupportFragmentManager().getFragments());
            text.setLength(0);
            if (media != null && media.getView() != null) collect(media.getView(), text);
        }
        assertNotNull(media);
        assertTrue(String.valueOf(tabs.getTabAt(1).getText()), "News".contentEquals(tabs.getTabAt(1).getText()));
        assertTrue(text.toString(), text.indexOf("Highlights: preseason win over Atlanta") >= 0);
    }

    private static HomeMediaListFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof HomeMediaListFragment) return (HomeMediaListFragment) f;
            HomeMediaListFragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
