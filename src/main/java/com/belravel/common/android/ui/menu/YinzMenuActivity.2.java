package com.belravel.common.android.ui.menu;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.location.events.GeofenceStateChangeEvent;
import com.belravel.common.android.media.DockedPlayerManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.residemenu.ResideMenu;
import com.belravel.residemenu.ResideMenuItem;
import java.util.ArrayList;
import java.util.List;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * Activity with a Navigation side menus, titlebar, radio service, and location manager.
 * Navigation menu provides a list of features
 *
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {

    public static int RESOURCE_BOTTOM_BAR_ITEMS;
    protected ExpandableNavigationMenu sideMenu;
    private static Stream currentRadioStream;
    public static boolean has_titlebar_radio = false;

    public static DockedPlayerManager dockedPlayerManager;
    public static VideoSplashHelper videoSplashHelper;

    private static Intent radio_intent;
    protected FragmentManager manager;
    public static int RESOURCE_ID_RADIO_ERROR_TITLE = 0;
    public static int RESOURCE_ID_RADIO_ERROR_MSG = 0;

    protected Fragment modeSwitcher;
    private ImageView arrow;

    private String fullPageAdKey;
    private AdManagerAdView gAdView;
    private CheckLocationThread mCheckLocationThread;
    private DrawerLayout mDrawerLayout;
    private ViewGroup mediaPlayerContainer;
    protected YinzBottomTabBar tabBar;
    protected View tabBarLayout;

    private RadioButtonListener radioMenuListener;
    private RadioButtonListener radioTitlebarListener;
    protected CompositeSubscription subscriptions;
    private RadioService.RadioServiceListener radioServiceListener = new RadioService.RadioServiceListener() {

        private String radioAnalyticsKey;

        @Override
        public void onStopped(RadioService.RadioStoppageReason reason) {
            // The static radio intent and current stream are shared by every menu activity, so any
            // instance that gets the stop callback tears the service down for all of them.
            if (radio_intent != null) {
                stopRadioService(radio_intent, currentRadioStream);
            }

            switch (reason) {
                case ERROR: {
                    // When a resource id is still 0 the hardcoded English title or message is
                    // used, so a popup shows even if the app never set those ids.
                    Popup.popup(YinzMenuActivity.this, RESOURCE_ID_RADIO_ERROR_TITLE != 0 ? getString(RESOURCE_ID_RADIO_ERROR_TITLE) : "Radio Error", RESOURCE_ID_RADIO_ERROR_MSG != 0 ? getString(RESOURCE_ID_RADIO_ERROR_MSG) : "An error has occurred attempting to play this stream.  Please try again later.");

                    //The streaming buttons need updated on error
                    DLog.v("Radio", "Updating radio state from error");
                    // Button states are updated through runOnUiThread because they touch views,
                    // and this runs whatever thread the radio service calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRadioButtonStates();
                        }
                    });
                    break;
                }
            }

            // Closes the page view opened in onStarted. The key is kept in this listener, so a
            // stop without an earlier start passes whatever key is stored, possibly null.
            AnalyticsManager.endPageView(radioAnalyticsKey);
        }

        @Override
        public void onStarted() {
            // The URL id is reported only when the build serves several URLs. With no current
            // stream an empty stream id is sent instead of null.
            String urlIDIfAvailable = BaseConfig.MULTIPLE_URLS ? BaseConfig.CURRENT_URL_ID : null;
            String currentStreamID = currentRadioStream != null ? currentRadioStream.id : "";
            radioAnalyticsKey = AnalyticsManager.startPageView(getRadioStreamAnalyticsMajorString(), currentStreamID, getAnalyticsGanString(), urlIDIfAvailable);
        }

        @Override
        public void onBufferingStarted() {
        }
    };

    private YinzGeoFenceListener marketCheckCallback = new YinzGeoFenceListener() {
        // A position fix that meets the request's rules is handed to the market check, together
        // with the request that asked for it.
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
            DLog.v("MarketCheck", "onAcceptiblePositionFix for Market Check");
            checkExistingLocationForMarket(request, location);
        }

        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if (request != null) {
                if (request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                }
            }
        }

        public void onEnteringRadius() {
        }

        public void onLeavingRadius() {
        }
    };

    private boolean geoDialogShowing = false;

    protected String mTitle = "";

    public YinzToolbar titlebar;
    public int titlebarColor;

    protected List<NavigationSideMenuEntry> tabs;
    protected boolean isNBAFeature;
    protected boolean isNHLFeature;
    protected boolean isNFLFeature;
    private boolean lowLevelFeature;
    private Handler handler;
    protected Resources resources;
    protected AdSource adSource;
    private boolean shouldAddMoreMenu;
    public ResideMenu resideMenu;

    private boolean shouldShowSwitcher = false;
    protected boolean isSwitching = false;

    private ThirdPartyAnalyticsInterface thirdPartyAnalyticsListener;
    private Subscription menuReloadSubscription;
    private Subscription menuSubscription;
    private Subscription geoFencedMenuReloadSubscription;
    protected int menuPosition;
    private Subscription tabsLoadCompleteSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        Intent intent = getIntent();

        // This activity registers itself as the mode switch listener, so the most recently created
        // menu activity is the one that gets mode switch callbacks.
        ModeManager.setOnModeSwitchListener(this);

        if (intent.hasExtra("YinzMenuActivity title bar color param")) {
            this.titlebarColor = intent.getIntExtra("YinzMenuActivity title bar color param", Color.BLACK);
        }

        if (intent.hasExtra("YinzMenuActivity title param")) {
            this.mTitle = intent.getStringExtra("YinzMenuActivity title param");
            setTitle(this.mTitle);
        }

        // locks to portrait rotation
        // only mobile apps
        if (!BaseConfig.isTabletApp && getLockToPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            this.thirdPartyAnalyticsListener = (ThirdPartyAnalyticsInterface) this.getApplicationContext();
        }

        // Defaults to false when the launching intent does not carry the extra.
        lowLevelFeature = intent.getBooleanExtra("Yinz Menu Activity is low level feature", false);

        // The league flags are read only in multi URL builds. Otherwise they keep their default
        // false.
        if (BaseConfig.MULTIPLE_URLS) {
            isNBAFeature = BaseConfig.isNBAFeature();
            isNHLFeature = BaseConfig.isNHLFeature();
            isNFLFeature = BaseConfig.isNFLFeature();
        }

        resources = getResources();
        adSource = defaultAdSource();

        // This is created before setupViews and populateViews, which may add to it. onPause
        // unsubscribes it, and a CompositeSubscription that has been unsubscribed also
        // unsubscribes anything added to it later.
        subscriptions = new CompositeSubscription();

        setupViews();
        populateViews();

        /*
         * Set up Media Player
         */
        if (radio_intent == null)
            radio_intent = new Intent(this, RadioService.class);

        /*
         * Set up Titlebar
         */
        if (hideorshowTitlebar() && titlebar != null) {
            titlebar.setVisibility(View.VISIBLE);
            populateTitlebar();
        } else {
            titlebar.setVisibility(View.GONE);
        }


        menuSubscription = RxBus.getInstance().register(NetworkMenuLoadComplete.class, new Action1<NetworkMenuLoadComplete>() {
            @Override
            public void call(NetworkMenuLoadComplete networkMenuLoadComplete) {
                Log.e("YinzMenuActivity", "received network menu relod complete in " + YinzMenuActivity.this.toString());
                refreshMenuItemViews();
            }
        });

        // A geofence change only requests a menu reload on the mode update bus. The request is
        // posted from the UI thread, and the actual reload happens elsewhere.
        geoFencedMenuReloadSubscription = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
            @Override
            public void call(GeofenceStateChangeEvent geofenceStateChangeEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.getNamedInstance("MODE_UPDATE_BUS")
                                .post(new NetworkMenuReloadRequested());
                    }
                });
            }
        });
    }

    /**
     * load 3D menu items
     */
    private void load3dMenuItems() {
        // The 3D menu is rebuilt only after setUp3DMenu has created it. Before that this method
        // does nothing.
        if (resideMenu != null) {
            DLog.v("residecheck", "reload 3D menu");
            List<ResideMenuItem> list = new ArrayList<>();

            //header and footer padding is handled in resideMenu
            int offSet = 1;
            for (int i = 0; i < sideMenu.entries.size(); i++) {
                final NavigationSideMenuEntry s = sideMenu.entries.get(i);
                // An entry is kept only if it is marked for Android and for the current form
                // factor: tablet entries on tablets, mobile entries on phones.
                if (s != null
                        && (!BaseConfig.isTABLET || s.isTabletEntry())
                        && (BaseConfig.isTABLET || s.isMobileEntry())
                        && s.isAndroidEntry()) {

                    final ResideMenuItem item = new ResideMenuItem(
                            YinzMenuActivity.this,
                            s.type.name(),
                            s.url,
                            s.icon_uri,
                            s.name,
                            s.getTintColorWhenIn3d());
                    item.setTag(s);
                    // The entry is read back from the view tag, so the click always acts on the
                    // entry the item was built from.
                    item.setOnClickListener(v -> {
                        navigationItemClicked((NavigationSideMenuEntry) v.getTag());
                        AnalyticsManager.registerSideNavigationClickEvent(item.getTitle());
                    });
                    list.add(item);

                }
            }

            //if header image
            if (!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)) {
                int position = 0;
                list.add(position, new ResideMenuItem(YinzMenuActivity.this, ExpandableNavigationMenu.headerImageUrl));
                //footer header padding
                list.add(list.size(), new ResideMenuItem(YinzMenuActivity.this, null));

                if (sideMenu != null && sideMenu.entries.size() > position) {
                    final NavigationSideMenuEntry s = sideMenu.entries.get(position);
                }
            }

            resideMenu.setMenuItems(list, offSet);

            if (!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
                resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
            }
        }
    }

    public void loadTabs() {
        if (sideMenu != null && sideMenu.entries != null && tabBar != null) {
            // Tabs are popped from the side menu only once. popEntries takes the entries out of
            // the side menu, so popping again on every resume would keep eating into the menu.
            if (tabs == null || tabs.isEmpty()) {
                int numberOfTabs = getResources().getInteger(RESOURCE_BOTTOM_BAR_ITEMS);

                if (ExpandableNavigationMenu.isSimpleBottomNav(numberOfTabs)) {
                    tabs = sideMenu.popEntries(numberOfTabs);
                    shouldAddMoreMenu = false;
                } else {
                    if (ExpandableNavigationMenu.isMoreMenuFromCards()) {

                        // The tabs run through the "more from cards" entry. For example, an index
                        // of 3 gives 4 tabs.
                        tabs = sideMenu.popEntries(ExpandableNavigationMenu.getMoreFromCardsIndex() + 1);
                        shouldAddMoreMenu = false;
                    } else {
                        // One slot is kept for the More tab. For example, 5 bar items means 4
                        // popped entries plus More.
                        tabs = sideMenu.popEntries(numberOfTabs - 1);
                        shouldAddMoreMenu = true;
                    }

                }
            }
            tabBar.setTabs(this, tabs, shouldAddMoreMenu);

            if (ExpandableNavigationMenu.is3dMoreMenu()) {
                load3dMenuItems();
            }

            // With a bottom bar the side drawer is locked closed, so it cannot be swiped open over
            // the tabs.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            tabBar.setVisibility(View.VISIBLE);
            tabBarLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {

        if (BitmapUtils.MEMORY_DEBUG) {
            BitmapUtils.memoryCheck(this);
        }

        // The radio listener is added on every resume and removed in onPause, so only the visible
        // activity reacts to radio events.
        if (has_titlebar_radio) {
            RadioService.addRadioListener(radioServiceListener);
            updateRadioButtonStates();
            resumeRadioAnimationIfBuffering();
        }

        super.onResume();

        // A switch that was in progress is finished once this activity is in front again.
        isSwitching = false;

        updateAd();
        sideMenu.setPosition(menuPosition);
        // Each proximity indicator is added to the right side of the title bar on every resume.
        ArrayList<View> additionalViews = ProximityIntegrationManager.getIndicatorViews(this);
        if (additionalViews.size() > 0) {
            for (View v : additionalViews) {
                titlebar.setAdditionalRightView(this, v, true);
            }
        }

        if (sideMenu != null) {
            if (ExpandableNavigationMenu.isBottomNav()) {
                loadTabs();
            }
            if (ExpandableNavigationMenu.is3dMoreMenu()) {
                setUp3DMenu();
            }
        }
        setupModeSwitcher();

        if (dockedPlayerManager != null && mediaPlayerContainer != null) {
            // The container is cleared first so that at most one docked player is shown. Audio
            // takes priority over video.
            mediaPlayerContainer.removeAllViews();
            if (dockedPlayerManager.showAudioDockedPlayer()) {
                mediaPlayerContainer.addView(dockedPlayerManager.getAudioDockedView(YinzMenuActivity.this, mediaPlayerContainer));
            } else if (dockedPlayerManager.showVideoDockedPlayer()) {
                mediaPlayerContainer.addView(dockedPlayerManager.getVideoDockedView(YinzMenuActivity.this, mediaPlayerContainer));
            }
        }
    }

    private void setUp3DMenu() {
        DLog.v("residecheck", "inside 3D menu");
        // The reside menu is created and attached only once per activity. Later resumes reuse it
        // and only refresh the background and items.
        if (resideMenu == null) {
            resideMenu = new ResideMenu(this);
            resideMenu.setUse3D(true);
            resideMenu.attachToActivity(this);
            resideMenu.setScaleValue(0.6f);
            // Both swipe directions, 0 and 1, are turned off, so the menu opens only from code.
            resideMenu.setSwipeDirectionDisable(0);
            resideMenu.setSwipeDirectionDisable(1);
        }

        if (resideMenu != null && !TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
            resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
        }

        List<ResideMenuItem> list = new ArrayList<>();

        load3dMenuItems();
        for (int i = 0; i < list.size(); i++) {
            resideMenu.addMenuItem(list.get(i), 1);

            //if has header that means -1 as sidemenu doesn't have other entries
            int finalI = i;
            if (!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)) {
                finalI--;
            }

            // menu item click listeners
            final int finalI1 = finalI;
            list.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AnalyticsManager.hasCurrentSession()) {
                        AnalyticsManager.startSession(YinzMenuActivity.this, true);
                    }

                    if (AnalyticsManager.hasCurrentSession()) {
                        AnalyticsManager.registerSideNavigationClickEvent(list.get(finalI1).getTitle());
                    }
                    navigationItemClicked(sideMenu.entries.get(finalI1));
                }
            });
        }

    }

    @Override
    public void finish() {
        // The activity is removed from NavigationManager both here and in onDestroy. That covers
        // activities that are destroyed without finish being called.
        NavigationManager.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        NavigationManager.removeActivity(this);

        RadioService.removeRadioListener(radioMenuListener);
        RadioService.removeRadioListener(radioTitlebarListener);
        if (sideMenu != null) {
            sideMenu.removeListener();
            sideMenu.cleanUp();
        }
        thirdPartyAnalyticsListener = null;
        if (gAdView != null) {
            gAdView.destroy();
        }
        if (mCheckLocationThread != null) {
            mCheckLocationThread.close();
        }
        // Each bus subscription is unsubscribed here so the bus no longer holds on to a destroyed
        // activity.
        if (menuSubscription != null) {
            if (!menuSubscription.isUnsubscribed()) {
                menuSubscription.unsubscribe();
            }
        }
        if (menuReloadSubscription != null) {
            if (!menuReloadSubscription.isUnsubscribed()) {
                menuReloadSubscription.unsubscribe();
                Log.w("YinzMenuActivity", "unsubscribing from network menu reload complete in " + YinzMenuActivity.this.toString());
            }
        }
        if (geoFencedMenuReloadSubscription != null) {
            if (!geoFencedMenuReloadSubscription.isUnsubscribed()) {
                geoFencedMenuReloadSubscription.unsubscribe();
            }
        }
        if (tabsLoadCompleteSubscription != null) {
            if(!tabsLoadCompleteSubscription.isUnsubscribed()){
                tabsLoadCompleteSubscription.unsubscribe();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the 3D menu is open, back closes the menu instead of leaving the activity.
        if (ExpandableNavigationMenu.is3dMoreMenu() && resideMenu.isOpened()){
            resideMenu.closeMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        RadioService.removeRadioListener(radioServiceListener);
        AnalyticsManager.endFullPageAdView(this.fullPageAdKey);

        // Subscriptions made while the activity was visible are dropped when it pauses.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        videoSplashHelper.clearSubscriptions();
        dockedPlayerManager.clearObservers(this);
        dockedPlayerManager.saveVideoLastKnownPosition(this);
        super.onPause();

        // The mode switcher is always hidden on pause and its arrow is reset to 0 degrees, so the
        // activity resumes with the switcher collapsed.
        shouldShowSwitcher = false;
        if (hasModeSwitcher()) {
            shouldShowSwitcher = false;
            manager.beginTransaction().hide(modeSwitcher).commit();
            arrow.setRotation(0);
            modeSwitcherHidden();
        }

        // A null token removes every pending callback and message, so no delayed work runs after
        // the pause.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // Empty or null titles still go to the framework but never overwrite mTitle, so the last
        // real title is kept.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title.toString();
        }
    }

}
