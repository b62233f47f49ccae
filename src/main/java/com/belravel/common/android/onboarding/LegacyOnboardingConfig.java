/*
 * Holds the onboarding pages shown to a user and tracks which of them the user has already seen.
 * One of init, initFromConfigFile or initForCustomOnboarding creates the static instance, and only
 * the first such call builds it; the two init variants still overwrite the unacked flag and the
 * action factory on every call. Pages come from an XML Node, either fetched from the config server
 * on an io thread or read from a local config file, and loadOnBoardingPages filters its items by
 * platform and form factor into the two page lists. Viewed page ids are stored as one comma-joined
 * string in SharedPreferences, read by the filtering and lookup methods and extended by viewedPage
 * and markAllAsViewed.
 */
package com.belravel.common.android.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LegacyOnboardingConfig implements OnboardingConfig {

    /**
     * Preference file and key for the location opt-in flag used only by the preSDK23 methods, kept
     * apart from the onboarding preferences.
     */
    private static final String LOCATION_OPT_IN_PREF_FILE = "LOCATION_OPT_IN_PREF_FILE file name";
    private static final String LOCATION_OPT_IN_PREF_NAME = "LOCATION_OPT_IN_PREF_NAME";
    /**
     * This file and the VIEWED_PAGES key hold the comma-separated ids of pages the user has
     * viewed.
     */
    private static final String SHARED_PREFS_NAME = "OnboardingSharedPrefs";
    private static final String VIEWED_PAGES = "OnboardingConfig.VIEWED_PAGES";

    private static final String TAG = "LegacyOnboardingConfig";
    /**
     * Pages the UI steps through. With the unacked filter on, it holds only pages that are not yet
     * viewed and not opted in; otherwise it holds every page that passed the platform and form
     * factor checks.
     */
    private List<OnboardingPage> mOnboardingPages = new ArrayList<>();
    /**
     * Every page that passed the platform and form factor checks, whatever its viewed state;
     * hasPage searches this list rather than mOnboardingPages.
     */
    private List<OnboardingPage> mAllPages = new ArrayList<>();
    /**
     * Stays null until one of the init methods runs.
     */
    private static LegacyOnboardingConfig instance;
    /**
     * A copy of mOnboardingPages' size taken while loading, whereas getNumberOfPages reads the
     * live size.
     */
    private int mTotalNumberOfPages;
    private boolean mHasOnboardingPagestoShow;
    private boolean mLoadOnlyUnackedPages;
    private OnboardingPageActionFactory mPageActionFactory;

    /**
     * Builds a cold Observable, so no request is made until it is subscribed. The URL is the
     * server base plus "/Config/Onboarding" with os and app_version query parameters, and the
     * headers are ConnectionFactory's defaults. A failed call or an unsuccessful status yields
     * null, while an IOException while reading or parsing a successful body yields an empty Node.
     */
    private static Observable<Node> getOnboardingConfigNodeObservable(final String configServerUrl) {
        return Observable
                .fromCallable(new Callable<Node>() {
                    @Override
                    public Node call() throws Exception {
                        final OkHttpClient httpClient = OkConnectionFactory.getCachedClient();

                        String urlPath = "/Config/Onboarding";
                        urlPath += "?os=Android&app_version=" + ConnectionFactory.DEFAULT_PARAMETERS.get("app_version");

                        final Request request =
                                new Request
                                        .Builder()
                                        .url(configServerUrl + urlPath)
                                        .headers(ConnectionFactory.validHeadersFrom(Collections.<String, String>emptyMap()))
                                        .build();

                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            Response response = httpClient.newCall(request).execute();

                            if (response.isSuccessful()) {
                                try {
                                    return NodeFactory.nodeFromBytes(response.body().bytes());
                                } catch (IOException e) {
                                    return new Node();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                });
    }

    /**
     * Returns null if no init method has run yet.
     */
    public static LegacyOnboardingConfig getInstance() {
        return instance;
    }

    /**
     * Initializes the instance and loads the onboarding pages from the config server.
     *
     * @param context             context
     * @param showOnboardingPages should the pages be calculated now
     * @param checker             checks the status of the opted-in items
     */
    public static void init(final Context context, final boolean showOnboardingPages, String configServerUrl, final OnboardingSettingsChecker checker, OnboardingPageActionFactory factory) {
        init(context, showOnboardingPages, configServerUrl, checker, factory, true);
    }

    /**
     * Initializes the instance and loads the onboarding pages from the config server.
     *
     * @param context             context
     * @param showOnboardingPages should the pages be calculated now
     * @param checker             checks the status of the opted-in items
     */
    public static void init(final Context context, final boolean showOnboardingPages, String configServerUrl,
                            final OnboardingSettingsChecker checker, OnboardingPageActionFactory factory, boolean loadOnlyUnacked) {
        // Only the first init creates the instance and starts loading; later calls skip loading
        // even when showOnboardingPages is true.
        if (instance == null) {
            instance = new LegacyOnboardingConfig();

            // dont getConfigFile if not needed
            if (showOnboardingPages) {

                // The request runs on the io scheduler and the pages are loaded on the main
                // thread, so the page lists stay empty until the response arrives, which is after
                // init has returned.
                getOnboardingConfigNodeObservable(configServerUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Node>() {
                                    @Override
                                    public void call(Node result) {
                                        // A null Node means the request failed or the status was
                                        // not successful; no pages are loaded and
                                        // hasOnBoardingPagesToShow stays false.
                                        if (result == null) {
                                            return;
                                        }
                                        loadOnBoardingPages(context, result, checker, loadOnlyUnacked);
                                    }
                                }
                        );
            }
        }
        // These assignments run on every init call. The asynchronous load uses the loadOnlyUnacked
        // argument captured above rather than this field.
        instance.mLoadOnlyUnackedPages = loadOnlyUnacked;
        instance.mPageActionFactory = factory;
    }

    /**
     * Load the pages from an xml file.
     *
     * @param context             context
     * @param showOnboardingPages should the pages be calculated now
     * @param configFileName      config file
     * @param checker             opt-in status checker
     * @param factory             page action factory
     */
    public static void initFromConfigFile(Context context, boolean showOnboardingPages, String configFileName,
                                          OnboardingSettingsChecker checker, OnboardingPageActionFactory factory, boolean loadOnlyUnackedPages) {
        if (instance == null) {
            instance = new LegacyOnboardingConfig();
            // dont getInstance config loader if we don't need it
            if (showOnboardingPages) {
                // A null or empty file name falls back to "onboarding".
                if (TextUtils.isEmpty(configFileName)) {
                    configFileName = "onboarding";
                }
                Node result = ConfigLoader.retrieveConfig(configFileName);
                // Unlike init, this loads synchronously, so the pages are ready when the method
                // returns.
                loadOnBoardingPages(context, result, checker, loadOnlyUnackedPages);
            }
        }
        instance.mLoadOnlyUnackedPages = loadOnlyUnackedPages;
        instance.mPageActionFactory = factory;
    }

    @Override
    public boolean hasOnBoardingPagesToShow() {
        return mHasOnboardingPagestoShow;
    }

    /**
     * Loads the actual onboarding pages from the config file
     *
     * @param result                config xml file
     * @param settingsChecker       checker for all of the opt-in items from the system
     * @param loadOnlyUnackedPages  load only pages that haven't been viewed or opted-in yet
     */
    private static void loadOnBoardingPages(Context context, Node result, OnboardingSettingsChecker settingsChecker,
                                            boolean loadOnlyUnackedPages) {
        // Items are appended to the existing lists rather than replacing them, and the show flag
        // is reset before the scan. Each Item keeps its index among all Items as its pageNumber,
        // so filtered-out items leave gaps: with three Items where the second names another
        // platform, the kept pages get the numbers 0 and 2.
        List<Node> items = result.getChildrenWithName("Item");
        List<String> viewedPages = loadViewedPages(getSharedPreferences(context));

        instance.mHasOnboardingPagestoShow = false;
        for (int pageNumber = 0; pageNumber < items.size(); pageNumber++) {
            Node item = items.get(pageNumber);

            // filter out based on platform and form factor
            String formFactor = BaseConfig.isTABLET ? "t" : "m";
            // An item with no Platforms attribute applies to every platform; otherwise its value
            // must contain "A" or "a".
            if (!item.hasAttributeWithName("Platforms")
                    || (item.hasAttributeWithName("Platforms") && (item.getAttributeWithName("Platforms").contains("A") || item.getAttributeWithName("Platforms").contains("a")))) {
                // The form factor code is "t" on tablets and "m" otherwise, and a FormFactors
                // attribute must equal that single letter exactly.
                if (!item.hasAttributeWithName("FormFactors")
                        || (item.hasAttributeWithName("FormFactors") && item.getAttributeWithName("FormFactors").equals(formFactor))) {

                    OnboardingPage pageInfo = OnboardingPage.create(item, pageNumber);

                    instance.mAllPages.add(pageInfo);
                    // With the unacked filter, a page is kept only if its id is not in the viewed
                    // list and the checker reports no opt-in for its action. Otherwise every page
                    // is kept, and the show flag only records whether any page is still unviewed.
                    if(loadOnlyUnackedPages)
                    {
                        if (!viewedPages.contains(pageInfo.id)
                                && !settingsChecker.hasOptedIn(pageInfo.action)) {
                            instance.mOnboardingPages.add(pageInfo);
                            instance.mHasOnboardingPagestoShow = true;
                        }
                    }
                    else
                    {
                        instance.mOnboardingPages.add(pageInfo);
                        if (!viewedPages.contains(pageInfo.id)) //mOnboardingPages now have all pages (including viewed pages)
                            instance.mHasOnboardingPagestoShow = true;
                    }
                }
                // Recomputed after each item that passes the platform check, so once at least one
                // item passes it ends up as the final list size.
                instance.mTotalNumberOfPages = instance.mOnboardingPages.size();
            }
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives an empty list; otherwise the stored string is split on commas, so "a,b"
     * becomes ["a", "b"]. Either way a new ArrayList is returned, so callers may add to it.
     */
    private static List<String> loadViewedPages(SharedPreferences prefs) {
        String viewedPagesString = prefs.getString(VIEWED_PAGES, null);
        if (viewedPagesString != null) {
            String[] split = viewedPagesString.split(",");
            return new ArrayList<>(Arrays.asList(split));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Appends pageId to the stored list and rewrites the whole string. There is no check for an id
     * that is already present, so repeated calls store repeated ids.
     */
    public void viewedPage(Context context, String pageId) {
        SharedPreferences prefs = getSharedPreferences(context);
        List<String> viewedPages = loadViewedPages(prefs);

        // Rebuilds the string as each old id followed by a comma and then the new id, so stored
        // "a,b" plus "c" gives "a,b,c".
        StringBuilder sb = new StringBuilder();
        for (String viewed : viewedPages) {
            sb.append(viewed).append(",");
        }
        //the page that was reported viewed
        sb.append(pageId);

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, sb.toString());
        editor.apply();
    }

    /**
     * Clears the in-memory show flag and adds the id of every page in mOnboardingPages to the
     * stored list; pages that exist only in mAllPages are not marked.
     */
    public void markAllAsViewed(Context context) {
        mHasOnboardingPagestoShow = false;
        SharedPreferences prefs = getSharedPreferences(context);
        List<String> viewedPages = loadViewedPages(prefs);
        for (OnboardingPage page : mOnboardingPages) {
            viewedPages.add(page.id);
        }

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, TextUtils.join(",", viewedPages));
        editor.apply();
    }

    /**
     * The position is an index into mOnboardingPages, not a pageNumber; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public OnboardingPage getPage(int position) {
        return mOnboardingPages.get(position);
    }

    public int getTotalNumberOfPages() {
        //only calc when the pages are loaded
        return mTotalNumberOfPages;
    }

    public int getNumberOfPages(){
        return mOnboardingPages.size();
    }

    public OnboardingPageActionFactory getPageActionFactory() {
        return mPageActionFactory;
    }

    /**
     * Returns the first page that wasn't viewed yet.
     * @return first page that wasn't viewed, or null if all pages were viewed
     */
    public OnboardingPage getFirstNonViewedPage(final Context context) {
        // Preferences are read again on each call, so ids marked since loading are taken into
        // account; pages are checked in list order.
        List<String> viewedPages = loadViewedPages(getSharedPreferences(context));
        for (OnboardingPage page : mOnboardingPages) {
            if(!viewedPages.contains(page.id))
            {
                return page;
            }
        }

        return null;
    }

    /**
     * Compares pushNote with the raw Action text rather than the parsed enum, and returns the
     * first matching page in mOnboardingPages or null; pushNote must not be null.
     */
    public OnboardingPage getPage(String pushNote) {
        for (OnboardingPage page : mOnboardingPages) {
            if (pushNote.equals(page.actionString)) {
                return page;
            }
        }

        return null;
    }

    @Override
    public boolean hasPage(OnboardingPage.PageActionType pageActionType) {
        // Returns false when onboarding is disabled in YinzMenuActivity or no pages were loaded.
        // Otherwise it returns true if any page in mAllPages, viewed ones included, has the given
        // action.
        boolean onboardingAvailable = YinzMenuActivity.ONBOARDING_ENABLED;
        if (!onboardingAvailable) {
            return false;
        }
        if (mAllPages.size() == 0) {
            return false;
        }
        for (OnboardingPage page : mAllPages) {
            if (page.action == pageActionType) {
                return true;
            }
        }
        return false;
    }

    ////////// Custom onboarding: the client shows its own onboarding screens
    private boolean usesCustomOnboarding = false;

    /**
     * Creates an instance with no pages and sets the custom flag. If an instance already exists
     * nothing changes, so an instance made by init keeps the flag false.
     */
    public static void initForCustomOnboarding() {
        if (instance == null) {
            instance = new LegacyOnboardingConfig();
            instance.usesCustomOnboarding = true;
        }
    }

    public boolean usesCustomOnboarding() {
        return usesCustomOnboarding;
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean preSDK23IsLocationOptedIn(Context context){
        SharedPreferences belravelPreferences = context.getSharedPreferences(LOCATION_OPT_IN_PREF_FILE, Context.MODE_PRIVATE);
        return belravelPreferences.getBoolean(LOCATION_OPT_IN_PREF_NAME, false);
    }

    public static void preSDK23OptInLocation(Context context, boolean isOptingIn){
        SharedPreferences belravelPreferences = context.getSharedPreferences(LOCATION_OPT_IN_PREF_FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, unlike the apply calls elsewhere in this class, so the flag
        // is on disk when the method returns.
        belravelPreferences.edit().putBoolean(LOCATION_OPT_IN_PREF_NAME, isOptingIn).commit();
    }
}
