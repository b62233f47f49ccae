/*
 * Downloads and rotates two splash videos, a general one and a market-only one, each kept as a
 * "current" file and an "updated" file under the app's Videos directory. downloadVideoSplash
 * fetches a URL on the RxJava io scheduler and cacheVideoSplash writes the body into the matching
 * updated file, then raises the matching new...Available flag. updateFile later copies that
 * updated file over the current one, deletes the update, persists the pending version string in
 * SharedPreferences and lowers the flag. Callers should call setVideoSplashVersion or
 * setVideoMarketOnlySplashVersion before updateFile, because updateFile stores whatever pending
 * version is held in memory at that moment.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.OkConnectionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoSplashHelper {

    public static final String TAG = "Video Splash";
    private static final String APP_VIDEOS_DIRECTORY = "Videos";
    private static final String CURRENT_VIDEO_SPLASH = "video_splash.mp4";
    private static final String UPDATED_VIDEO_SPLASH = "updated_video_splash.mp4";
    private static final String CURRENT_MARKET_ONLY_VIDEO_SPLASH = "market_only_video_splash.mp4";
    private static final String UPDATED_MARKET_ONLY_VIDEO_SPLASH = "updated_market_only_video_splash.mp4";
    private File currentVideoSplash;
    private File updatedVideoSplash;
    private File currentMarketOnlyVideoSplash;
    private File updatedMarketOnlyVideoSplash;
    /**
     * Pending version ids, held only in memory until updateFile writes them to preferences after a
     * successful copy; if never set, updateFile stores the empty string.
     */
    private String videoSplashVersion = "";
    private String videoMarketOnlySplashVersion = "";
    private Context context;

    private CompositeSubscription subscriptions;

    /**
     * Raised by cacheVideoSplash on the io thread once the updated file is written, and lowered by
     * updateFile after promotion; a failed download or write leaves them unchanged.
     */
    public boolean newVideoSplashAvailable;
    public boolean newVideoMarketOnlySplashAvailable;

    /**
     * Builds the four File paths only; no file is created, read or checked here.
     */
    public VideoSplashHelper(Context context) {
        this.context = context;
        subscriptions = new CompositeSubscription();
        String appDirectory = FileSystemUtils.getApplicationFileDirectory(context, APP_VIDEOS_DIRECTORY).getPath();

        currentVideoSplash = new File(appDirectory, CURRENT_VIDEO_SPLASH);
        updatedVideoSplash = new File(appDirectory, UPDATED_VIDEO_SPLASH);
        currentMarketOnlyVideoSplash = new File(appDirectory, CURRENT_MARKET_ONLY_VIDEO_SPLASH);
        updatedMarketOnlyVideoSplash = new File(appDirectory, UPDATED_MARKET_ONLY_VIDEO_SPLASH);
    }

    /**
     * Looks only at the current files, so a downloaded update counts only after updateFile has
     * promoted it.
     */
    public boolean hasVideoSplashesReady() {
        return currentVideoSplash.exists() && currentMarketOnlyVideoSplash.exists();
    }

    /**
     * Returns at once; the request, the status check and the file write all happen later on io
     * threads. The subscription is kept in subscriptions so that clearSubscriptions can cancel it.
     */
    public void downloadVideoSplash(String url, boolean isInMarket) {

        // Start rxJava to make the entire process asynchronous.
        subscriptions.add(Single.fromCallable(() -> {
            OkHttpClient client = OkConnectionFactory.getCachedClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();

            // A non-2xx status throws inside the callable, which routes it to the error consumer
            // below, so nothing is written and no flag changes.
            if (!response.isSuccessful()) {
                throw new IOException("Failed to download video splash: " + response);
            }

            return response;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe( (response) -> {
            DLog.v(TAG, "Starting caching for video splash. InMarket= " + isInMarket);
            // Because of observeOn(Schedulers.io()), the write to disk also runs off the caller's
            // thread.
            cacheVideoSplash(response, isInMarket);
        }, (error) -> {
            DLog.e("Error while downloading Video splash.. Aborting", error);
            error.printStackTrace();
        }));
    }

    /**
     * Replaces the updated file picked by isInMarket with the whole response body. Each failure is
     * logged and swallowed, so the caller learns of success only through the flags.
     */
    private void cacheVideoSplash(Response response, boolean isInMarket) {

        try{
            if(isInMarket){
                FileOutputStream videoSplashOutputFile = new FileOutputStream(updatedMarketOnlyVideoSplash);
                // bytes() reads the entire body into one array before anything is written, so the
                // whole video is held in memory at once.
                byte[] responseBytes = response.body().bytes();
                videoSplashOutputFile.write(responseBytes);
                videoSplashOutputFile.close();
                newVideoMarketOnlySplashAvailable = true;
            }
            else{
                FileOutputStream videoSplashOutputFile = new FileOutputStream(updatedVideoSplash);
                byte[] responseBytes = response.body().bytes();
                videoSplashOutputFile.write(responseBytes);
                videoSplashOutputFile.close();
                newVideoSplashAvailable = true;
            }
            DLog.v(TAG, "Successfully cached video splash. InMarket= " + isInMarket);
        }
        catch (FileNotFoundException ex){
            DLog.e("Video Splash File Not Initialized", ex);
        }
        catch (IOException ex){
            DLog.e("Error while caching Video splash.. Aborting", ex);
            ex.printStackTrace();
        }
        catch (Exception ex){
            DLog.e("Some unanticipated error(refer log) while caching Video splash.. Aborting", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no updated file exists, so a second call after a successful promotion
     * leaves the file, the stored version and the flag as they are. Any exception is logged and
     * swallowed, and the flag then stays raised.
     */
    public void updateFile(boolean isInMarket) {
        try {
            File videoSplashFile, videoSplashCopy;
            // Pick & check the update splash file from the cache.
            if(isInMarket){
                videoSplashFile = updatedMarketOnlyVideoSplash;
                videoSplashCopy = currentMarketOnlyVideoSplash;
            }
            else{
                videoSplashFile = updatedVideoSplash;
                videoSplashCopy = currentVideoSplash;
            }

            if (videoSplashFile.exists()) {
                InputStream inputStream = new FileInputStream(videoSplashFile);
                OutputStream outputStream = new FileOutputStream(videoSplashCopy);

                // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
                byte inputBuffer[] = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(inputBuffer)) > 0) {
                    outputStream.write(inputBuffer, 0, bytesRead);
                }

                inputStream.close();
                outputStream.close();

                // The version is stored only after the copy and this delete, so a failed copy
                // never records a new version.
                videoSplashFile.delete();
                // Set the new version ID
                if(isInMarket){
                    setCurrentMarketOnlyVideoSplashVersion(videoMarketOnlySplashVersion);
                    newVideoMarketOnlySplashAvailable = false;
                }
                else{
                    setCurrentVideoSplashVersion(videoSplashVersion);
                    newVideoSplashAvailable = false;
                }
                DLog.v(TAG, "Successfully updated video splash. InMarket= " + isInMarket);
            }
        } catch (Exception e) {
            DLog.e("Error updating video splash.. Aborting", e);
        }
    }

    /**
     * Removes only the current general file; the updated file and the stored version id stay, so
     * hasVideoSplashesReady turns false while getCurrentVideoSplashVersion still returns the old
     * id.
     */
    public void clearVideoSplashCache() {
        if (currentVideoSplash != null && currentVideoSplash.exists()) {
            try {
                currentVideoSplash.delete();
            } catch (Exception e) {
                DLog.e("Error deleting cached video splash file.. Aborting", e);
            }
        }
    }

    /**
     * Same as clearVideoSplashCache, for the current market-only file only.
     */
    public void clearMarketOnlyVideoSplashCache() {
        if (currentMarketOnlyVideoSplash != null && currentMarketOnlyVideoSplash.exists()) {
            try {
                currentMarketOnlyVideoSplash.delete();
            } catch (Exception e) {
                DLog.e("Error deleting cached video splash file.. Aborting", e);
            }
        }
    }

    /**
     * Both persisted versions live in one "VideoSplashPrefs" file under separate keys; the empty
     * string means none has been stored.
     */
    public String getCurrentVideoSplashVersion() {
        SharedPreferences SP = context.getSharedPreferences("VideoSplashPrefs", Context.MODE_PRIVATE);
        return SP.getString("VideoSplashVersion", "");
    }

    public void setCurrentVideoSplashVersion(String versionID) {
        SharedPreferences SP = context.getSharedPreferences("VideoSplashPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString("VideoSplashVersion", versionID);
        // commit writes synchronously and blocks the calling thread until the preferences are on
        // disk.
        editor.commit();
    }

    public void setCurrentMarketOnlyVideoSplashVersion(String versionID) {
        SharedPreferences SP = context.getSharedPreferences("VideoSplashPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString("VideoMarketOnlySplashVersion", versionID);
        editor.commit();
    }

    public String getCurrentMarketOnlyVideoSplashVersion() {
        SharedPreferences SP = context.getSharedPreferences("VideoSplashPrefs", Context.MODE_PRIVATE);
        return SP.getString("VideoMarketOnlySplashVersion", "");
    }

    /**
     * Once a CompositeSubscription is unsubscribed, RxJava unsubscribes anything added to it
     * later, so downloads started afterwards on this helper are cancelled at once.
     */
    public void clearSubscriptions() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Plays nothing; it just runs the callback right away on the caller's thread.
     */
    public void play(Runnable onVideoCompleted){
        onVideoCompleted.run();
    }

    public File getCurrentVideoSplash() {
        return currentVideoSplash;
    }

    public File getCurrentMarketOnlyVideoSplash() {
        return currentMarketOnlyVideoSplash;
    }

    public File getUpdatedVideoSplash() {
        return updatedVideoSplash;
    }

    public File getUpdatedMarketOnlyVideoSplash() {
        return updatedMarketOnlyVideoSplash;
    }

    /**
     * Return the pending in-memory ids, not the persisted ones read by the getCurrent... methods.
     */
    public String getVideoSplashVersion() {
        return videoSplashVersion;
    }

    public String getVideoMarketOnlySplashVersion() {
        return videoMarketOnlySplashVersion;
    }

    public void setVideoSplashVersion(String videoSplashVersion) {
        this.videoSplashVersion = videoSplashVersion;
    }

    public void setVideoMarketOnlySplashVersion(String videoMarketOnlySplashVersion) {
        this.videoMarketOnlySplashVersion = videoMarketOnlySplashVersion;
    }

}
