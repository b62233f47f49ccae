/*
 * Runs the app under Robolectric as a program: main hands this class to JUnitCore, and launch()
 * does the work as a single test. launch() sets the device id, lets the Application's start-up
 * work run, then passes the launcher intent and then the optional link intent to start(). start()
 * follows the chain of activities each one starts, calling idle() after each, and reads each next
 * step from the Application's queue of started intents. The last activity's window is then printed
 * by printText() and drawn by save().
 */
package com.belravel.nba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would: the Application named by the manifest (created
 * by Robolectric), then the manifest's MAIN/LAUNCHER activity, then optionally one link or intent a
 * user would send (-Dlink=yc://feature/ROSTER, any VIEW url, or an intent: URI such as
 * "intent:#Intent;component=PKG/CLASS;S.key=value;end"). Each activity the app starts in turn is
 * created, the last one is the screen that shows: its text is printed and, with -Dshot=file.png,
 * a picture of it is saved. No class of the app is named here.
 *
 *   mvn -B -o test-compile exec:exec@run-app -Dlink=yc://feature/ROSTER -Dshot=target/roster.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone, the size of the picture
public class LaunchApp {

    /**
     * Caps how many activities start() follows in one chain, so activities that keep starting each
     * other stop after 10 rounds instead of looping forever.
     */
    private static final int MAX_CHAIN = 10;
    /**
     * Each idle() call costs this much wall-clock time: 7000 / 100 = 70 rounds of 100 ms.
     */
    private static final long SETTLE_MILLIS = 7000;
    private static final long STEP_MILLIS = 100;

    /**
     * JUnitCore gives the test Robolectric's runner, which a plain main could not. The exit code
     * is 0 only when every test passed, so a script can tell a failed start.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("LaunchApp failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Set before the first idle() and before any activity is built, so start-up code that
        // reads the id finds this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60721"); // a phone has one; Robolectric's is unset
        // Runs the work the Application posted while it was created, before the launcher activity
        // exists.
        idle();

        PackageManager pm = app.getPackageManager();
        Activity top = null;
        // Null when the manifest has no MAIN/LAUNCHER activity; top then stays null, and without a
        // link the method returns without printing a screen.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no MAIN/LAUNCHER activity.");
        } else {
            top = start(launch);
        }

        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            Intent intent;
            // An intent: URI carries its own action, component and extras. Any other string
            // becomes a VIEW intent with the BROWSABLE category, as a browser sends it, so only
            // activities whose filters accept browsable links match it.
            if (link.startsWith("intent:")) {
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            // An explicit component is used as it stands; only an implicit intent is matched
            // against the manifest. No match throws, which fails the test and makes main exit with
            // 1.
            if (intent.getComponent() == null) {
                ResolveInfo info = pm.resolveActivity(intent, 0);
                if (info == null || info.activityInfo == null) {
                    throw new IllegalStateException("No activity of the manifest takes " + link);
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            System.out.println("Link: " + link + " -> " + intent.getComponent().getClassName());
            // The link's activity is built after the launcher chain has settled, and top becomes
            // the last activity of this second chain.
            top = start(intent);
        }

        // Null when there was neither a launcher nor a link, or when the first intent of every
        // chain resolved outside the app.
        if (top == null) {
            return;
        }
        System.out.println("Screen: " + top.getClass().getName());
        // The decor view covers the whole window, so the walk and the picture include the app bar
        // as well as the content view.
        View root = top.getWindow().getDecorView();
        printText(root, "");

        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty()) {
            save(root, new File(shot));
        }
    }

    /** Creates the activity for the intent, then each activity it starts in turn; returns the last. */
    private static Activity start(Intent intent) throws Exception {
        Activity activity = null;
        // Ends when an activity started nothing else (the next started intent is null) or after
        // MAX_CHAIN rounds.
        for (int i = 0; intent != null && i < MAX_CHAIN; i++) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // An intent with no component and no match in the manifest belongs to another app; the
            // loop stops and returns the activity from the previous round, or null on the first.
            if (intent.getComponent() == null && (info == null || info.activityInfo == null)) {
                System.out.println("Started outside the app: " + intent);
                break;
            }
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
            System.out.println("Starting " + name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // setup() drives the activity through create, start and resume until it is visible.
            // The idle that follows lets its delayed work run, so an activity it starts later (for
            // example, when a splash ends) is recorded before the next read.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            // Takes one recorded start each round. The next round creates that activity.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Lets the app run for SETTLE_MILLIS of real time with Robolectric's clock moving along: the splash thread's sleep
     * ends, and work the app posts with a delay (the splash's end, image-load callbacks) runs.
     */
    private static void idle() {
        // Each real 100 ms sleep lets background threads progress, and idleFor then moves the
        // paused main looper's clock by the same 100 ms, so thread work and delayed posts advance
        // together.
        for (long waited = 0; waited < SETTLE_MILLIS; waited += STEP_MILLIS) {
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Every later sleep then throws at once, so the
                // remaining rounds only advance the clock.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        }
    }

    /**
     * Walks depth-first and adds two spaces of indent per level. An INVISIBLE or GONE view hides
     * its whole subtree, so none of it is printed.
     */
    private static void printText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Skips empty labels, so they print no blank lines.
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // Matches the class qualifier: 360 dp × 3 (xxhdpi) = 1080 px and 640 dp × 3 = 1920 px.
        int width = 1080;
        int height = 1920;
        // EXACTLY forces the decor view to the full picture size whatever its last layout was, and
        // layout() places it at the origin, so draw() fills the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A bare file name such as shot.png has no parent and is written to the working directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
