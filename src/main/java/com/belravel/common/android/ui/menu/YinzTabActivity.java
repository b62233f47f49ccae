package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.tabs.OnTabClickListener;
import com.belravel.common.android.ui.tabs.TabBar;
import com.belravel.common.android.ui.tabs.TextTab;
import com.belravel.common.android.util.ImageCache;

import java.io.FileNotFoundException;

/**
 * This is the class of a YinzActivity with a tabbar
 */
public abstract class YinzTabActivity extends YinzActivity implements OnTabClickListener, Animation.AnimationListener, View.OnClickListener {

    /**
     * The tab bar of this activity
     */
    protected TabBar tab_bar;

    /**
     * A protected reference to a Titlebar
     */
    protected Titlebar titlebar;

    /**
     * A splash View shown for SPLASH_DURATION
     */
    private View splashView;

    /**
     * An alert view which indicates an issue with connecting to the server
     */
    protected View alert;

    /**
     * the indefinite/time-elapsed loading spinner
     */
    protected ProgressSpinner spinner;

    /**
     * the frame holding the loading spinner
     */
    protected View spinnerFrame;

    /**
     * Overlay view and its label
     */
    protected View overlayView;
    protected TextView overlayLabel;

    /**
     * Full overlay view and its label
     */
    protected View fullOverlayView;
    protected TextView fullOverlayLabel;

    /**
     * The frame to contain all children
     */
    private FrameLayout frame;

    /**
     * The resolver to convert a TabType to an Intent
     */
    public static NavigationTabBarIntentResolver INTENT_RESOLVER;

    public interface NavigationTabBarIntentResolver {
        Intent intentForEntry(Context context, TextTab.TabType tab);
    }

    /**
     * Static, so every tab activity shares one selected tab type. onResume re-selects it because
     * another instance may have changed it in the meantime.
     */
    protected static TextTab.TabType currentType;

    /**
     * context for the inflated TabActivity-children
     */
    protected View childView;

    public static boolean GEO_FENCED_NAV_RADIO;

    /**
     * Whether or not ads are enabled
     */
    public static boolean ADS_ENABLED;

    /**
     * The ad associated with this activity (cache)
     */
    private AdData ad;

    /**
     * The main ad view frame
     */
    private ViewGroup adFrame;

    /**
     * The main ad view
     */
    private ImageView adView;

    /**
     * The button that closes the ad
     */
    private View adButton;

    /**
     * Animation for radio buffering
     */
    protected Animation radioBufferingAnimation;


    /**
     * These ids are static and must be assigned before any instance runs onCreate. setupViews
     * reads them directly.
     */
    public static int RESOURCE_LAYOUT, RESOURCE_ID_FRAME, RESOURCE_ID_MENU, RESOURCE_ID_TITLEBAR,
            RESOURCE_ID_SPLASH, RESOURCE_ID_ALERT, RESOURCE_ID_SPINNER, RESOURCE_ID_FRAME_SPINNER, RESOURCE_ID_OVERLAY,
            RESOURCE_ID_OVERLAY_LABEL, RESOURCE_ID_FULL_OVERLAY, RESOURCE_ID_FULL_OVERLAY_LABEL, RESOURCE_ID_AD_FRAME,
            RESOURCE_ID_AD_VIEW, RESOURCE_ID_AD_BUTTON;

    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD, RESOURCE_STRING_EVENT_MINOR_AD;

    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO, RESOURCE_STRING_EVENT_MINOR_RADIO_START,
            RESOURCE_STRING_EVENT_MINOR_RADIO_STOP, RESOURCE_ID_RADIO_ICON_OFF, RESOURCE_ID_RADIO_ICON_ON,
            RESOURCE_ID_RADIO_ANIMATION;

    /**
     * Length of time that the splash is visible
     */
    public static long SPLASH_DURATION = 5000;

    /**
     * setupViews must run before populateViews so that subclasses find the tab bar, spinner and
     * overlays already bound. The titlebar is populated only when the layout actually contains
     * one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        populateViews();
        if (titlebar != null) {
            populateTitlebar();
        }
    }

    /*
     * on resume, load the current intent into the tab bar
     */
    @Override
    protected void onResume() {
        super.onResume();
        // currentType stays null until a tab click resolves to an intent, so nothing is selected
        // before that.
        if (tab_bar != null && currentType != null) {
            tab_bar.selectTab(currentType);
        }
    }

    @Override
    protected void onDestroy() {
        // removeActivity runs from both finish and onDestroy, so it can be called twice for the
        // same activity.
        NavigationManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        NavigationManager.removeActivity(this);
        super.finish();
    }

    /**
     * Finds and sets up the Views of this activity
     */
    protected void setupViews() {
        // If the layout id cannot be resolved, the configuration is reloaded and inflation is
        // tried once more. A second failure propagates out of onCreate.
        try {
            // The superclass version is used because this class overrides setContentView to
            // inflate into the child frame, and that frame does not exist yet.
            super.setContentView(RESOURCE_LAYOUT);
        } catch (Resources.NotFoundException e) {
            BaseApplication.loadConfiguration();
            super.setContentView(RESOURCE_LAYOUT);
        }
        // The superclass lookups search the whole window. The overridden findViewById only
        // searches childView, which is still null at this point.
        frame = (FrameLayout) super.findViewById(RESOURCE_ID_FRAME);
        tab_bar = (TabBar) super.findViewById(RESOURCE_ID_MENU);
        if (tab_bar != null) {
            // Entries are loaded before the listener is attached.
            tab_bar.loadEntries(this, getResources());
            tab_bar.setOnTabClickListener(this);
        }
        titlebar = (Titlebar) super.findViewById(RESOURCE_ID_TITLEBAR);
        splashView = super.findViewById(RESOURCE_ID_SPLASH);
        alert = super.findViewById(RESOURCE_ID_ALERT);
        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        spinnerFrame = super.findViewById(RESOURCE_ID_FRAME_SPINNER);

        // Overlays
        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);

        // Ads
        // There are many possible states that an Ad can be in, including
        // 1. Ads are supported & visible
        // 2. Ads are supported & hidden (child screen setting)
        // 3. Ads are disabled altogether
        // This logic accounts for these different possible scenarios

        adFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_FRAME);
        adView = (ImageView) super.findViewById(RESOURCE_ID_AD_VIEW);
        adButton = super.findViewById(RESOURCE_ID_AD_BUTTON);

        // Both the global switch and the per-screen switch must be on for the ad to be shown.
        // Otherwise the frame is hidden, provided the layout has one.
        if(adsEnabled()) {
            if(adFrame != null && adButton != null && adView != null) {
                adButton.setOnClickListener(this);
                adView.setOnClickListener(this);

                // Load the Ad data
                ad = AdService.getNextAd();
                if(ad != null) {
                    try {
                        // Populate the ad view
                        adView.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(ad.image_uri))));
                    } catch(FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    adFrame.setVisibility(View.VISIBLE);
                } else
                    adFrame.setVisibility(View.GONE); // If the ad wasn't found, hide the ad view
            }
        } else
            if(adFrame != null) adFrame.setVisibility(View.GONE); // If ads are not enabled, hide the ad view
    }

    /**
     * inflate a layout into the child frame
     */
    @Override
    public void setContentView(int layoutResID) {
        // Each call replaces the previous child content. setupViews must already have run so that
        // frame is set, which onCreate guarantees for calls made after super.onCreate.
        childView = inflate.inflate(layoutResID, null);
        frame.removeAllViews();
        frame.addView(childView);
    }

    /**
     * find a view from id
     * (call from the child view)
     */
    @Override
    public View findViewById(int id) {
        // Only the child content is searched, so the tab bar, titlebar and ad views cannot be
        // found here. This needs setContentView to have been called first, because childView is
        // null until then.
        return childView.findViewById(id);
    }


    /**
     * Populates views on an individual basis
     */
    protected void populateViews() {
    }

    /**
     * Populates the titlebar.
     */
    protected void populateTitlebar() {
    }

    /**
     * Handles all tab clicks by loading a new Activity according to the Intent specified
     */
    public void onTabClick(TextTab tb) {
        // Tapping the tab that is already selected pops the back stack instead of launching
        // anything. LOCATE goes all the way to the root, and every other tab returns to the second
        // activity.
        if (tb.id == currentType) {
            switch (currentType) {
                case LOCATE:
                    NavigationManager.popToRoot();
                    break;
                default:
                    NavigationManager.popToSecondActivity();
                    break;
            }
        } else {
            if (tb.id == TextTab.TabType.LOCATE) {
                currentType = tb.id;
                NavigationManager.popToRoot();
            } else {
                // INTENT_RESOLVER must be set before any tab click. When it returns null,
                // currentType is left unchanged.
                Intent in = INTENT_RESOLVER.intentForEntry(this, tb.id);
                if (in != null) {
                    currentType = tb.id;
                    NavigationManager.setSecondIntent(this, in);
                }
            }
        }
        if (tab_bar != null) {
            // The tapped tab is highlighted even when no navigation happened, for example when the
            // resolver returned null.
            tab_bar.selectTab(tb.id);
        }
    }

    /**
     * Hide/show the splashView
     */
    protected void showSplash() {
        if (splashView == null) {
            return;
        }
        splashView.setVisibility(View.VISIBLE);
        // The sleep runs off the UI thread so that the screen is not blocked. The hide is posted
        // back to the UI thread. An interrupt ends the sleep early and the splash is hidden at
        // once.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(SPLASH_DURATION);
                } catch (InterruptedException e) {
                }
                YinzTabActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashView.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Hide/show the spinner
     */
    protected void showSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    protected void hideSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    /**
     * These post variants can be called from any thread. The plain show and hide methods must run
     * on the UI thread.
     */
    protected void postShowSpinner() {
        runOnUiThread(new Runnable() {
            public void run() {
                showSpinner();
            }
        });

    }

    protected void postHideSpinner() {
        runOnUiThread(new Runnable() {
            public void run() {
                hideSpinner();
            }
        });
    }

    public void onAnimationEnd(Animation animation) {
        animation.equals(radioBufferingAnimation);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * dump image cache on cache pressure
     **/
    @Override
    public void onLowMemory() {
        ImageCache.clearCache();
    }

    /**
     * Invoked when an onClick event is detected
     *
     * @param v The view that has been clicked
     */
    @Override
    public void onClick(View v) {

        // The ad button and ad view are only bound to this listener when ads are enabled and all
        // three ad views exist.
        if(v.equals(adButton))
            // Close the ad
            adFrame.setVisibility(View.GONE);

        else if(v.equals(adView))
            // Handle Ad click
            handleAdClick();
    }

    /**
     * Handle a click on the Ad image
     */
    protected void handleAdClick() {
        ad.type.ordinal();
    }

    /**
     * Invoked during Activity construction.
     * Returns whether or not ads are enabled
     */
    protected boolean adsEnabled() {
        // The global ADS_ENABLED flag overrides any per-screen setting.
        if(!ADS_ENABLED)
            return false;
        else
            return childScreenAdsEnabled();
    }

    /**
     * Invoked during Activity construction.
     * An overriding activity should return true if the current activity's Ad should be shown.
     */
    protected boolean childScreenAdsEnabled() {
        // The default is off, so a screen shows ads only when it overrides this method to return
        // true.
        return false;
    }

    /**
     * Called when the radio begins buffering its stream
     */
    public void onBufferingStarted() {
    }

    /**
     * Called when the radio starts playing its stream
     */
    public void onStarted() {
    }

    /**
     * Called when the radio stops playing its stream
     *
     * @param reason
     */
    public void onStopped(RadioService.RadioStoppageReason reason) {
    }

    /**
     * Starts the radio animation
     */
    protected void startRadioAnimation() {
    }

    /*
     * Overriding activities can start the intent of this type.
     */
    protected Intent getIntentForWebActivity() {
        return null;
    }

    /*
     * Overriding activities should provide their extras if they can launch 
     * the intent of type getIntentForWebActivity().
     */
    protected String getIntentExtraTitleKeyForWebActivity() {
        return null;
    }

    protected String getIntentExtraUrlKeyForWebActivity() {
        return null;
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
