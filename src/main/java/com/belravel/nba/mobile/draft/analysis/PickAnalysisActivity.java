/*
 * Shows one draft pick's details: name, description, analysis, college, height, weight, team logo,
 * an optional sponsor image and the average rating with its vote count. It also lets the user give
 * the pick one to five stars once. The base LoadingActivity drives the screen: getLoadingPath and
 * getLoadingId say what to fetch, loadWithNode turns the result into PickDetailData, and then
 * populateViews and populate fill in the layout. A submitted rating is POSTed on a background
 * thread. Each rated pick is then stored in private SharedPreferences as an XML string, so the
 * stars stay locked the next time the pick is opened. Text, email, Facebook and system share
 * actions build their messages from data.social.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * PickAnalysisActivity displays the data for an individual draft pick in a page
 */
public class PickAnalysisActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker {
	/**
	 * Bundle keys for the loaded pick data and its id, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Pick Activity pick data";
	public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Pick Activity pick id";

	/**
	 * Preferences file and key holding every rated pick as one XML string, for example
	 * "<RatedPicks><Pick>123:R</Pick></RatedPicks>", where R is the rating's network string.
	 */
	public static final String PREFS_FILE_NAME = "pick analysis activity preferences";
	public static final String PREF_RATED_IDS = "pickanalysis activity preference draft pick ids";
	
	/**
	 * Request code that onActivityResult checks before counting a successful tweet.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	/**
	 * Intent extra carrying the pick id; onCreate reads it before any saved state replaces it.
	 */
	public static final String EXTRA_ID = "pick analysis article extra pick id";
	public final static String CONFIG_CHANGE_NEWS_IMAGE = "Draft Pick Activity pick image bitmap";
	
	public final static String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
	public final static int DEFAULT_ARTICLE_TEXT_SIZE = 14;
	/**
	 * Static, so one value is shared by every instance; populate passes it unchanged to
	 * setTextSize in dip units for the name, description and analysis.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;

	/**
	 * Null until loadWithNode builds it or onCreate restores it from saved state; loadRequired
	 * reloads only while it is null.
	 */
	private PickDetailData data;
	private String pickId;
	
	private ImageView logoView;
	private LinearLayout ratingView;
	private View playerInfo;
	private View rootView;
	private View shareButton;
	private boolean sponsor;
	private ImageView sponsorView;
	private String sponsor_image;
	
	/**
	 * The "Pick" children parsed from rated_id_string; hasBeenRated scans them once in onCreate.
	 */
	private ArrayList<Node> ratedIds;
	/**
	 * Raw XML string mirrored into the preferences; addRatedPick edits this copy in memory and
	 * then writes the whole string back.
	 */
	private String rated_id_string;
	
	private boolean rated;		// whether or not this user has voted on this pick
	private boolean is_rating;	// if the user is in the process of choosing a rating
	private boolean sending;	// whether or not we are currently sending the rating 
	
	/**
	 * The rating widget, its five tappable star views and the button that starts and submits a
	 * rating; populateViews looks them all up.
	 */
	private View rateWidget;
	private View rate1;
	private View rate2;
	private View rate3;
	private View rate4;
	private View rate5;
	private View rateButton;
	/**
	 * The user's own rating, either restored by hasBeenRated or chosen by tapping stars; sendAsync
	 * sends it and onSendSuccess stores it.
	 */
	private Rating.Stars rating = Rating.Stars.STARS_0_0;
	
	/**
	 * Sets pickId, data and the rated state before calling super.onCreate, so the overridden
	 * loading hooks find them filled if the base class uses them while it creates the screen. A
	 * saved bundle takes priority over the intent. When the bundle already holds data,
	 * loadRequired returns false and nothing is fetched again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pickId = getIntent().getStringExtra(PickAnalysisActivity.EXTRA_ID);
		
		// The draft config decides whether a sponsor image is shown and gives its URI, which
		// setDraftSponsor opens later.
		Node draftConfig = ConfigLoader.retrieveConfig("draft_config");
		sponsor = draftConfig.getBooleanChildWithName("Sponsor");
		sponsor_image = draftConfig.getTextForChild("SponsorImage");
		
		if (savedInstanceState != null) {
			data = (PickDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			pickId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}
		
		// Must run before hasBeenRated, because it fills ratedIds. When the pick is found,
		// hasBeenRated also sets the rating field as a side effect.
		loadRatedPicks();
		rated = hasBeenRated(ratedIds, pickId);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DLog.v("Calling Saving intances state for NewsActivity");
		
		// Data is saved only once it exists. The id is always saved, so a recreation that happens
		// before the load finishes can still fetch the same pick.
		if (data != null)
			outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, data);
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, pickId);
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_draft_player;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// Keeps the share button view so that onClick can tell its clicks apart from the rating
		// controls.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_DRAFT_PICK;
	}

	@Override
	protected String getLoadingId() {
		return pickId;
	}
	
	@Override
	protected void loadWithNode(Node node) {
		data = new PickDetailData(node);
	}
	
	@Override
	protected boolean loadRequired() {
		DLog.v(data == null ? "Data is null" : "Data NOT null: articleId: " + pickId);
		return data == null;
	}

	@Override
	protected void populateViews() {
		// Builds the layout and leaves the root invisible until populate has filled it. The rating
		// row and widget also stay hidden until populate applies data.rating.show.
		this.setContentView(R.layout.draft_pick_analysis_activity);
		rootView = this.findViewById(R.id.root);
		rootView.setVisibility(View.INVISIBLE);
		
		sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
		logoView = (ImageView) rootView.findViewById(R.id.draft_player_team_logo);
		playerInfo =  this.findViewById(R.id.draft_player_info);
		
		ratingView = (LinearLayout) this.findViewById(R.id.draft_pick_rating);
		ratingView.setVisibility(View.INVISIBLE);
		
		rateWidget = this.findViewById(R.id.draft_pick_rating_widget);
		rate1 = rateWidget.findViewById(R.id.draft_player_row_dot_user_1);
		rate2 = rateWidget.findViewById(R.id.draft_player_row_dot_user_2);
		rate3 = rateWidget.findViewById(R.id.draft_player_row_dot_user_3);
		rate4 = rateWidget.findViewById(R.id.draft_player_row_dot_user_4);
		rate5 = rateWidget.findViewById(R.id.draft_player_row_dot_user_5);
		rateButton = rateWidget.findViewById(R.id.draft_player_rate_button);
		rateButton.setOnClickListener(this);
		
		rateWidget.setVisibility(View.GONE);
		
		// Star taps are wired only for a pick that is not yet rated, and enableRating disables
		// them otherwise. An already rated pick therefore shows fixed stars that ignore touches.
		if (!rated) {
			rate1.setOnClickListener(this);
			rate2.setOnClickListener(this);
			rate3.setOnClickListener(this);
			rate4.setOnClickListener(this);
			rate5.setOnClickListener(this);
		}
		
		enableRating(!rated);
		
		// Draws the restored stars. This works because hasBeenRated already set the rating field
		// during onCreate.
		if (rated)
			setUserStars(rating);
		
		setDraftSponsor();
	}
	
	/**
	 * Only runs when the config turns sponsorship on. It opens the configured URI through the
	 * content resolver, decodes the image and scales it to the full display width while keeping
	 * its aspect ratio. The view becomes visible only if decoding and scaling both succeed; a
	 * missing file prints a stack trace and leaves the view unchanged.
	 */
	private void setDraftSponsor() {
		if (sponsor) {
			InputStream is;
			try {
				is = this.getContentResolver().openInputStream(Uri.parse(sponsor_image));
				Bitmap b = BitmapFactory.decodeStream(is);
				if (b != null) {
					int newWidth = BaseConfig.DISPLAY_WIDTH;
					// Multiplies before dividing so the integer math keeps precision. Example:
					// display width 1080 and a 600x200 image give 1080*200/600 = 360.
					int newHeight = newWidth * b.getHeight() / b.getWidth(); 
					Bitmap scaled = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
					if (scaled != null) {
						sponsorView.setImageBitmap(scaled);
						sponsorView.setVisibility(View.VISIBLE);
					}
				}
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void populate() {
		// Uppercasing uses Locale.US so the result does not depend on the device locale's case
		// rules.
		format.formatTextView(this, R.id.draft_player_name, data.name.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_player_description, data.description.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_player_analysis, data.analysis, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		// The analysis header is hidden when the analysis text is null or empty, so no heading
		// appears above a blank body.
		if(data.analysis==null || "".equals(data.analysis))
			findViewById(R.id.draft_player_analysis_header).setVisibility(View.GONE);
		
		format.formatTextView(playerInfo, R.id.college, data.college);
		format.formatTextView(playerInfo, R.id.height, data.height);
		format.formatTextView(playerInfo, R.id.weight, data.weight);
		
		// Takes the light-background logo for the team's tricode. A cached copy is shown at once.
		// Otherwise ImageCache fetches it and the listener sets the bitmap when the image arrives.
		String url = LogoFactory.logoUrl(data.team.tricode, LogoFactory.BackgroundType.LIGHT);

		boolean logoIsCached = ImageCache.containsImageForUrl(url);
		
		if (logoIsCached) {
			logoView.setImageBitmap(ImageCache.cachedImageForUrl(url));
		}
		else {
			ImageCache.retreiveImage(mainHandler, url, new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String url, Bitmap bmp, Object context) {
					logoView.setImageBitmap(bmp);
				}
			}, null);
		}
		
		// Sets the title only when the base class created a titlebar.
		if (titlebar != null)
			setTitle(data.title.toUpperCase(Locale.US));
		
		format.formatTextView(ratingView, R.id.draft_pick_rating_votes, data.rating.votes);
		setAverageStars(ratingView, data.rating.stars);
		
		// Hides the rate button again whenever the screen is filled for a pick this user has
		// already rated.
		if (rated)
			setRated();
		
		// The average-rating row and the user's rating widget share one flag, so both are shown or
		// both are gone.
		ratingView.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);
		rateWidget.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);
		
		rootView.setVisibility(View.VISIBLE);

		// Tells the Adobe tracker that extra variables are ready, and only after the content is
		// visible; getAdobePageDetail reads data.name, which exists by this point.
		if(AdobeManager.ADOBE_ENABLED)
			super.loadedAdobeExtraVarsReady();
	}
	
	
	/**
	 * Turns the five star views on or off together. The rate button is not touched here; setRated
	 * handles it.
	 */
	private void enableRating(boolean enable) {
		rate1.setEnabled(enable);
		rate2.setEnabled(enable);
		rate3.setEnabled(enable);
		rate4.setEnabled(enable);
		rate5.setEnabled(enable);
	}
	
	@Override
	public void onClick(final View src) {
		// Sharing waits until data is loaded, because every share path reads data.social.
		if (src.equals(shareButton) && data != null) {
			systemShare();
		}
		else if (src.equals(rateButton)) {
			if (!rated) {
				if (is_rating) {
					// we are confirming our rating submission now
					is_rating = false;
					sendRating();
				}
				else {
					enableRating(true);
					is_rating = true;
					rating = Rating.Stars.STARS_3_0;
					setUserStars(rating);
					((Button)rateButton).setText("SUBMIT");
					Popup.popup(this, "Rate the Pick", "Rate the pick by tapping 1-5 stars below.");
				}
			}
			else {
				Popup.popup(this, "Already Rated", "You have already rated this draft pick.");
			}
		}
		else if (src.equals(rate1)) {
			// Each star branch redraws only when the choice changes; for example, tapping the
			// fourth star twice redraws once.
			is_rating = true;
			if (rating != Rating.Stars.STARS_1_0) {
				rating = Rating.Stars.STARS_1_0;
				setUserStars(rating);
			}
		}
		else if (src.equals(rate2)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_2_0) {
				rating = Rating.Stars.STARS_2_0;
				setUserStars(rating);
			}
		}
		else if (src.equals(rate3)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_3_0) {
				rating = Rating.Stars.STARS_3_0;
				setUserStars(rating);
			}
		}
		else if (src.equals(rate4)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_4_0) {
				rating = Rating.Stars.STARS_4_0;
				setUserStars(rating);
			}
		}
		else if (src.equals(rate5)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_5_0) {
				rating = Rating.Stars.STARS_5_0;
				setUserStars(rating);
			}
		}
		super.onClick(src);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a tweet composer that returns RESULT_OK counts. It logs a tweet-submit analytics
		// event and reports both a TWEET and a SHARE_CONTENT loyalty action.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
			// track this tweet event
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}
	
	@Override
	public void shareOnFacebook() {
		// In canned mode the share is only shown as done: a thank-you popup appears, and no
		// analytics event or dialog follows.
		if (Config.CANNED) {
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			return;
		}
		String analyticsEvent = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), analyticsEvent);
		
		String picture = getResources().getString(R.string.facebook_url_default_image);

		Bundle params = new Bundle();
		params.putString("link", data.social.url);
		params.putString("name", data.name);
		params.putString("description", data.social.facebook);
		params.putString("picture", picture);
		
		// The link dialog opens only when the SDK says it can show link content; otherwise only
		// the analytics event is recorded.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(data.social.url))
					.build();
			shareDialog.show(linkContent);
		}
	}
	
	@Override
	public void shareInEmail() {
		// Sends an email chooser. The subject comes from resources, and the body is the social
		// text and URL joined by a space.
		String analyticsEvent = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), analyticsEvent);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String email = "";
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
		String emailSubject = getResources().getString(R.string.news_email_share_subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		String emailText = data.social.text + " " + data.social.url;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String analyticsEvent = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), analyticsEvent);
		// Opens the messaging app with the social text and URL, joined by a space, as the message
		// body.
		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", "");
		String smsBody = data.social.text + " " + data.social.url;
		smsIntent.putExtra("sms_body", smsBody);
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}
	
	@Override
	public void systemShare() {
		// The system share logs a fixed event code and puts the text and URL on separate lines;
		// passing a null title gives the chooser its default heading.
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), "SYS_SHR");
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, data.social.text + "\n" + data.social.url);
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, null));
	}

	/**
	 * Every analytics event on this screen uses the pick id as its minor string, so events are
	 * grouped per pick.
	 */
	@Override
	public String getAnalyticsMinorString() {
		return pickId;
	}
	
	private void loadRatedPicks() {
		// Reads the rated-picks XML from private preferences. An empty or missing value becomes an
		// empty root element, which parses to no "Pick" children, so hasBeenRated returns false.
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		rated_id_string = preferences.getString(PREF_RATED_IDS, "");
		DLog.v("Rated string: " + rated_id_string);
		if (rated_id_string.length() == 0)
			rated_id_string = "<RatedPicks></RatedPicks>";
		
		Node ratedIdsNode = NodeFactory.nodeFromBytes(rated_id_string.getBytes());
		ratedIds = ratedIdsNode.getChildrenWithName("Pick");
	}
	
	/**
	 * Puts the new node directly after the opening tag, so the newest rating comes first. Example:
	 * "<RatedPicks></RatedPicks>" plus "<Pick>123:R</Pick>" gives
	 * "<RatedPicks><Pick>123:R</Pick></RatedPicks>". commit writes synchronously. The ratedIds
	 * list is not reparsed; the rated flag set by the caller takes its place.
	 */
	private void addRatedPick(String node) {
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		rated_id_string = rated_id_string.replace("<RatedPicks>", "<RatedPicks>" + node);
		editor.putString(PREF_RATED_IDS, rated_id_string);
		editor.commit();
	}
	
	/**
	 * Scans entries written as "id:rating" and stops at the first id equal to the given one.
	 * Because addRatedPick puts new entries first, the newest entry wins if an id appears twice.
	 * On a match it also sets this.rating from the stored text, so populateViews can draw the
	 * user's earlier stars.
	 */
	private boolean hasBeenRated(ArrayList<Node> nodes, String id) {
		Iterator<Node> iter = nodes.iterator();
		while (iter.hasNext()) {
			Node n = iter.next();
			DLog.v("Node text found: " + n.text);
			String[] split = n.text.split(":");
			String pid = split[0];
			String rating = split[1];
			DLog.v("Pick id: " + pid + " rating: " + rating);
			if (id.equals(pid)) {
				this.rating = Rating.Stars.fromString(rating);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the spinner on the calling thread and moves the network request to a new thread, so
	 * the UI thread is not blocked while the POST runs.
	 */
	private void sendRating() {
		sending = true;
		postShowSpinner();
		Thread t = new Thread() {
			public void run() {
				sendAsync();
			}
		};
		t.start();
	}
	
	
	private void sendAsync() {
		// The URL is the rate path, then the pick's data.id, then a rating query. Example: path P,
		// id 123 and network string R give "P123?rating=R".
		String url = BaseConfig.urlWithPath(this.getResources().getString(R.string.LOADING_PATH_DRAFT_PICK_RATE)) + data.id + "?rating=" + rating.toNetworkString();
		DLog.v("Sending rating to: " + url);
		Connection connection = ConnectionFactory.getConnection(
				url, 
				ConnectionFactory.RequestMethod.POST,
				null,
				null,
				null,
				true,
				false,
				true);
		
		// Only HTTP 200 counts as success; any other code goes to the failure path. Both outcomes
		// go back to the UI thread, because their handlers touch views and show popups.
		if (connection.code == HttpURLConnection.HTTP_OK) {
			runOnUiThread(new Runnable() {
				public void run() {
					onSendSuccess();
				}
			});
		}
		else {
			final int code = connection.code;
			runOnUiThread(new Runnable() {
				public void run() {
					onSendFailure();
				}
			});
		}
	}
	
	/**
	 * The order matters: the spinner is hidden, the rating is saved so it survives restarts, the
	 * stars are locked, and rated is set before refresh. Whatever refresh fills in then sees the
	 * pick as rated. The stored id is data.id, while onCreate looks up pickId, so the record is
	 * only found again when those two match.
	 */
	private void onSendSuccess() {
		Popup.popup(this, "Rating Sent", "Thank you for rating this draft pick!");
		endSend();
		
		String ratingNode = "<Pick>" + data.id + ":" + rating.toNetworkString() + "</Pick>";
		addRatedPick(ratingNode);
		
		enableRating(false);
		
		rated = true;
		setRated();
		refresh(false);
	}
	
	private void onSendFailure() {
		// On failure rated stays false and the stars stay enabled, so the user can submit again.
		Popup.serverError(this);
		endSend();
	}
	
	private void endSend() {
		// Hides the spinner and clears the sending flag. Both the success and the failure paths
		// call it.
		postHideSpinner();
		sending = false;
	}
	
	/**
	 * Locks rating out for good on this screen: the button is relabeled, disabled and removed from
	 * the layout.
	 */
	private void setRated() {
		((Button)rateButton).setText("RATED");
		rateButton.setEnabled(false);
		rateButton.setVisibility(View.GONE);
	}

	/**
	 * Maps the half-step average to the five small star icons. Whole steps fill stars completely,
	 * and a .5 step makes the next star half full. Example: STARS_3_5 gives three full stars, a
	 * half fourth and an empty fifth. A constant not listed here leaves the icons as they were.
	 */
	private void setAverageStars(View root, Rating.Stars stars) {
		switch (stars) {
		case STARS_0_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_0_5:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_half);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_1_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_1_5:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_half);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_2_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_2_5:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_half);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_3_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_3_5:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_half);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_4_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
			break;
		case STARS_4_5:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_half);
			break;
		case STARS_5_0:
			format.formatImageView(root, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
			format.formatImageView(root, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_full);
			break;
		}
	}
	
	/**
	 * Draws the user's own choice with the large star icons, looked up by the same ids as rate1 to
	 * rate5. Only whole values have cases, because the five taps can only choose whole stars; a
	 * half value matches nothing and leaves the icons unchanged.
	 */
	private void setUserStars(Rating.Stars stars) {
		switch (stars) {
		case STARS_0_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
			break;
		case STARS_1_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
			break;
		case STARS_2_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
			break;
		case STARS_3_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
			break;
		case STARS_4_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
			break;
		case STARS_5_0:
			format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
			format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_full);
			break;
		}
	}

	/**
	 * Uses the player's name as the tracked page detail, so it must only be called after data has
	 * loaded.
	 */
	@Override
	protected String getAdobePageDetail() {
		return data.name;
	}

	/**
	 * This screen adds no extra tracking variables, so an empty map is returned.
	 */
	@Override
	public HashMap<String, String> getLoadedAdobeExtraVars() {
		return new HashMap<String, String>();
	}

}
