/*
 * Builds QrActivity and checks it requests a scan at once, then feeds it a scan result. A URL in
 * SCAN_RESULT is opened with ACTION_VIEW, and a cancelled scan starts nothing.
 */
package com.belravel.nba.mobile.qr;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR scan: the screen asks the scanner app for a scan, and the URL the scanner answers opens
 * with ACTION_VIEW; a cancelled scan opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {

    @Test
    public void scannedUrlOpens() {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // setup() alone is enough, since the scan request is made while the screen starts.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

        // The scanned text arrives in the SCAN_RESULT extra.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:8080/promo?id=7"));
        // The URL is passed through unchanged as the opened intent's data.
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8080/promo?id=7", opened.getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void cancelledScanOpensNothing() {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        // Empties the started-activity queue, so the null check below sees only what the cancelled
        // result starts.
        shadow.clearNextStartedActivities();

        // A cancelled scan comes with no data intent.
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadow.getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
