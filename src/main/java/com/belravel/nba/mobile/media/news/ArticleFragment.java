/*
 * Shows one news article: header text, image, links to the previous and next stories, and a body
 * that is either HTML in a WebView with a JavaScript bridge or plain text. The article arrives as
 * the "data" argument in onCreate and is drawn by populateData once onCreateView has bound the
 * views. The WebView loads while hidden and stays hidden until the page calls ycWebViewDidLoad,
 * which sends it the header, footer and screen sizes in dp. While the page scrolls, the native
 * views above it scroll by the same amount. The share methods build intents from the article's
 * social text and URL, and each one logs an analytics event.
 */
package com.belravel.nba.mobile.media.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The bridge and the scrolling WebView call back into this class through the interfaces it
 * implements, so callbacks can arrive before the page has finished loading or after the view is
 * gone.
 */
public class ArticleFragment extends YinzSupportFragment implements ScrollingCallbackWebView.OnScrollChangeListener,
                                                                    NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback
{

    @BindView(R.id.news_header) View header;
    /**
     * Holds the native views that onScrollChange moves in step with the WebView.
     */
    @BindView(R.id.news_all_but_webview) View allButWebview;

    public static final String HEAD_HTML = "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";
    public static final String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";

    /**
     * This dip size is applied last to the plain-text story, so that view ends at this size.
     */
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * onActivityResult matches this code to recognise the result of the tweet composer.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    @BindView(R.id.news_author) TextView mNewsAuthor;
    @BindView(R.id.news_content) TextView mNewsContent;
    /**
     * A WebView subclass that reports scroll changes to this fragment.
     */
    @BindView(R.id.news_content_html) ScrollingCallbackWebView mNewsContentHtml;
    @BindView(R.id.news_content_scrollview) ScrollView mNewsContentScroll;
    @BindView(R.id.news_date) TextView mNewsDate;
    @BindView(R.id.news_disclaimer) TextView mDisclaimer;
    @BindView(R.id.news_image) ImageView mNewsImage;
    @BindView(R.id.news_time) TextView mNewsTime;
    @BindView(R.id.news_title) TextView mNewsTitle;
    @BindView(R.id.news_subtitle) TextView mNewsSubTitle;
    @BindView(R.id.news_web_button) View mWebButton;
    @BindView(R.id.news_article_text_larger) View textLargerButton;
    @BindView(R.id.news_article_text_smaller) View textSmallerButton;

    @BindView(R.id.prevnextlayout) LinearLayout prevnextLayout;
    @BindView(R.id.prev_story_heading) TextView prevStoryHeading;
    @BindView(R.id.prev_story_date) TextView prevStoryDate;
    @BindView(R.id.next_story_heading) TextView nextStoryHeading;
    @BindView(R.id.next_story_date) TextView nextStoryDate;
    @BindView(R.id.prev_layout) LinearLayout prevLayout;
    @BindView(R.id.next_layout) LinearLayout nextLayout;

    /**
     * Set from the arguments and replaced by populateData, which also rewrites storyHtml in place.
     */
    private NewsData mNewsData;
    /**
     * Read from the host activity's intent rather than the arguments, and used as the article key
     * when parallax ads are logged.
     */
    private String mArticleId;
    private String analyticsMajor;
    private MediaActivity mediaActivity;

    /**
     * Holds the delayed reload from loadNewsWebView; onDestroyView cancels it so the reload never
     * fires against views that have been unbound.
     */
    private Subscription mLoadNewsSubscription;
    /**
     * Non-null only between onCreateView and onDestroyView; populateData treats it as the flag
     * that the views are bound.
     */
    private Unbinder unbinder;

    /**
     * Static, so every article in the process shares it; the text size buttons change it by 2 each
     * press, and later articles start at the new size.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    private static String advertisingIdTask;


    /**
     * Returns an empty fragment; the caller must set a "data" argument or call populateData for
     * anything to show.
     */
    public static ArticleFragment getInstance() {
        return new ArticleFragment();
    }


    /**
     * Retaining the instance keeps mNewsData and the bridge through configuration changes, and
     * onCreateView then binds and populates again from the kept data.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if(getArguments() != null) {
            mNewsData = (NewsData) getArguments().getSerializable("data");
        }

        // The article id comes from the activity's intent, so every ArticleFragment in one
        // activity shares it.
        Intent intent = getActivity().getIntent();
        mArticleId = intent.getStringExtra("news activity extra article id");

        setRetainInstance(true);

        analyticsMajor = getString(R.string.analytics_res_major_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_article_fragment, container, false);
        // The views must be bound before populateData, since populateData returns early while
        // unbinder is null.
        unbinder = ButterKnife.bind(this, view);

        // If no data has arrived yet, a later populateData call stores it and draws it, because
        // the views are bound by then.
        if(mNewsData != null) {
            populateData(mNewsData);
        }

        return view;
    }

    /**
     * The reload is cancelled before unbinding; unbinder is then set to null so later populateData
     * calls only store their data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mLoadNewsSubscription != null && !mLoadNewsSubscription.isUnsubscribed()) {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }

        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Opens the full story in WebActivity. populateData shows this button only when storyUrl and
     * headline are both non-empty.
     */
    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(intent);
    }

    @OnClick(R.id.news_action_share)
    void onClickShare() {
        systemShare();
    }

    /**
     * Always stores the data first, so a call made before the views exist is remembered and drawn
     * by onCreateView. Once bound, it fills the header, the neighbour links, the body, the
     * disclaimer and the image, then reports a view-article event.
     */
    protected void populateData(NewsData newsData) {

        mNewsData = newsData;

        if (unbinder == null) return;


        // Sent only when the Application implements ThirdPartyAnalyticsInterface; the list
        // alternates key and value, giving three pairs.
        if (getActivity() != null && getActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            ArrayList<String> localytics_extra = new ArrayList<>(6);
            localytics_extra.add("article.title");
            localytics_extra.add(mNewsData.headline);
            localytics_extra.add("article.author");
            localytics_extra.add(mNewsData.author);

            localytics_extra.add("article.id");
            localytics_extra.add(mNewsData.id);

            ((ThirdPartyAnalyticsInterface) getActivity().getApplicationContext()).trackEventWithExtras("match centre:pre match:news", localytics_extra);


        }
        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time, true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle, mNewsData.headline);

        // A subtitle of one character or less leaves the view at its layout default.
        if(mNewsData.subtitles != null && !(mNewsData.subtitles.isEmpty()) && mNewsData.subtitles.length()>1) {
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }

        if(mNewsData.prevMedia == null && mNewsData.prevMedia==null){
            prevnextLayout.setVisibility(View.INVISIBLE);
        }
        // Each neighbour link starts a fresh NewsActivity keyed by that story's id, calling
        // NavigationManager.popActivity before startActivity.
        if(mNewsData.prevMedia != null) {
            prevnextLayout.setVisibility(View.VISIBLE);
            prevStoryHeading.setText(mNewsData.prevMedia.getHeadline());
            prevStoryDate.setText(mNewsData.prevMedia.date_string);
            prevLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), NewsActivity.class);
                            intent.putExtra("news activity extra article id", mNewsData.prevMedia.id);
                            NavigationManager.popActivity();
                            getActivity().startActivity(intent);
                        }
                    }
            );
        }
        if(mNewsData.nextMedia != null){
            prevnextLayout.setVisibility(View.VISIBLE);
            nextStoryHeading.setText(mNewsData.nextMedia.getHeadline());
            nextStoryDate.setText(mNewsData.nextMedia.date_string);
            nextLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), NewsActivity.class);
                            intent.putExtra("news activity extra article id", mNewsData.nextMedia.id);
                            NavigationManager.popActivity();
                            getActivity().startActivity(intent);
                        }
                    }
            );
        }
            // The HTML branch is chosen when storyHtml is non-null and non-empty; otherwise the
            // plain text in story is shown.
            if (mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml)) {
            mNewsContentHtml.setVisibility(View.VISIBLE);
            // replace everything up to and including the opening <html> tag with our own head
            int htmlIndex = mNewsData.storyHtml.indexOf("<html>");
            // Example: "<html><body>Hi</body></html>" gives index 0, so bodyIndex is 6 and the
            // result is "<html>" + HEAD_HTML + "<body>Hi</body></html>". With no exact "<html>"
            // match, for example "<html lang=en>", the index is -1, bodyIndex is 0 and the whole
            // string follows the new head.
            int bodyIndex = htmlIndex >= 0 ? htmlIndex + 6 : 0;
            mNewsData.storyHtml = "<html>" + HEAD_HTML + mNewsData.storyHtml.substring(bodyIndex);

            mNewsContentHtml.setOnScrollChangeListener(this);

            // JavaScript must be on for the bridge and the page's callbacks; the default font size
            // comes from the shared ARTICLE_TEXT_SIZE.
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            mNewsContentHtml.setBackgroundColor(Color.TRANSPARENT);
            // Every navigation from inside the article is routed natively; each non-null URL
            // returns true, so the WebView never leaves the article itself.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {

                // Order matters. Links for which isYCLink is true go to YCUrlResolver while
                // attached, any URL containing ".pdf" goes to the document viewer feature, and
                // everything else opens WebActivity. A null URL returns false and is left to the
                // WebView.
                public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

                    DLog.v("WebViewActivity callback shouldOverride for url: " + urlString);

                    if (urlString != null) {
                        YCUrl url = new YCUrl(urlString);
                        if (url.isYCLink() && getActivity() != null) {
                            YCUrlResolver.get().resolveUrl(url, getActivity());
                            return true;
                        } else if (urlString.contains(".pdf")) {
                            YCUrl viewerUrl = new YCUrl("yc://feature/DOC_VIEWER/?url="+Uri.encode(urlString));
                            YCUrlResolver.get().resolveUrl(viewerUrl, getActivity());
                            return true;
                        }

                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("Web activity extra url", urlString);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // A new bridge is made on each HTML populate, and its callbacks are set before it is
            // exposed to the page as "YinzNativeApplication" and before the load, so the page can
            // call back right away.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);
            // The advertising id is read from AnalyticsManager at this moment and may still be
            // null; ycSetAdvertisingId can push it again later.
            advertisingIdTask = AnalyticsManager.advertisingId;
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);

            mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");

            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();
            // Relative links in the story resolve against baseUrl. INVISIBLE, not GONE, keeps the
            // WebView in the layout, so the width and height that ycWebViewDidLoad reports are
            // real.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);
        } else {
            // Plain-text branch: the story TextView and its ScrollView are shown instead of the
            // WebView.
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);
            TextView textView = format.formatTextView(mNewsContent, mNewsData.story, true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            textView = format.formatTextView(mNewsContent, mNewsData.story, true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }

        boolean isYinzActivity = getActivity() instanceof YinzActivity;


        // The disclaimer is filled only when it is non-empty, and it uses the shared
        // ARTICLE_TEXT_SIZE.
        if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer)) {
            TextView textView = format.formatTextView(mDisclaimer, mNewsData.disclaimer, true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        }

        formatImage();

        // In the AFL build the web button is always hidden. Otherwise storyUrl must be non-null
        // here, since its length() is read.
        if (Config.isAFLApp()) {
            mWebButton.setVisibility(View.GONE);
        } else {
            mWebButton.setVisibility((mNewsData.storyUrl.length() > 0 && !TextUtils.isEmpty(mNewsData.headline)) ? View.VISIBLE : View.GONE);
        }


        // Posted on every populateData that reaches this point, including again after the view is
        // recreated.
        RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_ARTICLE));

    }

    /**
     * Loads the same HTML again 500 ms later on the main thread and hides the WebView until the
     * bridge reports the new load. Only the portrait image callbacks call this method.
     */
    private void loadNewsWebView(){
        // delay runs its timer off the main thread, and observeOn then brings the call back to the
        // main thread, where the WebView must be touched.
        mLoadNewsSubscription = Observable.just(mNewsData)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewsData>() {
                    @Override
                    public void call(NewsData data) {
                        // The null check covers a callback that arrives after the views were
                        // unbound.
                        if(mNewsContentHtml != null) {
                        mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
                        mNewsContentHtml.setVisibility(View.INVISIBLE);
                        }
                    }
                });

    }

    /**
     * Does nothing when imageUrl is empty. Posting to the image view defers the load to that
     * view's message queue, after the current layout work.
     */
    private void formatImage() {
        if(!TextUtils.isEmpty(mNewsData.imageUrl)) {
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    // By the time the posted task runs, the fragment may have been detached.
                    if(getActivity() == null) {
                        return;
                    }
                    // Landscape loads a top-cropped image and does not reload the WebView.
                    // Portrait reloads it exactly once, whether the image loads or fails.
                    if (ArticleFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // full width, cropped from the top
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

    /**
     * Reacts only to a RESULT_OK from the tweet composer request: it logs the submit and reports
     * both a TWEET and a SHARE_CONTENT loyalty action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String minorEvent = getResources().getString(R.string.analytics_event_minor_tweet_submit);
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorEvent);

                LegacyLoyaltyManager.reportAction(getActivity(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
                LegacyLoyaltyManager.reportAction(getActivity(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    /**
     * Example: when the WebView moves from y=100 to y=140, allButWebview.scrollBy(0, 40) moves the
     * native header by the same 40 px.
     */
    @Override
    public void onScrollChange(WebView webView, int newX, int newY, int oldX, int oldY) {
        allButWebview.scrollBy(newX-oldX, newY-oldY);
    }

    /**
     * Called by the bridge when the page has loaded. It sends the header height in dp and a
     * listener for the footer height, then moves the work that touches views onto the UI thread,
     * where it tells the page the platform, form factor, app id and WebView size and makes the
     * WebView visible.
     */
    @Override
    public void ycWebViewDidLoad() {
        if(newsWebInterface != null && getActivity() != null) {
            final DisplayMetrics ds = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(ds);
            newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));
            // The footer height arrives later through a static setter on NewsNavigationFragment;
            // the null check covers a bridge that has since been cleared.
            NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                @Override
                public void onNavigationHeightReceived(int height) {
                    if (newsWebInterface != null)
                        newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
                }
            });

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The form factor string is "tablet" or "mobile", chosen by
                    // Config.isTabletApp.
                    newsWebInterface.ycSetWindowOsandFF("Android", com.belravel.nba.mobile.util.config.Config.isTabletApp ? "tablet" : "mobile");
                    newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);
                    mNewsContentHtml.setVisibility(View.VISIBLE);
                    DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                    DLog.v("METRICS", "Header height= = " + header.getHeight());
                    newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()),
                                                            pxToDp(mNewsContentHtml.getHeight()));
                }

            });
        }

    }

    /**
     * DENSITY_DEFAULT is 160, so with densityDpi 480 the density is 3.0 and 300 px becomes 100 dp.
     * With no context the pixel value is returned unchanged.
     */
    public float pxToDp(int px) {
        if(getContext() != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            float density = ((float) metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
            return px / density;
        }
        return px;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension and returns 0 when the id is not
     * found.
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

    /**
     * Adds 2 to the shared size, for example from 16 to 18, and applies it only to the WebView's
     * default font size; this needs the WebView to be bound.
     */
    @OnClick (R.id.news_article_text_larger)
    void makeTextLarger() {
        int textSize = ARTICLE_TEXT_SIZE + 2;
        ARTICLE_TEXT_SIZE = textSize;
        mNewsContentHtml.getSettings().setDefaultFontSize(textSize);
    }

    /**
     * Takes 2 from the shared size; no lower bound is enforced here.
     */
    @OnClick (R.id.news_article_text_smaller)
    void makeTextSmaller() {
        int textSize = ARTICLE_TEXT_SIZE -2;
        ARTICLE_TEXT_SIZE = textSize;
        mNewsContentHtml.getSettings().setDefaultFontSize(textSize);
    }


    /**
     * The analytics event is logged only when the host is a YinzActivity. The share dialog opens
     * only if ShareDialog can show link content, and it shares only social.url.
     */
    @Override
    public void shareOnFacebook() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzAct = (YinzActivity) activity;
            String facebookSubmit = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(yinzAct.getAnalyticsMajorForResolver(), yinzAct.getAnalyticsMinorForResolver(), facebookSubmit);
        }

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Opens a chooser with a fixed subject and a body of social.text, a space, then social.url.
     */
    @Override
    public void shareInEmail() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzAct = (YinzActivity) activity;
            String emailShare = getResources().getString(R.string.analytics_event_minor_email_share);
            AnalyticsManager.registerEvent(yinzAct.getAnalyticsMajorForResolver(), yinzAct.getAnalyticsMinorForResolver(), emailShare);
        }

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, "");
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        email.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        startActivity(Intent.createChooser(email, "Send email via"));
    }

    /**
     * Before API 23 this uses ACTION_VIEW with the mms-sms type; from API 23 on it uses
     * ACTION_SENDTO with a bare "sms:" URI. Either way the recipient is left empty and sms_body
     * holds the text and URL.
     */
    @Override
    public void shareInTextMessage() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzAct = (YinzActivity) activity;
            String smsShare = getResources().getString(R.string.analytics_event_minor_sms_share);
            AnalyticsManager.registerEvent(yinzAct.getAnalyticsMajorForResolver(), yinzAct.getAnalyticsMinorForResolver(), smsShare);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // older SMS intent for pre-23 devices
            sendIntent.putExtra("address","");
            sendIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", mNewsData.social.text + " "+ mNewsData.social.url);
            startActivity(sendIntent);
        }
    }

    /**
     * Logs "SYS_SHR", then shares the text and URL separated by a newline through a chooser with
     * no title.
     */
    @Override
    public void systemShare() {
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + "\n" + mNewsData.social.url);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, null));
    }

    /**
     * Parallax ad impressions and clicks are logged under the news analytics major with the
     * article id taken from the intent.
     */
    @Override
    public void ycAdImpression(String adId) {
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, adId, null);
    }

    @Override
    public void ycAdClick(String adId) {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, adId, null);
    }

    /**
     * Fetches the advertising id off the main thread; any of the four caught failures leaves the
     * result null.
     */
    private class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {
        Context context;

        @Override
        protected String doInBackground(Context... contexts) {
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            context = contexts[0];
            String taboolaAdvertisingId = null;
            try {
                final AdvertisingIdClient.Info dataForAds = AdvertisingIdClient.getAdvertisingIdInfo(context);
                taboolaAdvertisingId = dataForAds.getId();
            } catch (GooglePlayServicesRepairableException ex) {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");

                ex.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException ex) {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");
                ex.printStackTrace();
            } catch (IOException ex) {
                DLog.v("Taboola", "IOException");
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                DLog.v("Taboola", "IllegalStateException");
                ex.printStackTrace();
            }

            DLog.v("Analytics", "doInBackround returning " + taboolaAdvertisingId);
            return taboolaAdvertisingId;
        }

        @Override
        protected void onPostExecute(String taboolaAdvertisingId) {
            // Runs on the main thread, stores the id in the static field and passes it to the
            // bridge, which must be non-null by then.
            ArticleFragment.taboolaAdvertisingId = taboolaAdvertisingId;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + ArticleFragment.taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(ArticleFragment.taboolaAdvertisingId);
        }
    }

    /**
     * Sends the shared AnalyticsManager.advertisingId to the bridge, and only when that value is
     * non-null.
     */
    @Override
    public void ycSetAdvertisingId(String advertisingId) {
        if(AnalyticsManager.advertisingId != null) {
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }

    /**
     * Created only in the HTML branch of populateData, so it stays null for plain-text articles;
     * the callbacks check it before use.
     */
    NewsWebInterface newsWebInterface;
    /**
     * Static, so it is shared by all instances; in this class only the advertising id task's
     * onPostExecute writes it.
     */
    public static String taboolaAdvertisingId;
}
