package com.belravel.common.android.ui.menu;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import java.util.List;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener
{
    //the view resource for the background layout of the view
    public static int RESOURCE_LAYOUT;

    public static boolean USE_FRAME_ANIMATION_SPINNER;

    //IDs for various components of the layout
    public static int RESOURCE_ID_FRAME, RESOURCE_SIDE_ROOT, RESOURCE_ID_SPLASH, RESOURCE_ID_SPINNER_FRAME, RESOURCE_ID_FRAME_SPINNER_FRAME,  RESOURCE_ID_SPINNER, RESOURCE_ID_FRAME_SPINNER, RESOURCE_ID_ALERT, RESOURCE_ID_OVERLAY, RESOURCE_ID_OVERLAY_LABEL, RESOURCE_ID_OVERLAY_HEADER,RESOURCE_ID_SECONDSPLASH, RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER, RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH, RESOURCE_ID_OVERLAY_SPONSOR, RESOURCE_ID_OVERLAY_LOGO, RESOURCE_ID_FULL_OVERLAY, RESOURCE_ID_FULL_OVERLAY_LABEL, RESOURCE_ID_SPONSOR_IMAGE, RESOURCE_ID_TITLEBAR, RESOURCE_ID_AD_FRAME, RESOURCE_ID_AD_IMAGE_FRAME, RESOURCE_ID_AD_VIEW, RESOURCE_ID_AD_BUTTON, RESOURCE_ID_FULL_PAGE_AD_BUTTON, RESOURCE_ID_FULL_PAGE_AD_FRAME, RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME, RESOURCE_ID_FULL_PAGE_AD_VIEW, RESOURCE_ID_FULL_SCREEN_AD_BUTTON, RESOURCE_ID_FULL_SCREEN_AD_FRAME, RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW, RESOURCE_ID_WEB_AD_VIEW, RESOURCE_ID_MEDIA_PLAYER, RESOURCE_ID_SSO_FRAGMENT_CONTAINER;

    public static int RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR;


    /*menu*/
    public static boolean EXPAND_MENU_MODE = false;
    public static int RESOURCE_ID_SIDE_MENU, RESOURCE_ID_SIDE_MENU_CONTAINER, RESOURCE_ID_DRAWER_LAYOUT;


    /** STRING RESOURCES **/
    public static int RESOURCE_ID_STRING_DRAWER_OPEN;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE;


    public static int RESOURCE_ID_MENU_ICON;

    public static int RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE;

    private View adButton;
    private ViewGroup adFrame;
    private ViewGroup adImageFrame;
    private ImageView adView;
    protected View alert;
    private FrameLayout frame;
    protected FramedProgressSpinner frame_spinner;
    protected View frame_spinnerFrame;
    protected TextView fullOverlayLabel;
    protected View fullOverlayView;
    private View fullPageAdButton;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    private ImageView fullPageAdView;
    private View fullScreenAdButton;
    private ViewGroup fullScreenAdFrame;
    private WebView fullScreenAdWebView;

    /**
     * media player
     */
    private ViewGroup mediaPlayerContainer;

    protected int menuPosition;
    protected TextView overlayHeader;
    protected TextView overlayLabel;
    protected ImageView overlayLogo;
    protected ImageView overlaySponsor;
    protected View overlayView;
    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;
    private ImageView secondsplashView;
    protected View sideActivityFrame;
    protected ExpandableNavigationMenu sideMenu;

    protected FrameLayout sideMenuContainer;

    protected ImageView sideMenuBackGroundImage;

    protected ProgressSpinner spinner;
    protected View spinnerFrame;
    private ImageView splashView;
    protected ImageView sponsorImage;
    private FrameLayout ssoFragmentContainer;
    protected YinzBottomTabBar tabBar;
    protected View tabBarLayout;
    public YinzToolbar titlebar;
    protected ImageView topSponsorImage;
    private WebView webAdView;

    //inflate the menu layout and locate its views
    protected void setupViews() {
        // The second setContentView is not guarded, so if RESOURCE_LAYOUT is still missing after
        // loadConfiguration the NotFoundException propagates out of setupViews.
        try {
            super.setContentView(RESOURCE_LAYOUT);
        } catch (Resources.NotFoundException e) {
            BaseApplication.loadConfiguration();
            super.setContentView(RESOURCE_LAYOUT);
        }       //retry after reloading the configuration if the layout resource is missing

        //locate each part of the view
        frame=(FrameLayout)super.findViewById(RESOURCE_ID_FRAME);
        sponsorImage = (ImageView)super.findViewById(RESOURCE_ID_SPONSOR_IMAGE);
        topSponsorImage = (ImageView)super.findViewById(R.id.yinz_menu_activity_sponsor_header_top);
        splashView = (ImageView)super.findViewById(RESOURCE_ID_SPLASH);
        secondsplashView = (ImageView)super.findViewById(RESOURCE_ID_SECONDSPLASH);
        secondSplashVideoView = (VideoView)super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH);
        secondSplashVideoViewContainer = (ViewGroup)super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER);
        // Runs before the remaining views are looked up, so it can rely only on the views located
        // above this line.
        updateRadioButtonStates();

        alert = super.findViewById(RESOURCE_ID_ALERT);

        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        spinnerFrame = super.findViewById(RESOURCE_ID_SPINNER_FRAME);

        // The framed spinner fields stay null unless USE_FRAME_ANIMATION_SPINNER is set, so code
        // using them has to check the flag or for null.
        if (USE_FRAME_ANIMATION_SPINNER) {
            frame_spinner = (FramedProgressSpinner) super.findViewById(RESOURCE_ID_FRAME_SPINNER);
            frame_spinnerFrame = super.findViewById(RESOURCE_ID_FRAME_SPINNER_FRAME);
        }

        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        overlayHeader = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_HEADER);
        overlayLogo = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_LOGO);
        overlaySponsor = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_SPONSOR);


        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);

        adFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_FRAME);
        adImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_IMAGE_FRAME);
        adView = (ImageView) super.findViewById(RESOURCE_ID_AD_VIEW);

        fullPageAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_FRAME);
        fullPageAdImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME);
        fullPageAdView = (ImageView) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_VIEW);

        fullScreenAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_FRAME);
        fullScreenAdWebView = (WebView) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW);
        fullScreenAdButton = super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_BUTTON);
        // The three ad close buttons share one tag string, so code that finds or tells apart
        // buttons by tag sees them as the same kind of view; the unguarded setTag calls also
        // require every layout to contain these ids.
        fullScreenAdButton.setTag("YinzMenuActivity ad close button");

        webAdView = (WebView) super.findViewById(RESOURCE_ID_WEB_AD_VIEW);

        adButton = super.findViewById(RESOURCE_ID_AD_BUTTON);
        adButton.setTag("YinzMenuActivity ad close button");

        fullPageAdButton = super.findViewById(RESOURCE_ID_FULL_PAGE_AD_BUTTON);
        fullPageAdButton.setTag("YinzMenuActivity ad close button");

        mediaPlayerContainer = (ViewGroup) super.findViewById(RESOURCE_ID_MEDIA_PLAYER);
        sideActivityFrame = super.findViewById(RESOURCE_SIDE_ROOT);

        ssoFragmentContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SSO_FRAGMENT_CONTAINER);

        DLog.v("Menu", "LOOKING FOR MENU");
        // With EXPAND_MENU_MODE true the cast below is made without the instanceof test, so a
        // layout whose side menu view is of another type throws ClassCastException.
        if (EXPAND_MENU_MODE || superFindViewById(RESOURCE_ID_SIDE_MENU) instanceof  ExpandableNavigationMenu) {
            DLog.v("Menu", "EXPAND MENU FOUND");
            sideMenu = (ExpandableNavigationMenu) superFindViewById(RESOURCE_ID_SIDE_MENU);
            sideMenuContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SIDE_MENU_CONTAINER);

            // Bottom navigation puts the menu at the right and is the only case that loads the
            // background image; an empty or null URL skips the Picasso load and leaves the image
            // view as the layout set it.
            if(ExpandableNavigationMenu.isBottomNav()){
                sideMenu.setForegroundGravity(Gravity.RIGHT);
                sideMenuBackGroundImage = (ImageView) super.findViewById(RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE);
                if(!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())){
                    Picasso.get().load(ExpandableNavigationMenu.getBackgroundImageUrl()).into(sideMenuBackGroundImage);
                }
            } else {
                sideMenu.setForegroundGravity(Gravity.LEFT);
            }

        } else {
            DLog.v("Menu", "SIDE MENU FOUND");
        }
        // Reached on both branches: if neither EXPAND_MENU_MODE is set nor the view at
        // RESOURCE_ID_SIDE_MENU is an ExpandableNavigationMenu, sideMenu is still null here and
        // this call throws, so the null check further down never protects this line.
        menuPosition = sideMenu.getPosition();
        // The tab bar lookups assume the layout contains RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT
        // whenever bottom navigation is on; a missing view throws here.
        if(ExpandableNavigationMenu.isBottomNav()) {
            tabBarLayout = super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT);
            tabBar = (YinzBottomTabBar) tabBarLayout.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR);
            tabBar.setOnMoreButtonClickedListener(this);
            tabBarLayout.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
        }

        // A nonzero ALTERNATE_TOOLBAR_ID means the subclass supplies its own toolbar, so the
        // layout's titlebar is hidden and titlebar stays null; setUpTitlebar is then not called
        // and no drawer toggle is built from here.
        if(ALTERNATE_TOOLBAR_ID == 0){
            titlebar = (YinzToolbar) super.findViewById(RESOURCE_ID_TITLEBAR);
            setUpTitlebar();
        } else {
            if(super.findViewById(RESOURCE_ID_TITLEBAR) != null) {
                super.findViewById(RESOURCE_ID_TITLEBAR).setVisibility(View.GONE);
            }
        }

        DLog.v("Menu", "Menu position: "+menuPosition);
        // The listener is attached last, after position and tab bar setup, so no menu callback
        // reaches this activity before those fields are set.
        if (sideMenu!=null)
            sideMenu.setListener(this);
    }
    
    /**
     * Only acts for bottom navigation with a side menu present; the reload runs on the UI thread
     * so it may be called from any thread.
     */
    public void refreshMenuItemViews(){
        Log.d("YinzMenuActivity", "refreshMenuItemViews() called");
        if(sideMenu!=null && ExpandableNavigationMenu.isBottomNav()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sideMenu.loadEntries();
                    // The tab list is cleared before loadTabs so entries from the previous load
                    // are not kept alongside the new ones.
                    if (tabs != null) {
                        tabs.clear();
                    }
                    loadTabs();
                    if (ExpandableNavigationMenu.is3dMoreMenu()) {
                        setUp3DMenu();
                    }
                }
            });
        }
    }

    /**
     * Zero means no alternate toolbar; read during setupViews, so it must be set before that runs.
     */
    public int ALTERNATE_TOOLBAR_ID = 0;

    // Sets up the toolbar as the action bar (skipped when the layout has no toolbar) and hooks up the navigation drawer
    public void setUpTitlebar(){
        if(titlebar != null) {
            setSupportActionBar(titlebar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Bottom navigation shows no hamburger icon and, below, disables the drawer
                // indicator, since the menu is reached from the tab bar's more button instead.
                if (ExpandableNavigationMenu.isBottomNav()) {
                    titlebar.setNavigationIcon(null);
                } else {
                    titlebar.setNavigationIcon(RESOURCE_ID_MENU_ICON);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        }
        // The drawer is looked up even when titlebar is null; in that case the toggle is built
        // with a null toolbar.
        mDrawerLayout = (DrawerLayout) super.findViewById(RESOURCE_ID_DRAWER_LAYOUT);
        if(mDrawerLayout != null) {
            // USES_NAV_DRAWER is only ever set to true here, never cleared, when the layout has a
            // drawer.
            USES_NAV_DRAWER = true;
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, titlebar, RESOURCE_ID_STRING_DRAWER_OPEN,  RESOURCE_ID_STRING_DRAWER_CLOSE) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Each drawer open is reported to analytics, and to the third party listener
                    // as the event "menu" when one is registered.
                    AnalyticsManager.registerMenuOpened();
                    if(thirdPartyAnalyticsListener != null){
                        thirdPartyAnalyticsListener.trackEvent("menu");
                    }
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            if(ExpandableNavigationMenu.isBottomNav()){
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }


    /**
     * Shorthand for updateAd(false).
     */
    protected void updateAd() {
        updateAd(false);
    }

    /**
     * Filled by loadTabs; may be null before the first load, which refreshMenuItemViews allows
     * for.
     */
    protected List<NavigationSideMenuEntry> tabs;
}
