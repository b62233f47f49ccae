/*
 * Shows one news article, fetched by id through the LoadingActivity base class, together with a
 * navigation fragment of related links, and can switch to another article without leaving the
 * screen. onCreate restores or reads the article id, and on one app configuration a MediaItem,
 * before calling super; the overridden hooks then supply the loading id, parse a Node into
 * NewsData, build both fragments and fill them. loadArticle switches articles: it closes the
 * current analytics page view, may record the new id as read on a background thread, clears
 * mNewsData and dispatches a fresh load. A media list read from app storage supplies previous and
 * next items on one app configuration.
 */
package com.belravel.nba.mobile.media.news;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleOpened;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleViewed;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for displaying news
 */
public class NewsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker
{
    /**
     * Intent extra keys; EXTRA_MEDIA_ITEM is read only when Config.isAFLApp() is true.
     */
    public static final String EXTRA_ID = "news activity extra article id";
    public static final String EXTRA_MEDIA_ITEM="news activity extra media item";

    private static final String NEWS_NAVIGATION_FRAGMENT = "News Activity news navigation fragment tag";
    private static final String ARTICLE_FRAGMENT_TAG = "News Activity article fragment tag";

    /**
     * Bundle keys for onSaveInstanceState and onCreate. A restored mNewsData makes loadRequired
     * return false, so a recreated activity does not fetch the article again.
     */
    private static final String SAVE_INSTANCE_NEWS_DATA = "news activity news data";
    private static final String SAVE_INSTANCE_ARTICLE_ID = "save instance article id";

    private NewsData mNewsData;
    private String mArticleId;

    private ScrollView scrollView;

    private NewsNavigationFragment navigationFragment;
    private ArticleFragment articleFragment;

    /**
     * Stays null when the stored list cannot be read; populate checks for that before the previous
     * and next lookups use it.
     */
    private ArrayList<MediaItem> mediaItems;

    private MediaItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mArticleId and mNewsData are set before super.onCreate, so they are already in place
        // whenever the base class calls getLoadingId or loadRequired.
        getMediaListfromFile();
        if (savedInstanceState != null)
        {
            mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
            mArticleId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);

            setTitle("NEWS");
        }
        else
        {
            mArticleId = getIntent().getStringExtra(EXTRA_ID);
            if(Config.isAFLApp()) {
                item= (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
            }

            setTitle("NEWS");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Deserializes the private file "list_of_mediaitems" into mediaItems. A missing file, a read
     * error or an unknown class is printed and leaves mediaItems as it was, which is null on the
     * first call. The cast to ArrayList<MediaItem> is unchecked.
     */
    public  void getMediaListfromFile() {
        // Initialize Local variable
        ObjectInputStream input = null;
        try {

            FileInputStream fis = new ContextWrapper(getApplicationContext()).openFileInput("list_of_mediaitems");

            input = new ObjectInputStream(fis);
            mediaItems=(ArrayList<MediaItem>) input.readObject();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }





    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(SAVE_INSTANCE_ARTICLE_ID, mArticleId);
        outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, mNewsData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // Tablets and the NHL and AHL configurations replace the drawer icon with a back arrow
        // that calls onBackPressed; the other configurations just show the bar titled NEWS.
        if (Config.isTABLET || Config.isNHLApp() || Config.isAHLApp())
        {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_back);
            mDrawerToggle.syncState();
            titlebar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        else
        {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle("NEWS");
        }
    }

    /**
     * Scans the list for the entry whose id equals mArticleId, ignoring case, and returns the
     * entry after it. For ids [a, b, c] and article b the result is c, while for article c or an
     * id not in the list it is null. If an id repeats, the first match that has a successor wins.
     */
    protected MediaItem getNextMedia() {
        int size =mediaItems.size();
        int i=0;
        for(i=0; i<size;i++){
            MediaItem item= (MediaItem) mediaItems.get(i);
            if(item.id.equalsIgnoreCase(mArticleId))
            {
                if(i<size-1) {
                    return (MediaItem) mediaItems.get(i + 1);
                }

            }
        }
        return null;
    }
    /**
     * Mirror of getNextMedia: for ids [a, b, c] and article b the result is a, while for article a
     * or an id not in the list it is null.
     */
    protected MediaItem getPreviousMedia() {
        int size =mediaItems.size();
        int i=0;
        for(i=0; i<size;i++){
            MediaItem item= (MediaItem) mediaItems.get(i);
            if(item.id.equalsIgnoreCase(mArticleId))
            {
                if(i>0) {
                    return (MediaItem) mediaItems.get(i - 1);
                }
            }
        }
        return null;
    }

    @Override
    protected void populate()
    {
        super.populate();

        // populate does nothing until loadWithNode has set mNewsData.
        if(mNewsData != null)
        {
            // On the AFL configuration the link map is rebuilt from the current MediaItem rather
            // than taken from the parsed article.
            if(Config.isAFLApp()&&this.item!=null){
                mNewsData.createLinkMapFromMediaItem(item);

            }
            // Neighbours are computed against mArticleId, so after loadArticle they follow the
            // newly loaded article.
            if(Config.isAllBlacksApp() && mediaItems != null){
                mNewsData.nextMedia = getNextMedia();
                mNewsData.prevMedia = getPreviousMedia();
                mNewsData.mediaItems = mediaItems;
            }
            // Dispatch analytics
            RxBus.getInstance().post(new AnalyticsEventArticleOpened(mNewsData, analyticsKeyPageView));

            // Set headline in titlebar
            titlebar.setTitle(mNewsData.getHeadline());

            articleFragment.populateData(mNewsData);

            // When there are no links the navigation fragment is hidden rather than removed, so a
            // later article with links can show it again.
            if (mNewsData.linkMap.isEmpty())
            {
                hideFragment(navigationFragment);
            }
            else
            {
                showFragment(navigationFragment);
                navigationFragment.load(mNewsData.linkMap);
            }

            if(this.getApplication() instanceof ExtendedThirdPartyAnalytics) {
               ExtendedThirdPartyAnalytics threePartyTracker = (ExtendedThirdPartyAnalytics) this.getApplication();
                threePartyTracker.startPageView(getAnalyticsMajorString(), threePartyTracker.assembleExtras(getAnalyticsExtraDataObject()));
            }

            if (AdobeManager.ADOBE_ENABLED)
                super.loadedAdobeExtraVarsReady(true);
        }
    }

    /**
     * show and hide commit only when the visibility actually changes. commitAllowingStateLoss lets
     * them run after state has been saved, at the cost that the change may not survive a restore.
     */
    public void showFragment(Fragment frag)
    {
        if (frag.isHidden())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(frag);
            ft.commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment frag)
    {
        if (!frag.isHidden())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(frag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void populateViews()
    {
        // On a fresh start mNewsData is still null here, so the navigation fragment is created
        // without data and receives its link map later in populate.
        setContentView(R.layout.news_activity);

        FragmentManager fm = getSupportFragmentManager();

        articleFragment = ArticleFragment.getInstance();
        fm.beginTransaction().replace(R.id.article_fragment, articleFragment, ARTICLE_FRAGMENT_TAG).commit();

        navigationFragment = NewsNavigationFragment.getInstance(mNewsData);
        fm.beginTransaction().replace(R.id.news_navigation_fragment, navigationFragment, NEWS_NAVIGATION_FRAGMENT).commit();
    }

    /**
     * Carries only the article id, so on the AFL configuration item stays null and the MediaItem
     * branches in populate and loadArticle are skipped.
     */
    public static Intent getIntent(Context ctx, String newsItemId)
    {
        Intent i = new Intent(ctx, NewsActivity.class);

        i.putExtra(EXTRA_ID, newsItemId);

        return i;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return mArticleId;
    }

    @Override
    protected void loadWithNode(Node node)
    {
        mNewsData = new NewsData(node);
    }

    @Override
    protected String getLoadingId()
    {
        return mArticleId;
    }

    @Override
    protected boolean loadRequired()
    {
        return mNewsData == null;
    }

    @Override
    protected boolean shouldRefreshOnResume()
    {
        return false;
    }

    /**
     * Order matters here. The click event and endPageView use the analytics strings while
     * mArticleId is still the old id. The new page view starts only after mArticleId changes, so
     * getAnalyticsMinorString reports the new id.
     */
    void loadArticle(String mediaid)
    {
        // New media item clicked: register the click and end the previous page view.
        AnalyticsManager.registerMediaItemClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), mediaid, null);
        AnalyticsManager.endPageView(analyticsKeyPageView);

        // Moves item to its prevItem, so the next populate builds the link map from that item.
        if(Config.isAFLApp()&&this.item!=null){
            this.item = item.prevItem;
        }

        // Log that ended media item
        if (mNewsData != null)
        {
            // Dispatch analytics
            RxBus.getInstance().post(new AnalyticsEventArticleViewed(mNewsData, analyticsKeyPageView));
        }
        // Read marking is skipped on the AFL configuration and for the AHL_LV app id.
        if (!Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV"))
        {
            // Mark news item as read
            MarkItemAsReadThread thread = new MarkItemAsReadThread(this,mediaid);
            thread.start();
        }
        // Actually load the media item.
        mArticleId = mediaid;

        analyticsKeyPageView = AnalyticsManager.startPageView(
                getAnalyticsMajorString(),
                getAnalyticsMinorString(),
                getAnalyticsGanString(),
                getAnalyticsTeamId()
        );

        // Clearing mNewsData makes loadRequired true for this dispatch, and populate stays a no-op
        // until the new article has been parsed.
        mNewsData = null;
        dispatchLoad(false);
    }

    /**
     * Background worker that records a media id as read by inserting a row into the "entry" table,
     * with isread set to 1, unless a row for that id already exists.
     */
    private class MarkItemAsReadThread extends Thread
    {
        String id;
        Context context;

        MarkItemAsReadThread(Context context,String id)
        {
            this.id = id;
            this.context = context;
        }

        @Override
        public void run()
        {
            if (context == null)
            {
                return;
            }

            ViewedMediaDbHelper dbh = new ViewedMediaDbHelper(context);

            SQLiteDatabase db = dbh.getWritableDatabase();

            if (!dbContainsId(db,id))
            {
                ContentValues vals = new ContentValues();
                vals.put("mediaid", id);
                vals.put("isread", 1);
                db.insert("entry", null, vals);
            }

            db.close();
        }

        /**
         * Returns true when the query finds one or more rows for the id. The cursor is closed on
         * both paths.
         */
        boolean dbContainsId(SQLiteDatabase db, String id)
        {
            Cursor c = db.rawQuery("Select * from entry where mediaid = ?", new String[] { String.valueOf(id) });
            if (c.getCount() <= 0)
            {
                c.close();
                return false;
            }

            c.close();
            return true;
        }
    }

    // Creating the HashMap that contains all the necessary variables to be tracked by Adobe. One of the key HashMap
    // items is the "event_article_view" flag.
    @Override
    public HashMap<String,String> getLoadedAdobeExtraVars() {
        // Returns an empty map when no article has been loaded.
        HashMap<String,String> varMap = new HashMap<>();
        if(mNewsData != null) {

            // Setting the event_article_view key tag to register that the Article has been viewed
            varMap.put("event_article_view", "true");

            // Adding the article related information to the HashMap to be passed to Adobe
            varMap.put("article_name", mNewsData.headline);
            varMap.put("article_author", mNewsData.author);
            // The id comes from the launching intent's analytics extra, not from mArticleId, so it
            // does not change after loadArticle switches articles.
            varMap.put("article_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
        }
        return varMap;
    }

    // Custom Adobe page details
    @Override
    protected String getAdobePageDetail() {
        // Null while no article is loaded.
        return mNewsData != null ? mNewsData.headline : null;
    }

    @Override
    public Object getAnalyticsExtraDataObject()
    {
        // populate passes this object to assembleExtras when it starts a third-party page view.
        return mNewsData;
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_news;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_NEWS;
    }
}
