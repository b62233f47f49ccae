/*
 * Drives the photo upload screen end to end against a local ConfigServer. The screen is opened
 * from its feature URL, and a file is fed back as the result of its pick request. The form is then
 * filled and submitted. Finally the bytes the server stored are fetched back over HTTP. The test
 * relies on the server exposing each posted body under /_posted/, and on the reply dialog
 * appearing once the upload has been answered.
 */
package com.belravel.nba.mobile.media.photos.submit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fan photo upload: yc://feature/PHOTO_UPLOAD shows the served destination; a picked photo
 * with the fan's details is POSTed as a JPEG to image_base_url + LOADING_PATH_PHOTO_UPLOAD + its
 * id (read from image_base_url itself, so served on its port), and the served reply confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSubmitTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // The shared helper starts the server on the port the app's configured addresses already
        // use, which is why this test sets no base URL, unlike the tests that start on port 0.
        server = ScreenTestSupport.serveOnAppPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedPhotoIsUploadedToTheServedDestination() throws Exception {
        // DO_NOT_LAUNCH makes the resolver only build the intent, which Robolectric then uses to
        // create the activity.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/PHOTO_UPLOAD", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        Activity screen = Robolectric.buildActivity(PhotoSubmitActivity.class, intent).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Fan photo of the game"));

        // The select button opens a dialog; its positive button leads to the pick request.
        screen.findViewById(R.id.photo_submit_button_select_photo).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper, so the pick request has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked file has a .png name, yet the posted bytes checked below must start as a
        // JPEG.
        Uri photo = Uri.fromFile(new File("stubs/configserver/data/Images/m1.png").getAbsoluteFile());
        // Delivers the file URI as the pick result, as a gallery app would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        ((EditText) screen.findViewById(R.id.input_first_name)).setText("Sam");
        ((EditText) screen.findViewById(R.id.input_last_name)).setText("Fan");
        ((EditText) screen.findViewById(R.id.input_email)).setText("sam@example.com");
        ((EditText) screen.findViewById(R.id.input_comments)).setText("Section 101");
        // With the four fields filled, the submit starts the upload.
        screen.findViewById(R.id.photo_submit_button_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("Photo sent"));
        // Repeats the condition as an assertion, so the failure is reported here whatever waitFor
        // does when its time runs out.
        assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("Photo sent"));

        // The server serves each posted body back under /_posted/ plus the path it was posted to;
        // fan is the id the upload was sent with.
        try (InputStream posted = new URL("http://127.0.0.1:" + server.port() + "/_posted/Features/PhotoUpload/fan").openStream()) {
            byte[] jpeg = posted.readAllBytes();
            // 0xFF then 0xD8 are the two bytes every JPEG file starts with; the & 0xFF turns the
            // signed byte into 0 to 255, so it compares equal to the int.
            assertEquals(0xFF, jpeg[0] & 0xFF);
            assertEquals(0xD8, jpeg[1] & 0xFF);
        }
    }
}
