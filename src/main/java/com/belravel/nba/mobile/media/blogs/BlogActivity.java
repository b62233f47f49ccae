/*
 * Shows one blog entry, either a game blog or a story, in an activity whose loading lifecycle
 * comes from LandscapeEligibleLoadingActivity. onCreate takes the article id and BlogType from the
 * intent, or from saved state when there is some, and builds the ShareLauncher before the base
 * class starts. The type picks the loading path, the analytics major resource and which titlebar
 * and share controls are shown. loadWithNode parses the fetched node into mNewsData, and populate
 * then fills the bound views, the title and the header image from it. mNewsData is saved across
 * recreation, so a restored activity reports that no load is needed.
 */
package com.belravel.nba.mobile.media.blogs;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Locale;

public class BlogActivity extends LandscapeEligibleLoadingActivity {

	/**
	 * Kind of blog entry; the kind chooses the loading path, the analytics resource and the
	 * titlebar controls.
	 */
	public enum BlogType
	{
		GAME,
		STORY;

		/**
		 * The match is exact and case-sensitive, so only "GAME" gives GAME; null, "game" or any
		 * other text falls back to STORY.
		 */
		public static BlogType fromString(String str) {
			if ("GAME".equals(str))
			{
				return GAME;
			}
			return STORY;
		}
	}

	@BindView(R.id.news_date)
	TextView mNewsDate;

	@BindView(R.id.news_time)
	TextView mNewsTime;

	@BindView(R.id.news_author)
	TextView mNewsAuthor;

	@BindView(R.id.news_title)
	TextView mNewsTitle;

	@BindView(R.id.news_content_html)
	WebView mNewsContentHtml;

	@BindView(R.id.news_content)
	TextView mNewsContent;

	@BindView(R.id.news_disclaimer)
	TextView mDisclaimer;

	@BindView(R.id.news_image)
	ImageView mNewsImage;

	@BindView(R.id.news_web_button)
	View mWebButton;
	
	@BindView(R.id.news_share_button)
	View mShareButton;

	/**
	 * The news item for performing population tasks
	 */
	private NewsData mNewsData;

	@Override
	protected boolean hideTitlebarInLandscape()
	{
		return true;
	}
	
	/**
	 * Body text size in dip, also added to the default size for the headline. With a value of 14,
	 * the headline is 16 + 14 = 30 dip.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;

	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	private ShareLauncher mShareLauncher;
	
	
	public static final String EXTRA_ID = "blog article extra article id";
	public static final String EXTRA_TYPE = "blog article extra type";
	
	public static final String SAVE_INSTANCE_BLOG_DATA = "Blog Activity blog article mNewsData";
    public static final String SAVE_INSTANCE_BLOG_ID = "Blog Activity blog article id";
	public static final String SAVE_INSTANCE_BLOG_TYPE = "Blog Activity blog type";

	private String articleId;
	
	private BlogType type;
	
	/**
	 * The fields are set before super.onCreate, so they already hold values when the base class's
	 * onCreate runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		articleId = this.getIntent().getStringExtra(EXTRA_ID);
		type = BlogType.fromString(this.getIntent().getStringExtra(EXTRA_TYPE));
		
		// Saved state takes priority over the intent, including the type. A serialized mNewsData
		// restored here lets loadRequired skip a new fetch.
		if(savedInstanceState != null)
		{
			mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_BLOG_DATA);
            articleId = savedInstanceState.getString(SAVE_INSTANCE_BLOG_ID);
			type = BlogType.fromString(savedInstanceState.getString(SAVE_INSTANCE_BLOG_TYPE));
		}
		
		// The launcher keeps the article id given here; the share data itself is only supplied
		// later, in populate.
		mShareLauncher = new ShareLauncher(this,  getAnalyticsMajorString(), articleId);

		super.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	DLog.v("Calling Saving intances state for NewsActivity");
    	if(mNewsData != null)
    	{
    		outState.putSerializable(SAVE_INSTANCE_BLOG_DATA, mNewsData);
    	}
    	outState.putString(SAVE_INSTANCE_BLOG_ID, articleId);
		// The type is stored by its enum name, which fromString maps back on restore.
		outState.putString(SAVE_INSTANCE_BLOG_TYPE, type.toString());
    }
	
	View shareButton;
	
	@Override
	protected void populateTitlebar()
	{
        super.populateTitlebar();
        // Stories get a titlebar share icon with an accessibility description and no refresh
        // button. Game blogs get the refresh button and lose both in-page share and web buttons.
        if (type == BlogType.STORY)
        {
        	shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
    		final View view = shareButton.findViewById(R.id.view_button_titlebar_icon);
    		view.setContentDescription(getString(R.string.acc_titlebar_button_share));
        	refreshButton.setVisibility(View.GONE);
        	return;
        }
        if (type == BlogType.GAME)
        {
        	mShareButton.setVisibility(View.GONE);
        	refreshButton.setVisibility(View.VISIBLE);
            mWebButton.setVisibility(View.GONE);
        	return;
        }
	}
	
	public static ArrayList<Integer> canned_articles;

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	@Override
	public boolean shouldAutoupdate()
	{
		return true;
	}
	
	@Override
	protected int getLoadingPath()
	{
		switch(type)
		{
			case GAME:
   			 return R.string.LOADING_PATH_BLOG;
   			default:
   			 return R.string.LOADING_PATH_NEWS;
		}
	}

	@Override
	protected String getLoadingId()
	{
		return articleId;
	}

	/**
	 * Article ids are 1-based, so "1" gives index 0 in canned_articles. An id that is not a number
	 * also falls back to index 0.
	 */
	@Override
	protected int getCannedLoadingId()
	{
		int articleIdInt;
		
		try
		{
			articleIdInt = Integer.parseInt(articleId) - 1;
		}
		catch (NumberFormatException e)
		{
			DLog.v("Caught NFE parsing article id");
			articleIdInt = 0;
		}
		
		return canned_articles.get(articleIdInt);
	}

	@Override
	protected void loadWithNode(Node node)
	{
		mNewsData = new NewsData(node);
	}

	/**
	 * Returns true only while no article data has been parsed or restored.
	 */
	@Override
	protected boolean loadRequired()
	{
		DLog.v(mNewsData == null ? "Data is null" : "Data NOT null: articleId: "+articleId);
		return (mNewsData == null);
	}

	@Override
	protected void populateViews()
	{
		// The layout has to be inflated before ButterKnife can bind the annotated fields.
		setContentView(R.layout.blog_activity);
		ButterKnife.bind(this);
	}

	@Override
	protected void populate()
	{  
		//populate the share data
		mShareLauncher.setShareData(mNewsData);

	    // Date, time and author use the fixed default size; only the headline and body follow
	    // ARTICLE_TEXT_SIZE.
	    format.formatTextView(mNewsDate, mNewsData.date, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
	    format.formatTextView(mNewsTime, mNewsData.time, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
	    format.formatTextView(mNewsAuthor, mNewsData.author, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
	    
	    format.formatTextView(mNewsTitle, mNewsData.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE + ARTICLE_TEXT_SIZE);
	    format.formatTextView(this, R.id.news_content, mNewsData.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

         if(titlebar != null)
         {
			 // Locale.US keeps the upper-casing the same whatever the device locale; a Turkish
			 // locale, for example, would change how 'i' is upper-cased.
			 this.setTitle(mNewsData.date_formatted.toUpperCase(Locale.US));
         }
 
	    // The disclaimer view is only formatted when the disclaimer is non-null and non-empty.
	    if(mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
	    {
			format.formatTextView(this, R.id.news_disclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		}
		
			format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			// This replaces the formatted text just applied with the raw story string, while
			// keeping the text size set on the line above.
			mNewsContent.setText(mNewsData.story);
			
			mNewsContent.setVisibility(View.VISIBLE);
			
		formatImage();	

		// In canned mode, a sharing confirmation popup is shown and the method returns before the
		// analytics event is registered.
		if(Config.CANNED)
		{
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			
			return;
		}
		
		final String minor_res = getResources().getString(R.string.analytics_event_minor_facebook_submit);
	     
	     AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor_res);
		
		final Resources resources = getResources();
		 
		 String link_url;

		 String url = mNewsData.imageUrl;
		 
		 if(url == null || url.length() == 0)
		 {
		     link_url = resources.getString(R.string.facebook_url_default_image);
		 }
	}
	
	private void formatImage()
	{
		 if(!TextUtils.isEmpty(mNewsData.imageUrl))
		 {
			 // Posting defers the image load to a later turn of the UI thread, so both transforms
			 // work on the image view as it is then. Nothing is loaded when imageUrl is null or
			 // empty.
			 mNewsImage.post(new Runnable() {
				@Override
				public void run() {
					int orientation = getResources().getConfiguration().orientation;
					// Landscape adds a top crop after the full-width transform; portrait only
					// scales to full width.
					if(orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						Picasso.get()
								.load(mNewsData.imageUrl)
								.transform(ImageTransforms.fullWidth(mNewsImage))
								.transform(ImageTransforms.topCrop(mNewsImage))
								.into(mNewsImage);
					}
					else
					{
						Picasso.get()
								.load(mNewsData.imageUrl)
								.transform(ImageTransforms.fullWidth(mNewsImage))
								.into(mNewsImage);
					}

				}
			});
		 }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// All activity results go to the share launcher.
		mShareLauncher.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick(R.id.news_web_button)
    void webButtonOnClick() {
		// Opens the article's full story page, passing the headline as the title and the article
		// id as the analytics minor value.
		Intent web_view_intent = new Intent(this, WebActivity.class);
    	web_view_intent.putExtra("Web activity extra title", mNewsData.headline);
	    	 web_view_intent.putExtra("Web activity extra url", mNewsData.storyUrl);
	    	 web_view_intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
	    	 web_view_intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
	    	 this.startActivity(web_view_intent);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		// Game blogs report under the game blog resource; any other type uses the general blog
		// resource.
		switch(type)
		{
			case GAME:
			 return R.string.analytics_res_major_game_blog;
			default:
			 return R.string.analytics_res_major_blog;
		}
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return articleId;
	}

	@OnClick(R.id.news_share_button)
	void onClickShare() {
		mShareLauncher.systemShare();
	}

}
