/*
 * Carries out the Shareable actions for one screen: each share method logs an analytics event
 * under the configured major and minor names, then hands the current ShareData's text and url to
 * the Facebook share dialog, an email or SMS composer, or the system share sheet. setShareData
 * must be called before any share action, since every path except the canned Facebook popup reads
 * mShareData. Completed tweets are counted only when the hosting activity forwards its
 * onActivityResult here with the matching request code.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

public class ShareLauncher implements Shareable {
	
	private String mAnalyticsMajor;
	private String mAnalyticsMinor;
	
	private final YinzActivity mActivity;
	private ShareData mShareData;

	/**
	 * Must equal the request code the tweet screen was started with, or onActivityResult ignores
	 * the result; defaults to 100 unless setTweetRequestCode changes it.
	 */
	private int mTweetRequestCode = 100;
	
	public ShareLauncher(YinzActivity activity, String analyticsMajor, String analyticsMinor) {
		mActivity = activity;
		mAnalyticsMajor = analyticsMajor;
		mAnalyticsMinor = analyticsMinor;
	}

	@Override
	public void shareOnFacebook() {
		// In canned mode only a confirmation popup appears; no analytics event is sent and nothing
		// is posted.
		if (Config.CANNED == true) {
			Popup.popup(mActivity, "Posted to Facebook", "Thanks for sharing on Facebook!");
		} else {
			String minor = mActivity.getString(R.string.analytics_event_minor_facebook_submit);
			AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, minor);

			String imgUrl = mShareData.getImageUrl();

			if ((imgUrl == null) || (imgUrl.length() == 0)) {
				imgUrl = mActivity.getString(R.string.facebook_url_default_image);
			}

			// If the dialog cannot show link content the method ends quietly, after the analytics
			// event has already been logged.
			if (ShareDialog.canShow(ShareLinkContent.class)) {

				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(mShareData.getSocial().url))
						.build();

				// Only the share url goes into the content; the activity's share dialog does the
				// posting.
				mActivity.shareDialog.show(content);
			}
		}
	}

	@Override
	public void shareInEmail() {
		String minor = mActivity.getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, minor);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.news_email_share_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + " " + mShareData.getSocial().url);

		// The chooser lets the user pick any app that accepts the send intent.
		mActivity.startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String minor = mActivity.getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, minor);

		String text = mShareData.getSocial().text + " "
				+ ((mShareData.getSocial().text.contains(mShareData.getSocial().url))?"":mShareData.getSocial().url);

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.putExtra("sms_body", text);
		intent.setData(Uri.parse("smsto:"));// This ensures only SMS apps respond

		// Launching only when an app resolves avoids ActivityNotFoundException on devices with no
		// SMS app.
		if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void systemShare() {
		String minor = "SYS_SHR";
		AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, minor);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		// A newline separates text and url here, unlike the space used for email and SMS.
		sendIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + "\n" + mShareData.getSocial().url);
		sendIntent.setType("text/plain");

		// Verify the intent will resolve to at least one activity
		if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			// A null title leaves the chooser with the system's default heading.
			mActivity.startActivity(Intent.createChooser(sendIntent, null));
		}
	}

	public void setTweetRequestCode(int tweetRequestCode) {
		mTweetRequestCode = tweetRequestCode;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a completed tweet is reported as both a tweet and a content share
		if (requestCode == mTweetRequestCode) {
			// Canceled or failed tweet results are ignored, so only completed tweets earn loyalty
			// actions.
			if (resultCode == Activity.RESULT_OK) {
				String minor = mActivity.getString(R.string.analytics_event_minor_tweet_submit);
				AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, minor);
				LegacyLoyaltyManager.reportAction(mActivity,  new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
				LegacyLoyaltyManager.reportAction(mActivity,  new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}

	/**
	 * Replaces the content used by every later share call.
	 */
	public void setShareData(ShareData data) {
		mShareData = data;
	}

	/**
	 * Later events use the new name; events already sent keep the old one.
	 */
	public void setAnalyticsMinor(String analyticsMinor) {
		mAnalyticsMinor = analyticsMinor;
	}

	public void setAnalyticsMajor(String analyticsMajor) {
		this.mAnalyticsMajor = analyticsMajor;
	}
}
