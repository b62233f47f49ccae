package com.belravel.common.android.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/*
 * YinzMenuActivity is the base Activity class for menu-driven screens.
 * 
 * NavigationMenuListener provides the navigation menu callbacks.
 * 
 * OnModeSwitchListener provides onModeSwitch interaction for mode management.
 * 
 * YinzNodeListener lets subclasses handle loaded node responses.
 * 
 * BottomTabListener wires a bottom tab bar into the menu.
 * 
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {


    private ImageView splashView;
    protected boolean isShowingSplash;
    public static long SPLASH_DURATION = 5000;

    private ImageView secondsplashView;
    private Bitmap secondsplashImage;
    protected static File secondsplashFile;
    public static String SECONDSPLASH_URL;
    public static String SECONDSPLASH_CONFIGSERVER_URL;
    public static boolean SECONDSPLASH_ENABLED;
    public static boolean ONBOARDING_ENABLED;

    public boolean secondSplashDoesNotExist = false;

    public static String LOC_CHECK_URL;

    private CheckLocationThread mCheckLocationThread;
    private boolean geoDialogShowing = false;

    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static boolean usingMarketSplash = false;

    public static int RESOURCE_ID_ANIMATION_FADE_OUT;

    public static boolean FADE_SPLASH = false;

    public static long SECONDSPLASH_DURATION;

    public static VideoSplashHelper videoSplashHelper;
    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;



    /**
     * Sends the given location to LOC_CHECK_URL on a background CheckLocationThread. A known
     * market status ends with onMarketUpdateSuccess. An unknown one retries with another provider
     * until the options run out, then ends with onMarketUpdateFailure. Every path that reaches
     * success or failure hides the geo spinner and cancels the single-fix request.
     */
    private void checkExistingLocationForMarket(final YinzLocationManager.GeoFixRequest orig_req, Location location) {

        DLog.v("MarketCheck", "GEOFENCED: Checking existing location for Market in YinzMenuActivity at url: ");

        // LOC_CHECK_URL is forced to https before use, so a plain http value in config still goes
        // out over TLS.
        String url = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        DLog.v("MarketCheck", url);

        mCheckLocationThread = new CheckLocationThread(url, location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int response_code, Node match, double lat, double lon, double cumulative_accuracy, Calendar best_time) {

                // A null match only logs. No success or failure callback runs on this path, so the
                // spinner stays up and the fix request is not cancelled.
                if (match == null) {
                    DLog.v("MarketCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                } else {
                    // The market is updated only for a 200 response that carries a YinzNode child.
                    // Any other response leaves MARKET at its previous value, and the status check
                    // below judges that value.
                    if (response_code == 200 && match.hasChildWithName("YinzNode")) {

                        updateMarketFromNode(match.getChildWithName("YinzNode"));

                    } else if (response_code == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                        DLog.v("MarketCheck", "RADIO LOCATION WAS NULL");
                    }

                    DLog.v("MarketCheck", "GEOFENCED: BelraVel server returned code " + response_code + " status = " + marketStatus().name());


                    // The best location is recorded only when the market status is known, so
                    // coordinates from a failed check never replace a good fix.
                    if (marketStatusKnown()) {
                        BaseConfig.updateBestLocation(lat, lon, (float) cumulative_accuracy, best_time);

                        DLog.v("MarketCheck", "Received known market status: " + MARKET.name());
                        onMarketUpdateSuccess(orig_req);
                    } else {
                        DLog.v("MarketCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

                        // With a null orig_req there is nothing to retry or cancel, so an unknown
                        // status ends here with no callback at all.
                        if (orig_req != null) {
                            // A first, non-forced network attempt moves to GPS when fine location
                            // is allowed, without forcing. Without that permission it retries
                            // network with force_update set, which sends the next unknown result
                            // to the third branch.
                            if (orig_req.provider == YinzLocationManager.Provider.NETWORK && !orig_req.force_update) {
                                DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");

                                if (hasFineLocationPermission()) {
                                    orig_req.provider = YinzLocationManager.Provider.GPS;

                                    requestSingleMarketFix(orig_req, false);

                                } else {
                                    requestSingleMarketFix(orig_req, true);

                                }

                            } else if (orig_req.provider == YinzLocationManager.Provider.GPS && !orig_req.force_update) {

                                DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");

                                orig_req.provider = YinzLocationManager.Provider.NETWORK;
                                requestSingleMarketFix(orig_req, true);


                            } else if (orig_req.provider == YinzLocationManager.Provider.NETWORK) {
                                DLog.v("MarketCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");

                                if (hasFineLocationPermission()) {
                                    orig_req.provider = YinzLocationManager.Provider.GPS;
                                    requestSingleMarketFix(orig_req, true);

                                } else {
                                    onMarketUpdateFailure(orig_req, true);

                                }
                            } else {
                                onMarketUpdateFailure(orig_req, true);
                            }

                        }

                    }

                }

            }
        });
        mCheckLocationThread.start();

    }

    /**
     * Ends a geo-fix attempt whose market status is known. It hides the spinner, clears the dialog
     * flag, cancels the pending single-fix request when there is one, then notifies
     * onMarketStatusUpdate.
     */
    protected void onMarketUpdateSuccess(YinzLocationManager.GeoFixRequest orig_req) {
        DLog.v("MarketCheck", "onMarketUpdateSuccess()");

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        if (orig_req != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(orig_req.id);
        }

        onMarketStatusUpdate();

    }

    /**
     * Does the same cleanup as the success path and also calls onMarketStatusUpdate, so listeners
     * run whatever the outcome. The present argument is not read here.
     */
    protected void onMarketUpdateFailure(YinzLocationManager.GeoFixRequest orig_req, boolean present) {

        DLog.v("MarketCheck", "Market update failed");
        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        if (orig_req != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(orig_req.id);
        }

        onMarketStatusUpdate();

    }

    /**
     * Converts meters to miles as a string
     * 
     * @param meters int
     * @return The miles string
     */
    private String getMiles(int meters) {
        // 1609.344 is the number of metres in an international mile. The result is rounded to the
        // nearest whole mile, for example 2414 m gives 1.5, which rounds to "2".
        return String.valueOf(Math.round((((float) meters) / 1609.344f)));
    }




    /**
     * Shows the first splash and blocks touches for the window. After SPLASH_DURATION on a
     * background thread, it either hides the splash or hands off to the video or image second
     * splash. The second-splash download starts at the same time, so it overlaps the first splash.
     */
    protected void showSplash() {

        if (splashView == null)
            return;

        // The window ignores touches until a splash path clears this flag. The no-second-splash
        // branch below does not clear it here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        splashView.setVisibility(View.VISIBLE);

        isShowingSplash = true;

        new Thread() {
            public void run() {
                try {
                    // An interrupt only shortens the wait. The UI step still runs afterwards.
                    sleep(SPLASH_DURATION);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (!SECONDSPLASH_ENABLED) {
                            // With onboarding enabled, the splash stays visible unless the
                            // application provides onboarding pages to show. onSplashGone is still
                            // called in both cases.
                            if (!ONBOARDING_ENABLED || (getApplication() instanceof ProvideOnboardingConfig && ((ProvideOnboardingConfig) getApplication()).provideInstance().hasOnBoardingPagesToShow())) {
                                if (FADE_SPLASH) {
                                    fadeOutSplash();
                                } else {
                                    splashView.setVisibility(View.GONE);
                                }
                            }
                            onSplashGone();
                        } else {
                            // videoSplashHelper is static and must be set before a second splash
                            // is enabled, or this throws.
                            if (videoSplashHelper.hasVideoSplashesReady()) {
                                DLog.v("Video Splash", "Local video splash found.. starting video");
                                videoSplashHelper.play(() -> {

                                    // Chooses the market-only video while in market and the
                                    // regular video otherwise. Either getter must return a file
                                    // when hasVideoSplashesReady is true.
                                    if (inMarket()) {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentMarketOnlyVideoSplash().getAbsolutePath());
                                    } else {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentVideoSplash().getAbsolutePath());
                                    }

                                    // All three listeners are attached before the container
                                    // becomes visible and playback starts, so the prepared,
                                    // completion and error events are not missed.
                                    muteVideoSplash();
                                    setSplashVideoCompleteAction();
                                    setSplashVideoErrorAction();
                                    secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
                                    secondSplashVideoView.setVisibility(View.VISIBLE);
                                    splashView.setVisibility(View.GONE);

                                });

                            } else {
                                DLog.v("Video Splash", "No local Video Splash found.. Falling back to legacy second splash");
                                showSecondSplash();
                            }

                        }
                    }
                });
            }
        }.start();

        if (SECONDSPLASH_ENABLED) {
            downloadSecondSplashImageAndVideo();
        }

    }

    /**
     * Cross-fades the splash image out and the video container in over the platform short
     * animation time. start() is called both before and after the fade.
     */
    protected void crossFadeSplashes() {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        int shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        // The container starts at alpha 0 but visible, so it can animate in while still taking its
        // layout space.
        secondSplashVideoViewContainer.setAlpha(0f);
        secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
        secondSplashVideoView.start();

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE.
        splashView.animate()
                .alpha(0f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        splashView.setVisibility(View.GONE);
                    }
                });

        // Animate the content view to 100% opacity.
        secondSplashVideoViewContainer.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        secondSplashVideoView.start();
                    }
                });
    }



    /**
     * Fades the splash out with RESOURCE_ID_ANIMATION_FADE_OUT and then sets it to GONE.
     * setFillAfter keeps the faded state until the visibility change happens.
     */
    protected void fadeOutSplash() {

        Animation anim = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                /* do nothing */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                /* do nothing */
            }
        });

        if (splashView != null)
            splashView.startAnimation(anim);

    }

    /**
     * When the video finishes, it releases the player, hides both second-splash views, restores
     * touch input and signals onSplashGone.
     */
    private void setSplashVideoCompleteAction() {
        secondSplashVideoView.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.release();
            secondSplashVideoViewContainer.setVisibility(View.GONE);
            secondsplashView.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            onSplashGone();
        });
    }

    private void setSplashVideoErrorAction() {
        // Returning true marks the error as handled, which stops VideoView from showing its own
        // error dialog and from calling the completion listener.
        secondSplashVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            // If playback fails, fallback to image second splash
            mediaPlayer.release();
            secondSplashVideoViewContainer.setVisibility(View.GONE);

            DLog.v("Video Splash", "Error playing Splash video. Falling back to legacy second splash");
            showSecondSplash();
            return true;
        });
    }
    private void muteVideoSplash() {
        // Volume 0,0 mutes both channels before playback starts. Playback is started here, once
        // the player is prepared.
        secondSplashVideoView.setOnPreparedListener(mediaPlayer -> {
            Log.d("Video Splash", "muteVideoSplash() called : Media Player ready [" + mediaPlayer.isPlaying() + "]");
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.start();
        });
    }

    /**
     * Shows the stored second splash image for SECONDSPLASH_DURATION when the view exists, the
     * file exists and the duration is non-zero. Otherwise it records that the file is missing and
     * calls onSplashGone immediately.
     */
    protected void showSecondSplash() {
        if (secondsplashFile != null)
            DLog.v("SECOND", "value of secondSplashFile.exists() in showSecondSplash: " + secondsplashFile.exists() + " for path " + secondsplashFile.getPath());
        DLog.v("SECOND", "Market Mode at time of ready to show in showSecondSplash: " + MARKET.name());
        // secondsplashFile is static and is only set when null. Once either this method or the
        // download picks market or regular, that choice stays for the rest of the process.
        if (secondsplashFile == null) {
            DLog.v("SECOND", "Determining file path in showSecondSplash()");
            String localImageLocation = FileSystemUtils.getApplicationFileDirectory(this, "Images").getPath();
            if (inMarket() && usingMarketSplash) {
                secondsplashFile = new File(localImageLocation, "market_splash.jpg");
            } else {
                secondsplashFile = new File(localImageLocation, "splash.jpg");
            }
            DLog.v("SECOND", "Set splash file path (in show method) to: " + secondsplashFile.getPath());
        } else {
            DLog.v("SECOND", "Spalsh file path already set (in show method) to: " + secondsplashFile.getPath());
        }
        // A duration of 0 skips the image even when the file exists.
        if (secondsplashView != null && secondsplashFile.exists() && SECONDSPLASH_DURATION != 0) {
            secondSplashDoesNotExist = false;

            loadSplashFromFile(secondsplashFile);

            animateSecondSplash();

            new Thread() {
                public void run() {
                    try {
                        DLog.v("SECOND", "Second splash showing");
                        sleep(SECONDSPLASH_DURATION);
                    } catch (InterruptedException e) {
                    }
                    runOnUiThread(new Runnable() {

                        public void run() {
                            DLog.v("SECOND", "setting second visibility to gone after showing second");
                            // With onboarding enabled, the splash views stay up and touches stay
                            // blocked here. Only onSplashGone runs.
                            if (!ONBOARDING_ENABLED) {
                                splashView.setVisibility(View.GONE);
                                secondsplashView.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            onSplashGone();
                        }
                    });
                }
            }.start();

        } else {
            DLog.v("SECOND", "null view or secondsplashFile does not exist returning");
            onSplashGone();
            secondSplashDoesNotExist = true;
        }
    }

    /**
     * Reports true if either stored image exists, market or regular, whatever the current market
     * status is.
     */
    public static boolean hasAnySecondSplashReady(Context context) {
        String localImageLocation = FileSystemUtils.getApplicationFileDirectory(context, "Images").getPath();
        File marketSecondSplashFile = new File(localImageLocation, "market_splash.jpg");
        File secondSplashFile = new File(localImageLocation, "splash.jpg");

        DLog.v("SECOND", "Checking if any file exists: market: " + marketSecondSplashFile.exists() + " regular: " + secondSplashFile.exists());
        return marketSecondSplashFile.exists() || secondSplashFile.exists();
    }

    /**
     * On a background thread, fetches the splash config. It picks the last matching Android or
     * AndroidTablet item of each kind, updates the video splash caches by version, and downloads
     * or deletes the second splash image. SECONDSPLASH_URL and SECONDSPLASH_DURATION are written
     * from this thread.
     */
    protected void downloadSecondSplashImageAndVideo() {
        new Thread() {
            public void run() {
                DLog.v("SECOND", "Network Requesting file...");
                final Connection connection = ConnectionFactory.getConnection(SECONDSPLASH_CONFIGSERVER_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                if (connection.successfulResponse()) {
                    DLog.v("SECOND", "Network Response received");

                    final Node secondSplashesNode = NodeFactory.nodeFromBytes(connection.data);

                    ArrayList<Node> secondSplashes = secondSplashesNode.getChildrenWithName("Item");

                    // Empty nodes stand in when no item matches, so the getters below run on them
                    // instead of on null.
                    Node regularSplashToUse = new Node();
                    Node marketOnlySplashToUse = new Node();

                    // Orientation is checked only for tablet items. Phone items match on Platform
                    // alone.
                    String typeOfSplashToUse = isLandscapeOrientation() ? "Landscape" : "Portrait";

                    for (Node secondSplash : secondSplashes) {

                        if (!BaseConfig.isTABLET) {

                            if (secondSplash.getAttributeWithName("Platform").equals("Android")) {
                                //Regular Splash
                                if (!secondSplash.getBooleanAttributeWithName("MarketOnly")) {
                                    regularSplashToUse = secondSplash;
                                    //MarketOnly splash
                                } else {
                                    marketOnlySplashToUse = secondSplash;
                                }
                            }
                        } else {

                            if (secondSplash.getAttributeWithName("Platform").equals("AndroidTablet")
                                    && secondSplash.getAttributeWithName("Orientation").equals(typeOfSplashToUse)) {
                                //Regular Splash
                                if (!secondSplash.getBooleanAttributeWithName("MarketOnly")) {
                                    regularSplashToUse = secondSplash;
                                    //MarketOnly splash
                                } else {
                                    marketOnlySplashToUse = secondSplash;
                                }
                            }
                        }
                    }

                    String regularSplashImageURL = regularSplashToUse.getTextForChild("Url");
                    String marketSplashImageURL = marketOnlySplashToUse.getTextForChild("Url");

                    String regularSplashVideoURL = regularSplashToUse.getTextForChild("VideoUrl");
                    String marketOnlySplashVideoURL = marketOnlySplashToUse.getTextForChild("VideoUrl");

                    String regularSplashVersionToCheck = regularSplashToUse.getAttributeWithName("Version");
                    String marketSplashVersionToCheck = marketOnlySplashToUse.getAttributeWithName("Version");

                    // A regular video with no market-only video is reused as the market video,
                    // together with the regular version.
                    if (!TextUtils.isEmpty(regularSplashVideoURL) && TextUtils.isEmpty(marketOnlySplashVideoURL)) {
                        marketOnlySplashVideoURL = regularSplashVideoURL;
                        marketSplashVersionToCheck = regularSplashVersionToCheck;
                    }
                    // If the video splash version on server is different from current video splash version,
                    // download the next video splash. Both regular video and market only video are checked.
                    videoSplashHelper.setVideoSplashVersion(regularSplashVersionToCheck);
                    videoSplashHelper.setVideoMarketOnlySplashVersion(marketSplashVersionToCheck);

                    // Any version difference counts as new, including a downgrade. An empty URL
                    // for a new version clears the cache instead of downloading.
                    boolean newRegularVideoSplashAvailable = !videoSplashHelper.getVideoSplashVersion().equals(videoSplashHelper.getCurrentVideoSplashVersion());
                    if (newRegularVideoSplashAvailable) {
                        // Download new video splash
                        if (!regularSplashVideoURL.isEmpty()) {
                            DLog.v("Video Splash", "Downloading new Video Splash");
                            videoSplashHelper.downloadVideoSplash(regularSplashVideoURL, false);
                        } else {
                            // remove current video splash
                            videoSplashHelper.clearVideoSplashCache();
                        }
                    }

                    boolean newMarketVideoSplashAvailable = !videoSplashHelper.getVideoMarketOnlySplashVersion().equals(videoSplashHelper.getCurrentMarketOnlyVideoSplashVersion());
                    if (newMarketVideoSplashAvailable) {
                        // Download new market only video splash
                        if (!marketOnlySplashVideoURL.isEmpty()) {
                            DLog.v("Video Splash", "Downloading new Market Only Video Splash");
                            videoSplashHelper.downloadVideoSplash(marketOnlySplashVideoURL, true);
                        } else {
                            // remove current market only video splash
                            videoSplashHelper.clearMarketOnlyVideoSplashCache();
                        }
                    }


                    String versionToCheck;

                    // The choice of market or regular image uses the market status at this moment.
                    // A later change in status does not redo the choice.
                    boolean inMarket = inMarket();
                    DLog.v("SECOND", "Deciding on Splash now. In Market as of right now: " + inMarket);
                    if (inMarket && marketSplashImageURL.length() > 0) {
                        SECONDSPLASH_URL = marketSplashImageURL;
                        // Duration is given in seconds and defaults to 4, so a missing attribute
                        // gives 4000 ms.
                        SECONDSPLASH_DURATION = marketOnlySplashToUse.getIntAttributeWithName("Duration", 4) * 1000;
                        versionToCheck = marketOnlySplashToUse.getAttributeWithName("Version");
                        usingMarketSplash = true;
                    } else {
                        DLog.v("SECOND", "Didnt find sponsor url : " + marketSplashImageURL);
                        SECONDSPLASH_URL = regularSplashImageURL;
                        SECONDSPLASH_DURATION = regularSplashToUse.getIntAttributeWithName("Duration", 4) * 1000;
                        versionToCheck = regularSplashToUse.getAttributeWithName("Version");
                        usingMarketSplash = false;
                    }
                    // The path is chosen here only if showSecondSplash has not fixed it yet.
                    // Whichever one runs first decides the path for both.
                    if (secondsplashFile == null) {
                        DLog.v("SECOND", "Determining file path in downloadSecondSplash()");
                        String localImageLocation = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
                        if (usingMarketSplash) {
                            secondsplashFile = new File(localImageLocation, "market_splash.jpg");
                        } else {
                            secondsplashFile = new File(localImageLocation, "splash.jpg");
                        }
                        DLog.v("SECOND", "Set splash file path (in downlaod method) to: " + secondsplashFile.getPath());
                    }

                    // If the splash file doesn't exist or needs an updated version, download the second splash image
                    if (!secondsplashFile.exists() || !versionToCheck.equals(getCurrentSplashVersion())) {
                        // If supplied second splash url is not empty
                        if (!TextUtils.isEmpty(SECONDSPLASH_URL)) {
                            String finalVersionToCheck = versionToCheck;
                            ImageCache.retreiveImage(mainHandler, SECONDSPLASH_URL, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
                                    secondsplashImage = bitmap;

                                    // The bitmap and version are written together, so the stored
                                    // version matches the file that was downloaded.
                                    writeSecondSplash(secondsplashImage, finalVersionToCheck);
                                }
                            }, null);
                        } else {
                            // No second splash url is configured, but a stored splash file exists
                            // with a different version than the cached one: delete the stored splash images
                            if (!versionToCheck.equals(getCurrentSplashVersion()) && secondsplashFile.exists()) {
                                String localImageLocation = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
                                File previousMarketSplash = new File(localImageLocation, "market_splash.jpg");
                                if (previousMarketSplash.exists()) {
                                    previousMarketSplash.delete();
                                }
                                File previousRegularSplash = new File(localImageLocation, "splash.jpg");
                                if (previousRegularSplash.exists()) {
                                    previousRegularSplash.delete();
                                }
                            }
                        }
                    }


                } else {
                    Log.d("SECOND", "Data from config url was not valid");
                }
            }
        }.start();
    }


}
