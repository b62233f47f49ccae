/*
 * Shows one news article for a game in two stages: it first downloads the game's box score to
 * learn the featured article id, and then lets the base loading fragment fetch that article as
 * NewsData from the "/Media/News/" path. onCreate starts the box score request before
 * super.onCreate, and loadData does nothing until the id has arrived. onDataAvailable fills the
 * bound views and shows the story either as injected HTML in a JavaScript-enabled WebView or as
 * plain text. NewsWebInterface connects the page to the fragment for load, ad, scroll and
 * advertising-id callbacks. Static fields hold the text size, the bridge and the advertising id,
 * and all instances share them.
 */
package com.belravel.nba.mobile.media.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RedesignNewsArticleFragment extends RxLoadingFragment<NewsData> implements ScrollingCallbackWebView.OnScrollChangeListener, NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback{

    /**
     * onActivityResult compares against this request code, so a composer launched with any other
     * code is not counted as a tweet.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private NewsData mNewsData;
    private Subscription mLoadNewsSubscription;
    private Unbinder unbinder;
    /**
     * Static, so one user choice applies to every article for as long as the process lives; -1
     * means no choice yet, and the readers that test for a value below zero fall back to
     * DEFAULT_ARTICLE_TEXT_SIZE.
     */
    public static int ARTICLE_TEXT_SIZE = -1;
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * onDataAvailable splices this right after the story's opening html tag; it declares the app
     * font from the asset folder and sets two script globals the article page can read.
     */
    public static final String HEAD_HTML = "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";
    public static final String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";
    public static final String KEY_GAME_BOX_URL = "gameBoxUrl";
    /**
     * Read from the arguments in onCreate and appended to the base_url string resource to form the
     * box score request URL.
     */
    private String gameBoxUrl;
    /**
     * Null until the box score request succeeds; it then serves as the loading id, the analytics
     * minor string and the article id sent with ad impressions and clicks.
     */
    private String mArticleId;
    private String analyticsMajor;
    /**
     * Created in onCreate before fetchMediaItemForGame adds the box score request to it, so it
     * must exist before that call.
     */
    private CompositeSubscription gameSubscription;
    /**
     * Set only after mArticleId has been filled, and loadData checks it, so no article request
     * goes out with a null id.
     */
    private boolean isNewsArticleIdFetched;

    /**
     * onScrollChange moves this view by the same deltas as the web view, so the header scrolls
     * together with the article body.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;
    @BindView(R.id.news_estimated_read_time)
    TextView estReadTime;
    @BindView(R.id.news_header)
    View header;
    @BindView(R.id.news_disclaimer)
    TextView mDisclaimer;
    @BindView(R.id.news_author)
    TextView mNewsAuthor;
    @BindView(R.id.news_author_image)
    ImageView mNewsAuthorImage;
    @BindView(R.id.news_content)
    TextView mNewsContent;
    @BindView(R.id.news_content_html)
    WebView mNewsContentHtml;
    @BindView(R.id.news_content_scrollview)
    ScrollView mNewsContentScroll;
    @BindView(R.id.news_date)
    TextView mNewsDate;
    @BindView(R.id.news_image)
    ImageView mNewsImage;
    @BindView(R.id.news_subtitle)
    TextView mNewsSubTitle;
    @BindView(R.id.news_time)
    TextView mNewsTime;
    @BindView(R.id.news_title)
    TextView mNewsTitle;
    @BindView(R.id.news_web_button)
    View mWebButton;
    @BindView(R.id.news_article_text_larger)
    View textLargerButton;
    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;


    /**
     * Puts the value in the fragment arguments rather than a field, so it survives recreation and
     * onCreate reads it back.
     */
    public static RedesignNewsArticleFragment getInstance(String gameBoxUrl) {
        RedesignNewsArticleFragment ret = new RedesignNewsArticleFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GAME_BOX_URL, gameBoxUrl);
        ret.setArguments(args);
        return ret;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (getArguments() != null) {
            gameBoxUrl = getArguments().getString(KEY_GAME_BOX_URL);
        }
        // The container must exist before fetchMediaItemForGame, which adds its request to it
        // right away.
        gameSubscription = new CompositeSubscription();
        // This runs before super.onCreate, so any loadData call made meanwhile returns at once
        // because isNewsArticleIdFetched is still false.
        fetchMediaItemForGame(gameBoxUrl);

        super.onCreate(savedInstanceState);

        // A retained fragment keeps mNewsData and mArticleId across configuration changes, and
        // onCreate does not run again, so rotation does not repeat the box score request.
        setRetainInstance(true);

        // The Analytics ID's
        analyticsMajor = getString(R.string.analytics_res_major_news);
    }


    @Override
    public void loadData() {
        // The base load builds its request from getLoadingIdObservable, which wraps the current
        // mArticleId, so loading before the id is known would ask for a null id.
        if (isNewsArticleIdFetched) {
            super.loadData();
        }
    }

    // Fragment LifeCycle Callbacks

    protected void onDataAvailable(NewsData data)
    {
        // The data is stored before the view check, so it is kept even when it arrives while no
        // views are bound.
        mNewsData = data;

        // unbinder is null before onCreateView and after onDestroyView; touching the bound views
        // then would fail.
        if (unbinder == null) {
            return;
        }

        if(getActivity() != null && getActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            // Keys and values alternate in the list, three pairs in all, hence a capacity of six.
            ArrayList<String> extras = new ArrayList<>(6);
            extras.add("article.title");
            extras.add(mNewsData.headline);
            extras.add("article.author");
            extras.add(mNewsData.author);
            extras.add("article.id");
            extras.add(mNewsData.id);
            ((ThirdPartyAnalyticsInterface)getActivity().getApplicationContext()).trackEventWithExtras("match centre:pre match:news", extras);
        }

        format.formatTextView(mNewsDate,mNewsData.date, true);
        format.formatTextView(mNewsTime,mNewsData.time,true);
        format.formatTextView(mNewsAuthor,mNewsData.author,true);
        format.formatTextView(mNewsTitle,mNewsData.headline);

        estReadTime.setText(mNewsData.readTime);

        if(!TextUtils.isEmpty(mNewsData.authorImageUrl) && getContext() != null) {
            Picasso.get().load(mNewsData.authorImageUrl).transform(new ImageViewCircleTransformer()).into(mNewsAuthorImage);
            mNewsAuthorImage.setVisibility(View.VISIBLE);
        }
        // The subtitle is shown only when it is longer than one character, so a one-character
        // subtitle stays hidden.
        if (mNewsData.subtitles != null && !mNewsData.subtitles.isEmpty() && mNewsData.subtitles.length() > 1)
        {
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }
        //if this is an embedded html story
        if (mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml))
        {
            mNewsContentHtml.setVisibility(View.VISIBLE);

            //inject the local font style right after the opening html tag
            int insertationPoint = mNewsData.storyHtml.indexOf("<html>");
            // Moves the index past the six characters of "<html>". If the tag is absent, the cut
            // starts at 0 so the whole story is kept.
            insertationPoint = insertationPoint < 0 ? 0 : insertationPoint + 6;

            // Example: "<html><body>Hi" gives index 0, then 6, so the result is "<html>" +
            // HEAD_HTML + "<body>Hi"; "<p>Hi" has no tag, the cut starts at 0 and the result is
            // "<html>" + HEAD_HTML + "<p>Hi". Any text before the first tag is dropped.
            mNewsData.storyHtml = "<html>" + HEAD_HTML + mNewsData.storyHtml.substring(insertationPoint);

            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            // With no user choice, -1 selects 16; after one press of the larger button the value
            // is used as it stands.
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE < 0 ? DEFAULT_ARTICLE_TEXT_SIZE : ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            mNewsContentHtml.setBackgroundColor(0);  // Transparent background
            // Every non-null link is taken out of the embedded page, and returning true stops the
            // WebView from navigating itself; a null URL falls through to false and the WebView
            // handles it.
            mNewsContentHtml.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlString)
                {
                    DLog.v("WebViewActivity callback shouldOverride for url: " + urlString);

                    // Is this a YC Resolvable Link?
                    if (urlString != null)
                    {
                        YCUrl ycUrl = new YCUrl(urlString);
                        // Links that YCUrl recognises go to the app's resolver, which opens the
                        // matching screen inside the app.
                        if(ycUrl.isYCLink() && getActivity() != null) {
                            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                            return true;
                        }
                        else if (urlString.contains(".pdf")) {
                            YCUrl docViewer = new YCUrl(String.format("yc://feature/DOC_VIEWER/?url=%s", Uri.encode(urlString)));
                            YCUrlResolver.get().resolveUrl(docViewer, getActivity());
                            return true;
                        }
                        else {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            // The same extra key is used by webButtonOnClick for the URL handed to
                            // WebActivity.
                            intent.putExtra("Web activity extra url",urlString);

                            startActivity(intent);
                            return true;
                        }
                    }

                    return false;
                }



            });

            // The field is static, so each HTML story replaces the bridge used by
            // ycWebViewDidLoad, the navigation height listener and GetAdvertisingIdTask.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);

            // AnalyticsManager.advertisingId may still be null here; ycSetAdvertisingId pushes it
            // again once it is set.
            advertisingIdTask = AnalyticsManager.advertisingId;
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);

            // The page reaches the bridge through the global name "YinzNativeApplication", and it
            // is registered before loadDataWithBaseURL so the loaded page already has it.
            mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");

            //make the scroll bars bar-like rather then how they show up by default
            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();

            // The page loads invisible and ycWebViewDidLoad makes it visible once the bridge
            // reports that loading has finished, which keeps a half-laid-out page out of sight.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);
        }
        else //freeform text
        {
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);
            // The last setTextSize call sets the size that holds, so plain text ends at
            // DEFAULT_ARTICLE_TEXT_SIZE; the size buttons change only the web view's font.
            format.formatTextView(mNewsContent,mNewsData.story,true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            format.formatTextView(mNewsContent,mNewsData.story,true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }

        boolean isConfigurationDefault = !(getActivity() instanceof YinzActivity);

        if(mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
        {
            // The disclaimer uses the same fallback as the web view: 16 while ARTICLE_TEXT_SIZE is
            // still -1.
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE < 0 ? DEFAULT_ARTICLE_TEXT_SIZE : ARTICLE_TEXT_SIZE);
        }

        // In portrait, formatImage also reloads the HTML story once the top image has loaded or
        // failed.
        formatImage();

        // This is hidden on AFL apps
        if (Config.isAFLApp()) {
            mWebButton.setVisibility(View.GONE);
        } else {
            mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 ? View.VISIBLE : View.GONE);
            mWebButton.setVisibility(TextUtils.isEmpty(mNewsData.headline) ? View.GONE : View.VISIBLE);
        }

        // Each call that gets past the binding check posts one article-view event on the named
        // loyalty bus.
        RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_ARTICLE));
    }

    @Override
    protected Class<NewsData> getClazz() {
        return NewsData.class;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.redesign_news_list_fragment, container, false);
        // The binding is kept so onDataAvailable can tell whether views are live and onDestroyView
        // can release them.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending delayed reload from loadNewsWebView so it does not fire after the
        // views are gone; null marks that none is pending.
        if (mLoadNewsSubscription != null && !mLoadNewsSubscription.isUnsubscribed()) {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }
        unbinder.unbind();
        // Nulling it makes onDataAvailable return early until the next onCreateView.
        unbinder = null;
        if (gameSubscription != null && gameSubscription.isUnsubscribed()) {
            gameSubscription.unsubscribe();
        }
    }

    // Click Handlers

    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        Intent intent;
        // Launch the web activity
        intent = new Intent(getContext(), WebActivity.class);
        // WebActivity gets the headline as title, the story URL, and the web-news analytics major
        // with the article id as minor.
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);

        startActivity(intent);
    }

    @OnClick(R.id.news_header)
    void onClickShare() {
        // Tapping the header opens the platform share sheet, the same path as systemShare.
        systemShare();
    }


    private void loadNewsWebView(){
        // The story is reloaded 500 ms after the top image settles, on the main thread; it reuses
        // mNewsData.storyHtml, which already carries HEAD_HTML, and the page stays invisible until
        // ycWebViewDidLoad.
        mLoadNewsSubscription = Observable.just(mNewsData)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NewsData>() {
                    @Override
                    public void call(NewsData newsData) {
                        // ButterKnife's unbind clears bound fields, so after onDestroyView this
                        // view is null and the reload is skipped.
                        if (mNewsContentHtml != null) {
                            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
                            mNewsContentHtml.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    private void formatImage()
    {
        //pull out the top image
       // Image Setup
        if (!TextUtils.isEmpty(mNewsData.imageUrl))
        {
            // post defers the work to a later main-thread turn, after layout has had a chance to
            // size the image view.
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {

                    // A detached fragment has no resources, so getResources below would throw.
                    if(getActivity() == null){
                        return;
                    }

                    int orientation = getResources().getConfiguration().orientation;
                    // Landscape images are also cropped to the top and load without a callback, so
                    // only portrait triggers loadNewsWebView.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    } else {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        loadNewsWebView();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        loadNewsWebView();
                                    }
                                });
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //if a tweet intent returned successfully, record it
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            //record tweet submit
            AnalyticsManager.registerEvent(
                    getAnalyticsMajorString(),
                    getAnalyticsMinorString(),
                    getResources().getString(R.string.analytics_event_minor_tweet_submit));

            LegacyLoyaltyManager.reportAction(getActivity(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
            LegacyLoyaltyManager.reportAction(getActivity(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));

        }
    }

    //==============================================================================================
    // Callbacks to track web view scrolling for header
    //==============================================================================================

    @Override
    public void onScrollChange(WebView view, int x, int y, int oldx, int oldy)
    {
        // Example: moving from y 100 to y 140 scrolls the rest of the layout down by 40 as well,
        // so header and body stay aligned.
        allButWebview.scrollBy(x - oldx, y - oldy);
    }
    static NewsWebInterface newsWebInterface;
    /**
     * Holds the advertising id read in onDataAvailable; it is shared by every instance.
     */
    private static String advertisingIdTask;
    /**
     * Written by GetAdvertisingIdTask.onPostExecute and shared by every instance.
     */
    public static String taboolaAdvertisingId;

    @Override
    public void ycWebViewDidLoad() {

        // The bridge exists only after an HTML story was shown, and the activity is needed for the
        // window and the main thread.
        if(newsWebInterface == null || getActivity() == null)
            return;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The page receives the header height in dp, so it can offset its content below the native
        // header.
        newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));

        // The footer height arrives later through this listener; it is converted to dp and sent
        // only while a bridge exists.
        NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
            @Override
            public void onNavigationHeightReceived(int height) {
                if (newsWebInterface != null){
                    newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
                }
            }
        });

        // runOnUiThread posts the view work to the main thread, where views must be touched, and
        // runs it at once if already there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newsWebInterface.ycSetWindowOsandFF("Android",Config.isTabletApp ? "tablet" : "mobile");
                newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);

                // This reverses the INVISIBLE set when the page was loaded, so the article appears
                // only after the page reports that it is ready.
                mNewsContentHtml.setVisibility(View.VISIBLE);
                DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                DLog.v("METRICS", "Header height= = " + header.getHeight());

                // Width and height are measured at this point and sent in dp, matching the header
                // and footer values.
                newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()), pxToDp(mNewsContentHtml.getHeight()));
            }
        });
    }

    /**
     * Divides by densityDpi / 160: at 480 dpi the factor is 3.0, so 300 px becomes 100 dp; with no
     * context the pixel value is returned unchanged.
     */
    public float pxToDp(int px) {
        if (getContext() != null) {
            float density = getContext().getResources().getDisplayMetrics().densityDpi/160f;
            return px / density;
        }
        return px;
    }

    /**
     * Looks up the platform dimension by name and returns 0 when the resource is absent.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        DLog.v("METRICS", "Status bar height = " + result);
        return result;
    }

    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger() {
        // Steps by 2, and the static value carries over to later articles; only the web view's
        // default font changes.
        ARTICLE_TEXT_SIZE += 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller() {
        // Steps down by 2 and, like makeTextLarger, updates only the web view's font.
        ARTICLE_TEXT_SIZE -= 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }


    @Override
    public void shareOnFacebook() {
        Activity activity = getActivity();
        // The analytics event is sent only when the host is a YinzActivity, whose resolver
        // supplies the major and minor strings; the share runs either way.
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String event = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    event);
        }

        // The dialog opens only when the Facebook SDK reports that it can show link content;
        // otherwise nothing visible happens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void shareInEmail() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String event = getResources().getString(R.string.analytics_event_minor_email_share);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    event);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        // The body is the social text, a space, then the social URL.
        emailIntent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text +" "+ mNewsData.social.url);
        startActivity(Intent.createChooser(emailIntent, "Send email via"));

    }

    @Override
    public void shareInTextMessage() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String event = getResources().getString(R.string.analytics_event_minor_sms_share);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    event);
        }

        // From Android M on, ACTION_SENDTO with an "sms:" URI reaches messaging apps; older
        // versions use ACTION_VIEW with the mms-sms type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", mNewsData.social.text +" "+ mNewsData.social.url);
            startActivity(smsIntent);
        }  else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body", mNewsData.social.text +" "+ mNewsData.social.url);
            smsIntent.setType("vnd.android-dir/mms-sms");
            startActivity(smsIntent);
        }
    }

    @Override
    public void systemShare() {
        // Unlike the other share methods, this one records no analytics, and it puts the URL on
        // its own line after the text.
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,mNewsData.social.text +"\n"+ mNewsData.social.url);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, null));
    }

    @Override
    public void ycAdImpression(String trackingId) {
        // Impressions and clicks are tagged with the news analytics major and the current article
        // id.
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, trackingId, null);
    }

    @Override
    public void ycAdClick(String trackingId) {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, trackingId, null);
    }


    @Override
    protected Observable<String> getLoadingIdObservable() {
        // just captures mArticleId at the moment of the call, which is why loadData waits for the
        // box score request.
        return Observable.just(mArticleId);
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // The base loader combines this path with the id from getLoadingIdObservable.
        return Observable.just("/Media/News/");
    }

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajor;
    }

    @Override
    public String getAnalyticsMinorString() {
        return mArticleId;
    }


    /**
     * Static, so the task holds no reference to a fragment; doInBackground runs the Play services
     * lookup off the main thread, and onPostExecute runs back on it.
     */
    private static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String>
    {
        Context context;

        @Override
        protected String doInBackground(Context... params) {
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            AdvertisingIdClient.Info adInfo = null;
            String advertisingId = null;
            context = params[0];



            // Any of the four caught exceptions leaves adInfo null, so the task then returns a
            // null id instead of failing.
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesRepairableException e) {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");
                e.printStackTrace();
            } catch (IOException e) {
                DLog.v("Taboola", "IOException");
                e.printStackTrace();
            }
            catch( IllegalStateException ise )
            {
                DLog.v("Taboola", "IllegalStateException");
                ise.printStackTrace();
            }

            if( adInfo != null )
                advertisingId = adInfo.getId();

            DLog.v("Analytics", "doInBackround returning " + advertisingId);
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            // Stores the id in the shared static and passes it to the current bridge.
            taboolaAdvertisingId = advertisingId;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
        }

    }

    @Override
    public void ycSetAdvertisingId(String advertisingId) {
        // Pushes the id held by AnalyticsManager rather than the argument, and only once that id
        // is non-null.
        if(AnalyticsManager.advertisingId != null){
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }

    public void fetchMediaItemForGame(String gameId){
        // Show a loading spinner while we fetch the game's featured article id.
        showSpinner();
        // Async fetch the game box score
        gameSubscription.add(Single.fromCallable(() -> {
            OkHttpClient client = OkConnectionFactory.getCachedClient();
            // The URL is the base_url string resource with the game value appended as it stands.
            String url = getString(R.string.base_url) + gameId;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            // A response that is not successful yields null, and the subscriber below then does
            // nothing.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                return NodeFactory.nodeFromBytes(body.bytes());
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(node -> {
                    if (node != null) {
                        BoxScoreData boxScoreData = new BoxScoreData(node);
                        // The box score's featured media item supplies the article id; the flag is
                        // set before loadData so the gate now lets the load through.
                        mArticleId = boxScoreData.featuredMediaItem.id;
                        isNewsArticleIdFetched = true;
                        loadData();
                    }
                }, e -> {
                    // Network and parsing errors end here and are only logged, so no article load
                    // starts.
                    DLog.e("Error fetching News article for game: " + gameId, e);
                    e.printStackTrace();
                }));


    }

    @Override
    public boolean shouldAutoUpdate() { return true; }
}
