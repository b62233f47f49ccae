/*
 * Checks the home screen's mode drop-down against a stub server, whose /Config/Modes response
 * ModeManager loads before each test. One test finds the DropDownModeSwitcherFragment among the
 * home activity's fragments, reads the Mode tagged on each entry view, and clicks the second entry
 * to change the current mode. The other test keeps only a weak reference to the first drop-down,
 * pauses and resumes the activity, and forces garbage collection until that reference clears.
 */
package com.belravel.nba.mobile.mode;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.NBAHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Mode switcher: the launcher's home screen holds the drop-down with one entry per served mode
 * (Config/Modes); choosing one makes it the current mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeSwitcherTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and posted bodies go to a fresh temporary directory.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // ModeManager loads its mode list from the stub's /Config/Modes.
        ModeManager.init("http://127.0.0.1:" + server.port() + "/Config/Modes", RuntimeEnvironment.getApplication(), ModeManager.getCurrentMode());
        // Waiting for both served modes ensures the list is in before the home screen reads it.
        waitFor(() -> ModeManager.getModes().size() == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void dropDownListsTheServedModesAndSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent starts the home activity as the launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup().get();
        Fragment switcher = null;
        // If several fragments match, the last one wins; if none matches, switcher stays null and
        // the next line throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DropDownModeSwitcherFragment) switcher = f;
        ViewGroup entries = switcher.getView().findViewById(R.id.mode_container_frame);
        assertEquals(2, entries.getChildCount());
        // Each entry view carries its Mode as its tag; index 1 is the second served mode, named
        // Arena.
        assertEquals("Arena", ((Mode) entries.getChildAt(1).getTag()).getName());

        entries.getChildAt(1).performClick();
        // Clicking the Arena entry must make the mode with id VENUE current.
        assertEquals("VENUE", ModeManager.getCurrentMode().getId());
    }

    @Test
    public void theDropDownThatAResumeReplacesIsLetGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NBAHomeActivity> home = Robolectric.buildActivity(NBAHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The reference is weak, so the test itself does not keep the replaced fragment reachable.
        WeakReference<Fragment> first = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof DropDownModeSwitcherFragment) first = new WeakReference<>(f);

        // each resume removes the drop-down of the previous one and adds a new one
        home.pause().resume();
        // Copied into an effectively final local so the lambda can read it.
        WeakReference<Fragment> replaced = first;
        waitFor(() -> {
            // System.gc is only a request, so it is repeated on every poll until the fragment is
            // collected.
            System.gc();
            return replaced.get() == null;
        });
        assertNull(replaced.get());
    }
}
