/*
 * Starts an external scan activity, waits for its result and reports back to the caller before
 * finishing. No scanner app, a cancelled scan or an empty result all end in RESULT_CANCELED, so a
 * caller only has to check for RESULT_OK and read EXTRA_BARCODE.
 */
package com.belravel.nba.mobile.barcodescanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scans one QR code through the device's barcode scanner app (the ZXing scan intent, as the QR
 * reader screen uses) and returns its text as the "Barcode" extra; with no scanner app or no
 * code the result carries no barcode.
 */
public class BarcodeScannerActivity extends Activity {

    public static final String EXTRA_BARCODE = "Barcode";
    /**
     * Request code that lets onActivityResult tell this scan from any other result.
     */
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated after the scan had started; launching
        // again would open a second scanner, and the pending result still arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        // Restricts the scanner to QR codes.
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are ignored and do not finish the activity.
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // A cancelled scan, a missing result intent or an absent SCAN_RESULT extra all give null.
        String contents = (resultCode == RESULT_OK && data != null) ? data.getStringExtra("SCAN_RESULT") : null;
        if (contents != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BARCODE, contents));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
