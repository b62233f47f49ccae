/*
 * Logs page console output, grants geolocation when enabled, and answers a page's file input by
 * starting an external activity. onShowFileChooser keeps the page's callback in a field and starts
 * an image picker, a camera capture or a general file chooser. The result arrives in the host's
 * onActivityResult under PICTURE_CAPTURE_REQUEST_CODE or CHOOSE_FILE_REQUEST_CODE. The getters
 * expose the stored callbacks and camera output URI to the code that handles that result.
 * setFragment must run before the chooser opens for the fragment path to be taken.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.DLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YinzWebChromeClient extends WebChromeClient {
    private Activity activity;
    private Fragment fragment;

    /**
     * Holds the page's callback while a picture request is pending; onShowFileChooser sets it
     * whenever camera capture is enabled.
     */
    protected ValueCallback<Uri[]> cameraCaptureCallback = null;
    /**
     * Only its setter assigns it, and nothing in this class invokes it.
     */
    protected ValueCallback<Uri> oldApiCameraCaptureCallback = null;
    private ValueCallback<Uri[]> fileChooserCallback;
    private boolean enableCameraCapture;
    private boolean enableGeo;
    /**
     * These two codes let the result handler tell a picture request from a general file request.
     */
    public static final int PICTURE_CAPTURE_REQUEST_CODE = 99;
    public static final int CHOOSE_FILE_REQUEST_CODE = 666;

    public YinzWebChromeClient(Activity activity, boolean enableGeo, boolean enableCameraCapture) {
        this.activity = activity;
        this.enableGeo = enableGeo;
        this.enableCameraCapture = enableCameraCapture;
    }

    public void setCameraCaptureCallback(ValueCallback<Uri[]> cameraCaptureCallback) {
        this.cameraCaptureCallback = cameraCaptureCallback;
    }

    public ValueCallback<Uri[]> getCameraCaptureCallback() {
        return cameraCaptureCallback;
    }

    public void setOldApiCameraCaptureCallback(ValueCallback<Uri> oldApiCameraCaptureCallback) {
        this.oldApiCameraCaptureCallback = oldApiCameraCaptureCallback;
    }

    public ValueCallback<Uri> getOldApiCameraCaptureCallback() {
        return oldApiCameraCaptureCallback;
    }

    public void setFileChooserCallback(ValueCallback<Uri[]> fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    public ValueCallback<Uri[]> getFileChooserCallback() {
        return fileChooserCallback;
    }

    public void setCurrentPictureUrl(Uri currentPictureUrl) {
        this.currentPictureUrl = currentPictureUrl;
    }

    public Uri getCurrentPictureUrl() {
        return currentPictureUrl;
    }

    /**
     * Content URI the camera is told to write to; only the activity capture path sets it, so the
     * fragment path leaves any earlier value in place.
     */
    private Uri currentPictureUrl;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        DLog.v("JS Console: " + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        // Returning true marks the message as handled, so the WebView does not log it again
        // itself.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (enableGeo) {
            DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
            // The last argument false grants access without retaining it, so later requests from
            // the same origin prompt again.
            callback.invoke(origin, true, false);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // In camera mode the page's accept types are ignored, and a set fragment takes priority
        // over the activity.
        if (enableCameraCapture) {
            cameraCaptureCallback = filePathCallback;
            if (fragment != null) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                fragment.startActivityForResult(Intent.createChooser(i, "Select Picture"), PICTURE_CAPTURE_REQUEST_CODE);
            }
            else if (activity != null) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");

                // The name comes from the current hour, minute and second, so a capture at
                // 14:05:09 writes 140509.jpg.
                File imageFileName = new File(Environment.getExternalStorageDirectory(), dateFormat.format(calendar.getTime())+".jpg");
                // The authority is the package name plus ".fileprovider", which must match a
                // provider the app declares.
                currentPictureUrl = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFileName);
                i.putExtra(MediaStore.EXTRA_OUTPUT, currentPictureUrl);
                activity.startActivityForResult(i, PICTURE_CAPTURE_REQUEST_CODE);
            }
            return true;
        } else {
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                if (fileChooserParams.getAcceptTypes().length > 0 && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    intent.setType("*/*");
                }

                Intent chooser = Intent.createChooser(intent, "File");
                activity.startActivityForResult(chooser, CHOOSE_FILE_REQUEST_CODE);
                fileChooserCallback = filePathCallback;

                return true;
            } else {
                // With no activity, the default WebChromeClient behaviour decides the request.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

        }
    }
}
