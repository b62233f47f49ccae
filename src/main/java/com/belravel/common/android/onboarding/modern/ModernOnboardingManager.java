/*
 * Downloads the onboarding configuration from a server and keeps it in one process-wide instance.
 * It also records in SharedPreferences which pages and which config version the user has already
 * seen. init must run first: it creates the instance and starts a background download, and the
 * result is stored on the main thread. Until that happens, the query methods see a null config and
 * return false, 0 or null. The stored viewed version is copied into a static field, and
 * hasOnBoardingPagesToShow compares the config version against that copy.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModernOnboardingManager implements OnboardingConfig
{
    private static final String SHARED_PREFS_NAME = "ModernOnboardingSharedPrefs";
    private static final String VIEWED_PAGES = "ModernOnboardingConfig.VIEWED_PAGES";
    private static final String VIEWED_VERSION = "ModernOnboardingConfig.VIEWED_VERSION";

    /**
     * Created by init and shared by the static and instance methods. viewedVersion and filterPages
     * read the config through this field.
     */
    private static ModernOnboardingManager instance;
    /**
     * Cached copy of the VIEWED_VERSION preference. It is 0 when nothing has been stored, so any
     * positive config version counts as newer.
     */
    private static float lastShownVersion;
    private ModernOnboardingConfig config;
    private static boolean mHasOnboardingPagestoShow;

    /**
     * Nothing is requested until something subscribes. This lets the blocking execute call run on
     * whatever scheduler the subscriber chooses.
     */
    private static Observable<ModernOnboardingConfig> getOnboardingConfigObservable(final String config_server_url)
    {
        return Observable.fromCallable(new Callable<ModernOnboardingConfig>()
        {
            @Override
            public ModernOnboardingConfig call() throws Exception
            {
                OkHttpClient mOkHttpClient = OkConnectionFactory.getCachedClient();
                Gson gson = new Gson();

                // Adds the fixed path to the given base URL, then appends the shared default query
                // parameters.
                String configurationURL = ConnectionFactory.addQueryParameters(config_server_url + "/Config/Onboarding", ConnectionFactory.DEFAULT_PARAMETERS);
                Request request = new Request.Builder().url(configurationURL).build();
                Call call = mOkHttpClient.newCall(request);
                // This call blocks. An IOException thrown here goes to the subscriber's onError,
                // not to onNext.
                Response response = call.execute();

                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();

                    return gson.fromJson(responseBody.charStream(), ModernOnboardingConfig.class);
                } else {
                    // A response that is not successful produces null. init's onNext skips null,
                    // so the config already held stays in place.
                    return null;
                }

            }
        });
    }

    /**
     * Downloads on an io thread and applies the result on the main thread. Calling init again
     * reuses the same instance and replaces its config only after a successful, non-null download.
     */
    public static void init(final Context context, String config_server_url)
    {
        if (instance == null)
        {
            instance = new ModernOnboardingManager();
        }

        Observable<ModernOnboardingConfig> obs = getOnboardingConfigObservable(config_server_url);

        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ModernOnboardingConfig>()
        {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onNext(ModernOnboardingConfig config)
            {
                if (config != null)
                {
                    SharedPreferences sp = getSharedPreferences(context);

                    // Reads the stored version again together with the new config, so the
                    // comparison in hasOnBoardingPagesToShow uses the current stored value.
                    lastShownVersion = sp.getFloat(VIEWED_VERSION, 0);

                    instance.config = config;
                }

            }
        });
    }

    /**
     * Refreshes only the cached viewed version. viewedVersion writes the preference but does not
     * update this field. Example: with a config at 2.0 and 1.5 stored, pages are shown. After
     * viewedVersion stores 2.0 and reloadConfig runs, 2.0 > 2.0 is false.
     */
    public static void reloadConfig(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);

        lastShownVersion = sp.getFloat(VIEWED_VERSION, 0);
    }

    /**
     * Removes from the config the pages whose id is in the stored viewed list. It sets
     * mHasOnboardingPagestoShow if at least one page is still unseen.
     */
    private static void filterPages(Context context, ModernOnboardingConfig config)
    {
        SharedPreferences sp = getSharedPreferences(context);

        List<String> viewedPages = loadViewedPages(sp);
        mHasOnboardingPagestoShow = false;

        for (Page page : instance.config.getPages())
        {
            if (viewedPages.contains(page.getId()))
            {
                instance.config.getPages().remove(page);
            }

            else
            {
                mHasOnboardingPagestoShow = true;
            }
        }
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The viewed ids are stored as one comma-joined string, so "a,b" gives [a, b], and a missing
     * key gives an empty list. The result is a new ArrayList, so callers can add to it.
     */
    private static List<String> loadViewedPages(SharedPreferences sp)
    {
        String mViewedPages = sp.getString(VIEWED_PAGES, null);
        List<String> viewedPages;

        if (mViewedPages != null)
        {
            String[] pages = mViewedPages.split(",");
            viewedPages = new ArrayList<>(Arrays.asList(pages));
        }
        else
        {
            viewedPages = new ArrayList<>();
        }

        return viewedPages;
    }

    /**
     * Rewrites the whole stored list with the new id added at the end, so "a,b" plus "c" becomes
     * "a,b,c". The id is added even if it is already in the list.
     */
    public void viewedPage(Context context, String pageID)
    {
        SharedPreferences sp = getSharedPreferences(context);
        List<String> viewedPages = loadViewedPages(sp);

        StringBuilder sb = new StringBuilder();
        for (String id: viewedPages)
        {
            sb.append(id);
            sb.append(",");
        }

        sb.append(pageID); //append the current page to the viewed list

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, sb.toString());
        editor.apply();
    }

    /**
     * Stores the config version as a float. lastShownVersion changes only on a later init or
     * reloadConfig. A config must already be loaded.
     */
    public void viewedVersion(Context context)
    {
        if (instance.config.getVersion()!=null) {
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            editor.putFloat(VIEWED_VERSION, instance.config.getVersion().floatValue());
            editor.apply();
        }
    }

    /**
     * Adds every current page id to the stored list. Ids already stored are kept, and repeats are
     * not removed. this.config must already be loaded.
     */
    public void markAllAsViewed(Context context)
    {
        mHasOnboardingPagestoShow=false;
        SharedPreferences sp = getSharedPreferences(context);
        List<String> viewedPages = loadViewedPages(sp);

        for (Page page : this.config.getPages())
        {
            viewedPages.add(page.getId());
        }

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, TextUtils.join(",", viewedPages));
        editor.apply();
    }

    public static ModernOnboardingManager getInstance() {
        return instance;
    }

    /**
     * Returns the style whose id is exactly "PRIMARY". Returns null if there is no config, no
     * style list or no match.
     */
    public Style getPrimaryStyle()
    {
        if (this.config!=null && this.config.getStyles()!=null)
        {
           for (Style style : this.config.getStyles())
           {
               if (style.getId().equals("PRIMARY"))
               {
                   return style;
               }
           }
        }

        return null;
    }


    public int getTotalPages()
    {
        if (this.config!=null && this.config.getPages()!=null)
        {
            return this.config.getPages().size();
        }
        return 0;
    }

    public Page getPage(String pageId)
    {
        if (this.config!=null && this.config.getPages()!=null)
        {
            for (Page page : this.config.getPages())
            {
                if (page.getId().equals(pageId))
                {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first style whose id equals the page's style name, or null if none matches.
     */
    public Style getStyleForPage(Page page) {
        if (this.config!=null && this.config.getStyles()!=null)
        {
            for (Style style : this.config.getStyles())
            {
                if (style.getId().equals(page.getStyle()))
                {
                    return style;
                }
            }
        }

        return null;
    }

    public Style getUnselectedStyleForButton(Button button) {
        if (this.config!=null && this.config.getStyles()!=null)
        {
            for (Style style : this.config.getStyles())
            {
                if (style.getId().equals(button.getUnselectedStyle()))
                {
                    return style;
                }
            }
        }

        return null;
    }

    /**
     * Returns true only if all of these hold: a config is loaded, it has a version, that version
     * is greater than the cached viewed version, and it has at least one page. Example: a config
     * at 1.0 with nothing stored, so compared with 0, returns true.
     */
    @Override
    public boolean hasOnBoardingPagesToShow() {
        return (this.config!=null && this.config.getVersion()!=null && this.config.getVersion().floatValue()>lastShownVersion &&
                this.config.getPages()!=null && this.config.getPages().size()>0);
    }

    /**
     * Checks each page's on-launch actions first, then the actions of each of its buttons. It
     * looks for a map whose "action" value equals type.toString(), ignoring case, and returns true
     * at the first match.
     */
    @Override
    public boolean hasPage(OnboardingPage.PageActionType type) {
        if (this.config==null || this.config.getPages()==null) {
            return false;
        }

        for (com.belravel.common.android.onboarding.modern.Page page : this.config.getPages()) {
            /*
             * check if any of the page's on-launch actions matches the requested type
             */
            if (page.getActions()!=null) {
                for (HashMap<String, String> action : page.getActions()) {
                    if (action==null) {
                        continue;
                    }
                    Set<String> keys = action.keySet();
                    for (String key : keys) {
                        // Looping over the keys has the same effect as checking
                        // containsKey("action"). Other entries in the map are never compared.
                        if (key.equals("action") && action.get("action").equalsIgnoreCase(type.toString())) {
                            return true;
                        }
                    }
                }
            }

            /*
             * check if any of the actions of any of the page's buttons matches the requested type
             */
            if (page.getButtons()!=null) {
                for (Button button : page.getButtons()) {
                    if (button.getActions()!=null) {
                        for (HashMap<String, String> action : button.getActions()) {
                            if (action ==null) {
                                continue;
                            }
                            Set<String> keys = action.keySet();
                            for (String key : keys) {
                                if (key.equals("action") && action.get("action").equalsIgnoreCase(type.toString())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the element at index 0 of the loaded page list, so the list must contain at least
     * one page.
     */
    public Page getFirstPage() {
        if (this.config != null && this.config.getPages()!= null) {
            return this.config.getPages().get(0);
        }

        return null;
    }

    /**
     * Returns the index of the page in the loaded list, using equals. Page does not override
     * equals, so only the same object matches. Returns -1 if the page is not found or no config is
     * loaded.
     */
    public int getPageNumberForPage(Page page) {
        if (this.config != null && this.config.getPages()!= null) {
            for (int i = 0; i < this.config.getPages().size(); i++) {
                if (this.config.getPages().get(i).equals(page)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
