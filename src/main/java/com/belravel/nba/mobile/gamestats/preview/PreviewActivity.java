/*
 * Shows a pre-game article for the current game and lets the user share it. loadWithNode turns the
 * loaded XML root into PreviewData. populate then fills the headline, date and story, or shows the
 * overlay with a not-available message when the preview is not available. The article image is
 * taken from ImageCache at once when cached; otherwise it is fetched and then shown in
 * onImageRetreived. The share button added to the title bar leads to systemShare, and the other
 * share methods post the social text and URL through intents or the Facebook share dialog, each
 * logging an analytics event keyed by the game id.
 */
package com.belravel.nba.mobile.gamestats.preview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;

public class PreviewActivity extends GameStatsActivity implements ImageCache.ImageCacheListener, View.OnClickListener, Shareable {

	/**
	 * Base text size in dip for the date and story, with the headline 16 larger: for a value of 14
	 * the headline is set to 30. Being public and static, one value serves every instance, and
	 * populate reads it on each call.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;

	/**
	 * onActivityResult handles only results that carry this request code.
	 */
	private final static int TWEET_COMPOSER_REQUEST_CODE = 100;

	/**
	 * Kept so onClick can tell a share tap from other clicks by comparing the clicked view against
	 * it.
	 */
	private View buttonShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		// The returned view is the share button itself; the icon inside it gets the accessibility
		// description.
		buttonShare.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	protected int getAnalyticsMajorResource() {
	    return R.string.analytics_res_major_gt_preview;
	}
	
	@Override
	protected void populateViews(){
	    super.populateViews();
		setContentView(R.layout.preview_activity);
	}
	
	@Override
	protected GameStatsActivity.GameStatsActivityType getType() {
		return GameStatsActivity.GameStatsActivityType.PREVIEW;
	}
	

	@Override
	public String getAnalyticsMinorString() {
		// The game id becomes the minor string of every analytics event logged in this class.
		return gameId;
	}

	@Override
	protected int getLoadingPath() {
	    return R.string.LOADING_PATH_GAMESTATS_PREVIEW;
	}

	@Override
	protected void loadWithNode(Node root) {
		// Replaces dataPreview on each load; populate reads it without a null check.
		dataPreview = new PreviewData(root, gameId);
	}

	@Override
	protected boolean usesRefreshButton() {
		return false;
	}
	
	@Override
	protected void populate(){
		
		super.populate();

		//Load the preview view with preview data
		if(dataPreview.available){
			// The article is filled in only when the data marks it available, and the overlay is
			// hidden first so the article shows.
			overlayView.setVisibility(View.GONE);
			format.formatTextView(PreviewActivity.this, R.id.preview_content, dataPreview.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
			format.formatTextView(PreviewActivity.this, R.id.preview_date, dataPreview.date).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
			format.formatTextView(PreviewActivity.this, R.id.preview_title, dataPreview.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE + 16);
			final View scrollRoot = findViewById(R.id.preview_layout);
			// A cached image is set synchronously. Otherwise the image view is hidden and passed
			// as the response object of the asynchronous fetch, and onImageRetreived later
			// receives it and reveals it.
			if (ImageCache.containsImageForUrl(dataPreview.imageUrl)){
				format.formatImageView(scrollRoot, R.id.preview_image, ImageCache.cachedImageForUrl(dataPreview.imageUrl));
			}
			else{
				ImageView graphic = (ImageView) scrollRoot.findViewById(R.id.preview_image);
				format.setViewVisibility(scrollRoot, R.id.preview_image, View.INVISIBLE);
				ImageCache.retreiveImage(mainHandler, dataPreview.imageUrl, PreviewActivity.this, graphic);
			}
		}
		else{	
			overlayView.setVisibility(View.VISIBLE);
			overlayLabel.setText(R.string.text_preview_not_available);
		}
		// Runs in both the available and unavailable case, so the share button is active either
		// way and onClick decides what a tap does.
		enableTitlebarButtons();
	}
	
	@Override
	public void onImageRetreived(String path, Bitmap bitmap, Object response) {
		// Only ImageView responses are handled, which matches the view that populate passes. The
		// surrounding recap_image_layout is made visible together with the image.
		if (response instanceof ImageView){
			ImageView image = (ImageView) response;
			if (image != null){
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);
				findViewById(R.id.recap_image_layout).setVisibility(View.VISIBLE);	
			}
		}
	}
	
	/** OnClickListener methods */
	 
	@Override
	public void onClick(View v) {
		DLog.v("PREVIEW ONCLICK TYPE IS: " + getType());

		// The null check covers taps before loading has produced data. An available preview goes
		// straight to the system share sheet; otherwise a popup explains that sharing must wait
		// for the article.
		if (v.equals(buttonShare) && dataPreview != null) {
			if(dataPreview.available){
				systemShare();
			}else{
				Popup.popup(this, "Preview Unavailable", "This game preview will be available for sharing as soon as the article becomes available.");
			}
		}
			
		// The base click handling runs for every click, including the share button.
		super.onClick(v);
	}

	@Override
	public void shareInEmail() {
		/** Get Analytics minor text for event */
		String analyticsMinorText = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), analyticsMinorText);

		// The body joins the social text and URL with a space: text "Tonight" and URL "link" give
		// "Tonight link".
		Intent emailShare = new Intent(android.content.Intent.ACTION_SEND); 
		emailShare.setType("plain/text");
		emailShare.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailShare.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.preview_email_share_subject));
		emailShare.putExtra(android.content.Intent.EXTRA_TEXT, dataPreview.social.text + " " + 
				dataPreview.social.url);
		startActivity(Intent.createChooser(emailShare, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		/** Get Analytics minor text for event */
		String analyticsMinorText = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), analyticsMinorText);

		// Builds an SMS intent with an empty address and the same text-space-URL body as the email
		// share.
		Intent textMessageShare  = new Intent(Intent.ACTION_VIEW);
		textMessageShare.putExtra("address", ""); 
		textMessageShare.putExtra("sms_body", dataPreview.social.text + " " + 
				dataPreview.social.url);
		textMessageShare.setType("vnd.android-dir/mms-sms");
		startActivity(textMessageShare); 
	}
	

	   @Override
	   public void systemShare() {
	        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
	        Intent sharingIntent = new Intent();
	        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
	        // Unlike the email and SMS shares, this joins the text and URL with a newline; the
	        // null chooser title leaves the title to the platform.
	        sharingIntent.putExtra(Intent.EXTRA_TEXT, dataPreview.social.text + "\n" + dataPreview.social.url);
	        sharingIntent.setType("text/plain");
	        startActivity(Intent.createChooser(sharingIntent, null));

	    }

	@Override
	public void shareOnFacebook() {
		/** Get Analytics minor text for event */
		String analyticsMinorText = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), analyticsMinorText);

		Resources res = getResources();
		String imageUrl = dataPreview.imageUrl;
		if (imageUrl == null || imageUrl.length() == 0){
			imageUrl = res.getString(R.string.facebook_url_default_image);
		}

		// The dialog opens only when ShareDialog reports it can show link content; otherwise only
		// the analytics event is recorded.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(dataPreview.social.url))
					.build();
			shareDialog.show(linkContent);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the tweet request code counts. It logs the tweet analytics
        // event and reports two loyalty actions, a tweet and a content share.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
            	/** Get Analytics minor text for event */
        		String analyticsMinorText = getResources().getString(R.string.analytics_event_minor_tweet_submit);
        		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), analyticsMinorText);
        		
        		/** Report to the loyalty engine */
        		LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET)); 
        		LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT)); 
            } 
        }
    }
}
