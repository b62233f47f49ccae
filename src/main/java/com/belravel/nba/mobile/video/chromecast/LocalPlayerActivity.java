/*
 * A holding screen that shows the item's title until a cast session is usable, then sends the
 * video to the receiver and hands over to ChromecastExpandedControlsActivity. Two paths reach
 * castMedia: onResume, when the inherited session is already connected, and the session listener,
 * when a session starts or resumes. The analytics names come from the IMA player's extras and are
 * reported unchanged.
 */
package com.belravel.nba.mobile.video.chromecast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

/**
 * Casts a video: once a cast session is connected (the cast button of the menu starts one), the
 * item is loaded on the cast device and the expanded controls open in place of this screen.
 */
public class LocalPlayerActivity extends YinzActivity {

	public static final String EXTRA_MEDIA_ITEM = "chromecast plyaer activity media item extra";

	private MediaItem mediaItem;
	private String analyticsMajorRes;
	private String analyticsMinorRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves mediaItem null. The screen then shows an empty title and
		// castMedia loads nothing.
		mediaItem = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
		analyticsMajorRes = getIntent().getStringExtra(ImaVideoPlayerActivity.EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = getIntent().getStringExtra(ImaVideoPlayerActivity.EXTRA_ANALYTICS_MINOR_RES);
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setText(mediaItem != null ? mediaItem.title : "");
		setContentView(title);
		setTitle(mediaItem != null ? mediaItem.title : "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// currentCastSession is inherited. When casting was connected before this screen opened,
		// the load happens here without waiting for a session callback.
		if (currentCastSession != null && currentCastSession.isConnected()) {
			castMedia(currentCastSession);
		}
	}

	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}

	@Override
	public String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}

	@Override
	protected SessionManagerListener getChromcastSessionManagerListener() {
		// Only sessions that start or resume lead to casting; failures, endings and suspensions
		// leave the title screen up.
		return new SessionManagerListener<Session>() {
			@Override public void onSessionStarting(Session session) { }
			@Override public void onSessionStarted(Session session, String sessionId) { onConnected(session); }
			@Override public void onSessionStartFailed(Session session, int error) { }
			@Override public void onSessionEnding(Session session) { }
			@Override public void onSessionEnded(Session session, int error) { }
			@Override public void onSessionResuming(Session session, String sessionId) { }
			@Override public void onSessionResumed(Session session, boolean wasSuspended) { onConnected(session); }
			@Override public void onSessionResumeFailed(Session session, int error) { }
			@Override public void onSessionSuspended(Session session, int reason) { }
		};
	}

	private void onConnected(Session session) {
		// The options menu, which holds the cast button, is rebuilt for the new connection state
		// before any load.
		invalidateOptionsMenu();
		if (session instanceof CastSession) {
			castMedia((CastSession) session);
		}
	}

	private void castMedia(CastSession session) {
		RemoteMediaClient client = session.getRemoteMediaClient();
		// With no remote client yet, no item or no stream URL, nothing is sent and the screen
		// stays open.
		if (client == null || mediaItem == null || TextUtils.isEmpty(mediaItem.url)) {
			return;
		}
		MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		metadata.putString(MediaMetadata.KEY_TITLE, mediaItem.title);
		if (!TextUtils.isEmpty(mediaItem.getImageUrl())) {
			metadata.addImage(new WebImage(Uri.parse(mediaItem.getImageUrl())));
		}
		// Live items are sent as STREAM_TYPE_LIVE and all others as buffered. The content type is
		// always video/mp4, whatever the URL's format.
		MediaInfo info = new MediaInfo.Builder(mediaItem.url)
				.setStreamType(mediaItem.live_event ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType("video/mp4")
				.setMetadata(metadata)
				.build();
		// Autoplay makes the receiver start playback on load without a separate play command.
		client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true).build());
		startActivity(new Intent(this, ChromecastExpandedControlsActivity.class));
		// Finishing removes this screen, so Back from the expanded controls skips it.
		finish();
	}
}
