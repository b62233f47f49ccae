package com.belravel.common.android.ui.menu;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.residemenu.ResideMenu;
import java.util.List;
import java.util.Map;

/**
 * An activity that has a side navigation menu.
 */
public abstract class YinzMenuActivity extends YinzActivity
        implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {

    protected Fragment modeSwitcher;
    protected boolean lbs_prompt_showing = false; //don't show multiple lbs prompts
    protected FragmentManager manager;
    public Fragment ssoFragment;
    private FrameLayout ssoFragmentContainer, frame;
    private static RadioData radioData;
    private ImageView arrow;
    private int backgroundColor;
    private int tintColor;
    private DynamicTitleBarData dynamicTitleBarData;
    private DrawerLayout mDrawerLayout;
    protected NavigationMenu menu;
    public ResideMenu resideMenu;
    public int titlebarColor;
    private ImageView titlebarImageView;

    public interface YinzMenuActivityYCUrlResolver {

        /**
         * @param intent Intent available if navigation routing happens in side menu or Universal links
         */
        public String getYCUrlforIntent(Intent intent);
    }

    public interface AdExtrasInterface {
        Bundle getAdExtras();
    }

    public interface NavigationMenuIntentResolver {

        /**
         * Gets the intent to be launched, without analytics tracking.
         */
        Intent intentForEntryNoAnalytics(Context c, NavigationMenuEntry entry);

        /**
         * Gets the intent to be launched, with analytics tracking.
         */
        Intent intentForEntry(Context c, NavigationMenuEntry entry);
    }

    private boolean userCancelledLBSWindow;

    public boolean checkLbsSettings(final YinzLocationManager.Provider provider, boolean allowReturn) {
        final boolean netEnabled = YinzLocationManager.networkEnabled();
        final boolean gpsEnabled = YinzLocationManager.gpsEnabled();
        DLog.v("Network enabled: " + netEnabled + ", gps? " + gpsEnabled);
        //check for configured provider first and, if it's disabled and we're allowed to show the prompt, enable it
        if (provider == YinzLocationManager.Provider.NETWORK && netEnabled || provider == YinzLocationManager.Provider.GPS && gpsEnabled) {
            return true; //configured provider is enabled
        } else if (allowReturn && !lbs_prompt_showing) {
            lbs_prompt_showing = true;
            String msg = "Your location is required for this feature due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?";
            Popup.actionPopup(this, "Enable Location Services", msg,
                    new Runnable() {
                        @Override
                        public void run() {
                            lbs_prompt_showing = false;
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            try {
                                // The request code records which provider the user was sent to
                                // enable: 22222 for network, 33333 for GPS.
                                if (provider == YinzLocationManager.Provider.NETWORK)
                                    startActivityForResult(intent, 22222);
                                else
                                    startActivityForResult(intent, 33333);
                            } catch (ActivityNotFoundException ex) {
                                DLog.e("Error trying to show settings", ex);
                            }
                        }
                    },
                    "Settings",
                    new Runnable() {
                        @Override
                        public void run() {
                            lbs_prompt_showing = false;
                            // Once set, this is never cleared here, so userCanceledLbsDialog keeps
                            // returning true for the life of the activity.
                            userCancelledLBSWindow = true;
                        }
                    },
                    "Cancel");
        }
        // Returns false whenever the provider is off, whether or not a prompt was shown.
        return false;
    }

    public boolean userCanceledLbsDialog() {
        return userCancelledLBSWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
        // These codes match the settings launches in checkLbsSettings; returning from either
        // clears the prompt flag so a later check can prompt again.
        if (requestCode == 22222 || requestCode == 33333) {
            //If returning from location services, ignore.
            DLog.v("GeoCheck|Keepsake", "onActivityResult returned blocked");
            lbs_prompt_showing = false;
        } else if (requestCode == 44444) {
            hideSplashScreens(false);
        }
        else {
            DLog.v("GeoCheck|Keepsake", "super onActivityResult called");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every options-menu preparation toggles the navigation menu instead of building an
        // options menu.
        if (this.menu != null)
            this.menu.toggleShowing();
        return true;
    }

    public static void tintMenuIcon(Context context, MenuItem item) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, com.belravel.common.android.R.color.titlebar_icon_tint);
        Drawable d = item.getIcon();
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(d, colorStateList);
        item.setIcon(d);
    }
    protected boolean hideorshowTitlebar() {
        return true;
    }
    protected boolean hideorshowBottomNav() {
        return true;
    }
    protected boolean showTitlebarSponsorIcon() {
        return true;
    }
    @Override
    public void startActivity(Intent intent) {
        // The color is passed to the next activity only when one was set; zero means no color and
        // adds no extra.
        if (titlebarColor != 0) {
            intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (titlebarColor != 0) {
            intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
        }
        super.startActivity(intent, options);
    }
    private ImageView fullPageAdView;
    private View fullPageAdButton;
    private ViewGroup fullPageAdImageFrame, fullPageAdFrame;
    private AdsData.Ad fullPageAd;
    private Handler handler;

    private void showFullPageDFPAd(final AdsData.Config config) {

        final AdManagerAdView adManagerAdView = new AdManagerAdView(this);
        // A newly built view has no size yet, so the size is picked here from the device class:
        // 540x720 dp on tablets and 320x480 dp on phones.
        if (adManagerAdView.getAdSize() == null) {
            if (BaseConfig.isTABLET) {
                adManagerAdView.setAdSizes(new AdSize(540,720));
            } else {
                adManagerAdView.setAdSizes(new AdSize(320,480));
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fullPageAdImageFrame.setLayoutParams(layoutParams);
        // These sizes are read after setAdSizes, so they hold the tablet or phone size chosen
        // above.
        final int adSizeHeightindp = adManagerAdView.getAdSize().getHeight();
        final int adSizeWidthindp = adManagerAdView.getAdSize().getWidth();

        if (adManagerAdView.getAdUnitId() == null) {
            adManagerAdView.setAdUnitId(fullPageAd.doubleclick_id);
        }
        fullPageAdButton.setVisibility(View.VISIBLE);

        fullPageAdFrame.setVisibility(View.VISIBLE);
        fullPageAdImageFrame.setVisibility(View.VISIBLE);
        fullPageAdView.setVisibility(View.GONE);
        fullPageAdImageFrame.addView(adManagerAdView);
        fullPageAdImageFrame.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                float logicalDensity = metrics.density;
                DLog.v("ads","logicalDensity : "+logicalDensity);

                // Runs after layout so the frame has real pixel sizes; dividing by density gives
                // dp, e.g. 1080 px at density 3.0 is 360 dp, comparable with the ad size in dp.
                int heightindp = (int) Math.floor( fullPageAdImageFrame.getHeight() / logicalDensity);
                int widthindp = (int) Math.floor( fullPageAdImageFrame.getWidth() / logicalDensity);
                DLog.v("ads","padding : "+fullPageAdImageFrame.getPaddingLeft()+": "+fullPageAdImageFrame.getPaddingRight()+" : "+fullPageAdImageFrame.getPaddingTop()+" : "+fullPageAdImageFrame.getPaddingBottom());
                DLog.v("ads","paddingdp : "+fullPageAdImageFrame.getPaddingLeft()/logicalDensity+": "+fullPageAdImageFrame.getPaddingRight()/logicalDensity+" : "+fullPageAdImageFrame.getPaddingTop()/logicalDensity+" : "+fullPageAdImageFrame.getPaddingBottom()/logicalDensity);

                // Padding is converted to dp before subtracting, e.g. 360 dp wide with 48 px
                // padding on each side at density 3.0 leaves 360 - 32 = 328 dp.
                int layoutWidthindp = (int) (widthindp - (( fullPageAdImageFrame.getPaddingLeft()/logicalDensity) + ( fullPageAdImageFrame.getPaddingRight()/logicalDensity)));
                int layoutHeightindp = (int) (heightindp - ((fullPageAdImageFrame.getPaddingTop()/logicalDensity) + ( fullPageAdImageFrame.getPaddingBottom()/logicalDensity)));

                DLog.v("ads","Layout:  : "+layoutWidthindp+"X"+layoutHeightindp);
                // Space counts as too small only when both the height and the width fall short; if
                // either dimension fits the ad, the frame and button stay visible.
                if(layoutHeightindp<adSizeHeightindp && (layoutWidthindp<adSizeWidthindp)) {
                    isEnoughSpaceAvailable =false;
                } else {
                    isEnoughSpaceAvailable =  true;
                }
                DLog.v("ads", "isEnoughSpaceAvailable "+isEnoughSpaceAvailable);
                if(!isEnoughSpaceAvailable) {
                    fullPageAdButton.setVisibility(View.GONE );
                    fullPageAdImageFrame.setVisibility(View.GONE );
                }
            }

        });



        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        if ((config != null) && (config.dfp != null) &&
                (config.dfp.custom_parameters != null) &&
                !config.dfp.custom_parameters.isEmpty()) {

            for (Map.Entry<String, List<String>> item : config.dfp.custom_parameters.entrySet()) {

                // replace the %YCADSLOT% keyword with the ad name; note that this works because it's expected to be the entire string
                for (int i = 0; i < item.getValue().size(); i++) {
                    // Only an element equal to the whole placeholder is replaced; a value that
                    // merely contains it is sent unchanged.
                    if (item.getValue().get(i).equals("%YCADSLOT%")) {
                        item.getValue().set(i,"interstitial");
                    }
                }
                builder.addCustomTargeting(item.getKey(),item.getValue());
            }
        }

        AdManagerAdRequest adRequest = builder.build();
        adManagerAdView.loadAd(adRequest);
        // The listener is attached after loadAd; on a failed load only the button is hidden and
        // the ad frame stays visible.
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                DLog.v("Ads","Ad failed to load , Error code : "+adError.getMessage() );
                fullPageAdButton.setVisibility(View.GONE);
            }
        });
        //Setting button on top of all views
        fullPageAdButton.bringToFront();

    }

    boolean isEnoughSpaceAvailable = true;


    private boolean shouldShowSwitcher = false;
    public static int RESOURCE_ID_SLIDE_DOWN_ANIM;
    public static int INT_SLIDE_DOWN_DURATION;
    public static int RESOURCE_ID_SLIDE_UP_ANIM;
    public static int INT_SLIDE_UP_DURATION;

    protected Fragment getModeSwitcherFragment() { /* override this */ return null; }

    protected void onLocationFixUpdate() {
    }

    @Override
    public void onMarketStatusUpdate() {
    }

    @Override
    public void onVenueStatusUpdate() {
    }

    protected void populateViews() {
    }

    @Override
    public void moreTabClicked() {
        Log.d("YinzMenuActivity", "moreTabClicked() called");
        // A session is started if missing so the menu-open event has a session to be recorded in.
        if (!AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.startSession(this, true);
        }
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.registerMenuOpened();
        }

        // With bottom navigation and the 3D menu, the reside menu opens and the drawer is locked
        // closed so both can't show; without bottom navigation nothing opens.
        if(ExpandableNavigationMenu.isBottomNav() && ExpandableNavigationMenu.is3dMoreMenu()) {
            resideMenu.openMenu(1);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if(ExpandableNavigationMenu.isBottomNav()){
             mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    protected boolean isLoading(){
        return false;
    };

    protected boolean isRootActivity() {
        return false;
    }

    // -4 means no mode switcher container
    protected int getModeSwitcherContainerViewId() {
        return -4;
    }

    protected void modeSwitcherShown() {
    }

    protected void modeSwitcherHidden() {
    }

    public ViewGroup getFrame() {
        return frame;
    }


    public YinzToolbar titlebar;

    protected void setupModeSwitcher() {
        if (!hasModeSwitcher()) {
            Log.e(getClass().getName(), "Mode switching fragment will not show. Mode switcher container not set by:" + getClass().getName());
            return;
        }
        if (!TextUtils.isEmpty(ModeManager.getCurrentMode().getTitlebarLogoUrl())) {
            Picasso.get()
                    .load(ModeManager.getCurrentMode().getTitlebarLogoUrl())
                    .into(titlebarImageView);
        }
        manager = getSupportFragmentManager();
        // Without a switcher fragment the method stops before the click listeners are set, so
        // toggling is never wired.
        if ((modeSwitcher = getModeSwitcherFragment()) == null) {
            Log.e("YinzMenuActivity", "Provide a mode switcher fragment by overriding getModeSwitcherFragment()");
            return;
        }
        // The switcher is added hidden; it appears only when toggled through the title bar, logo
        // or arrow.
        FragmentTransaction frag = manager.beginTransaction().add(getModeSwitcherContainerViewId(), modeSwitcher);
        frag.hide(modeSwitcher).commit();
        titlebar.setOnClickListener(this);
        titlebarImageView.setOnClickListener(this);
        arrow.setOnClickListener(this);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(modeSwitcher);
        transaction.commit();
        this.arrow.setRotation(0);
    }

    protected boolean isSwitching = false;

    protected void toggleModeSwitcherView() {
        // Further taps are ignored until the current animation ends, when the delayed runnable
        // clears the flag.
        if (isSwitching) {
            return;
        }
        isSwitching = true;
        Log.w("ModeManager", "CLICKED");
        // The requested state flips before the transaction, so it stays flipped even if the hide
        // below throws.
        shouldShowSwitcher = !shouldShowSwitcher; // change the switcher's visibility
        setSwitcherVisibility(shouldShowSwitcher, true);
    }

    protected void setSwitcherVisibility(boolean shouldShow, boolean animate) {
        if (animate) {
            if (shouldShow) {
                FragmentTransaction transaction = manager.beginTransaction()
                        .setCustomAnimations(RESOURCE_ID_SLIDE_DOWN_ANIM, RESOURCE_ID_SLIDE_UP_ANIM)
                        .show(modeSwitcher);
                transaction.commit();
                this.arrow.setRotation(180);
                final int duration = getResources().getInteger(INT_SLIDE_UP_DURATION);
                // The shown callback runs only after the animation duration, so the switcher is
                // fully visible when it fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modeSwitcherShown();
                        isSwitching = false;
                    }
                }, duration);
            } else {
                //Show the animated hide.
                try {
                    FragmentTransaction transaction = manager.beginTransaction()
                            .setCustomAnimations(RESOURCE_ID_SLIDE_DOWN_ANIM, RESOURCE_ID_SLIDE_UP_ANIM)
                            .hide(modeSwitcher);
                    transaction.commit();
                    this.arrow.setRotation(0);
                    // The hidden callback runs at once, unlike the shown callback, which waits for
                    // the animation.
                    modeSwitcherHidden();
                    final int duration = getResources().getInteger(INT_SLIDE_DOWN_DURATION);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSwitching = false;
                        }
                    }, duration);
                } catch (IllegalStateException e) {
                    DLog.v("Mode switcher", "Attempting to close fragment that isn't shown");
                }
            }
        } else {
            if (shouldShow) {
                FragmentTransaction transaction = manager.beginTransaction().show(modeSwitcher);

                // Without animation the change is committed allowing state loss, so it can run
                // even after state is saved.
                transaction.commitAllowingStateLoss();
                this.arrow.setRotation(180);
                final int duration = getResources().getInteger(INT_SLIDE_UP_DURATION);

                modeSwitcherShown();
                isSwitching = false;
            } else {
                try {
                    FragmentTransaction transaction = manager.beginTransaction().hide(modeSwitcher);

                    transaction.commitAllowingStateLoss();
                    this.arrow.setRotation(0);
                    modeSwitcherHidden();
                    isSwitching = false;
                } catch (IllegalStateException e) {
                    DLog.v("Mode switcher", "Attempting to close fragment that isn't shown");
                }
            }
        }
    }

    @Override
    public void onModeSwitched(Mode mode, String url) {
        if (hasModeSwitcher()) {
            Log.w("ModeManager", "NBAHomeActivity: onModeSwitched() called");
            if (!TextUtils.isEmpty(mode.getTitlebarLogoUrl())) {
                Picasso.get().load(mode.getTitlebarLogoUrl()).into(titlebarImageView);
            }

            changeStatusBarColor(Color.parseColor(BaseConfig.getPrimaryColor()));

            backgroundColor = Color.parseColor(BaseConfig.getPrimaryColor());
            if (titlebar != null) {
                titlebar.setBackgroundColor(Color.parseColor(BaseConfig.getPrimaryColor()));
            }
            if (arrow != null) {
                DrawableCompat.setTint(arrow.getDrawable().mutate(), Color.parseColor(BaseConfig.getArrowColor()));
            }

            // Resets the requested state so the next tap shows the switcher again instead of
            // hiding it.
            shouldShowSwitcher = false;
            setSwitcherVisibility(false, true);
            // Cached ad data is cleared before updateAd so the new mode's ads are fetched rather
            // than the old ones.
            AdService.clearAdsData();

            updateAd(true);
            load3dMenuItems();
            applyTitlebarStyling(backgroundColor,tintColor,dynamicTitleBarData);

        }

        // The URL is opened even when this activity has no mode switcher.
        if (!TextUtils.isEmpty(url)) {
            startActivity(BaseApplication.urlResolver.intentForUrl(url, this, URLResolver.LaunchType.DO_NOT_LAUNCH));
        }
    }

    public boolean hasModeSwitcher() {
        // The container id -4 means no switcher; subclasses opt in by returning a real view id.
        return getModeSwitcherContainerViewId() != -4;
    }

    protected ImageView getModeSwitcherView() {
        // override this and return the view you want to use to toggle show/hide of the mode switcher
        return titlebarImageView;
    }

    public boolean getLockToPortrait() {
        return true;
    }

    private boolean hasRadioStream() {
        // A radio stream counts as present only when data exists and is not empty.
        return radioData != null && radioData.size() > 0;
    }

    @Override public void openGate() {
        if (this.ssoFragmentContainer!=null) {
            ssoFragmentContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void retryGate() {
        // Only a loading fragment can retry; any other gate fragment is left as is.
        if (ssoFragment != null && ssoFragment instanceof RxLoadingFragment) {
            ((RxLoadingFragment) ssoFragment).loadData();
        }
    }
    @Override public void closeGate() {
        // Closing does nothing unless both the container and the fragment exist; afterwards the
        // fragment reference is null.
        if (ssoFragmentContainer!=null&&ssoFragment!=null) {
            getSupportFragmentManager().beginTransaction().remove(ssoFragment).commit();
            ssoFragment = null;
            ssoFragmentContainer.removeAllViews();
            ssoFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void cancelGeoFenceMonitor() {

    }

    private void registerGeoFenceMonitor() {

    }

    @Override
    public Map<String, String> getDFPOverrideParameters() {
        return null;
    }
    public static enum AdSource {
        DOUBLECLICK, BELRAVEL, NONE;

        public static AdSource fromString(String s) {
            // The text must not be null. "YC" and the empty string both map to BELRAVEL, and any
            // other value maps to NONE.
            if (s.equals("DC")) {
                return DOUBLECLICK;
            } else if (s.equals("YC") || s.equals("")) {
                return BELRAVEL;
            } else {
                return NONE;
            }
        }
    }

    public interface InlineAdListener {
        void onInlineAdsReceived(AdsData.InlineAds inlineAds);
    }

    public interface PrerollConfigListener {
        void onPrerollConfigLoaded(PrerollConfig prerollConfig);
    }

    @Override
    public void setAdSource(AdSource s) {/* override */}

}
