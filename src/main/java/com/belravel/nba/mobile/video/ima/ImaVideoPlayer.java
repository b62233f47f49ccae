/*
 * Shares one video view between IMA ad playback and the content stream. init must run before the
 * getters are handed to the SDK, because it registers the view callback and builds the ad player
 * and the content progress provider, which stay null until then. mIsAdDisplayed decides whether
 * view events go to the SDK callbacks or to content completion. mContentStarted and mSavedPosition
 * let content resume where it stopped. While an ad plays, a runnable on the main thread reports
 * its progress to the SDK.
 */
package com.belravel.nba.mobile.video.ima;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the preroll ad and then the content through one {@link VideoPlayerInterface}. The IMA SDK
 * drives the ad through {@link #getVideoAdPlayer()}; the {@link ImaController} switches between ad
 * and content with {@link #pauseContentForAdPlayback()} and {@link #resumeContentAfterAdPlayback()}.
 */
public class ImaVideoPlayer {

	public interface OnContentCompleteListener {
		void onContentComplete();
	}

	public interface OnAdCompleteListener {
		void onAdComplete();
	}

	/**
	 * Progress is reported four times a second. Every post of the updater is preceded by
	 * removeCallbacks, so only one loop runs at a time.
	 */
	private static final long AD_PROGRESS_INTERVAL_MS = 250;

	private final VideoPlayerInterface mVideoPlayer;
	private final ViewGroup mAdUiContainer;
	// Live streams (buffered) are not seeked back to a saved position.
	private final boolean mEnableBuffering;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the callbacks the SDK registers through the ad player; every ad event from the view is
	 * broadcast to all of them.
	 */
	private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>(1);

	private VideoAdPlayer mVideoAdPlayer;
	private ContentProgressProvider mContentProgressProvider;
	private VideoPlayerInterface.PlayerCallback mPlayerCallback;
	private OnContentCompleteListener mOnContentCompleteListener;
	private OnAdCompleteListener mOnAdCompleteListener;

	private String mContentVideoUrl;
	private Map<String, String> mContentHeaders;
	private AdMediaInfo mCurrentAd;
	/**
	 * True from playAd until resumeContentAfterAdPlayback or tearDown.
	 */
	private boolean mIsAdDisplayed;
	/**
	 * True once content has been loaded into the view. Content completion and tearDown clear it,
	 * so the next resume reloads from the URL.
	 */
	private boolean mContentStarted;
	private int mSavedPosition;

	private final Runnable mAdProgressUpdater = new Runnable() {
		@Override
		public void run() {
			if (!mIsAdDisplayed) {
				return;
			}
			VideoProgressUpdate progress = mVideoAdPlayer.getAdProgress();
			for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
				callback.onAdProgress(mCurrentAd, progress);
			}
			mHandler.postDelayed(this, AD_PROGRESS_INTERVAL_MS);
		}
	};

	public ImaVideoPlayer(VideoPlayerInterface videoPlayer, ViewGroup adUiContainer, boolean enableBuffering) {
		mVideoPlayer = videoPlayer;
		mAdUiContainer = adUiContainer;
		mEnableBuffering = enableBuffering;
	}

	/**
	 * Listens to the view and builds the ad player and the content progress provider the SDK asks
	 * for.
	 */
	public void init() {
		mPlayerCallback = new VideoPlayerInterface.PlayerCallback() {
			@Override
			public void onPlay() {
				// Content playback fires onPlay and onPrepared too; these checks keep such events
				// from reaching the SDK.
				if (mIsAdDisplayed) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onPlay(mCurrentAd);
					}
				}
			}

			@Override
			public void onPrepared() {
				if (mIsAdDisplayed) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onLoaded(mCurrentAd);
					}
				}
			}

			@Override
			public void onCompleted() {
				// With an ad displayed, completion means the ad ended. Otherwise the content
				// ended: mContentStarted is cleared, every SDK callback gets onContentComplete,
				// and then the host listener is told.
				if (mIsAdDisplayed) {
					mHandler.removeCallbacks(mAdProgressUpdater);
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onEnded(mCurrentAd);
					}
				} else {
					mContentStarted = false;
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onContentComplete();
					}
					if (mOnContentCompleteListener != null) {
						mOnContentCompleteListener.onContentComplete();
					}
				}
			}

			@Override
			public void onError() {
				// Content errors are not reported. An ad error stops the progress loop and then
				// goes to the SDK.
				if (mIsAdDisplayed) {
					mHandler.removeCallbacks(mAdProgressUpdater);
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onError(mCurrentAd);
					}
				}
			}
		};
		mVideoPlayer.addPlayerCallback(mPlayerCallback);

		mVideoAdPlayer = new VideoAdPlayer() {
			@Override
			public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
				mCurrentAd = adMediaInfo;
				mVideoPlayer.setVideoPath(adMediaInfo.getUrl());
			}

			@Override
			public void playAd(AdMediaInfo adMediaInfo) {
				// The same AdMediaInfo while an ad is displayed counts as a resume and is reported
				// with onResume. A new ad is not, because its onPlay reaches the SDK from the
				// view.
				boolean resumed = mIsAdDisplayed && adMediaInfo == mCurrentAd;
				mCurrentAd = adMediaInfo;
				mIsAdDisplayed = true;
				mVideoPlayer.play();
				if (resumed) {
					for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
						callback.onResume(adMediaInfo);
					}
				}
				mHandler.removeCallbacks(mAdProgressUpdater);
				mHandler.post(mAdProgressUpdater);
			}

			@Override
			public void pauseAd(AdMediaInfo adMediaInfo) {
				mVideoPlayer.pause();
				mHandler.removeCallbacks(mAdProgressUpdater);
				for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
					callback.onPause(adMediaInfo);
				}
			}

			@Override
			public void stopAd(AdMediaInfo adMediaInfo) {
				mHandler.removeCallbacks(mAdProgressUpdater);
				mVideoPlayer.stopPlayback();
			}

			@Override
			public void release() {
				mHandler.removeCallbacks(mAdProgressUpdater);
			}

			@Override
			public void addCallback(VideoAdPlayerCallback callback) {
				mAdCallbacks.add(callback);
			}

			@Override
			public void removeCallback(VideoAdPlayerCallback callback) {
				mAdCallbacks.remove(callback);
			}

			@Override
			public VideoProgressUpdate getAdProgress() {
				// Until the view knows its duration (zero or less), the SDK gets
				// VIDEO_TIME_NOT_READY rather than a progress of 0 of 0.
				if (!mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
				return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoPlayer.getDuration());
			}

			@Override
			public int getVolume() {
				return 100;
			}
		};

		mContentProgressProvider = new ContentProgressProvider() {
			@Override
			public VideoProgressUpdate getContentProgress() {
				// Progress is withheld during ads, so ad time is never reported as content time.
				if (mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
				return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoPlayer.getDuration());
			}
		};
	}

	public VideoAdPlayer getVideoAdPlayer() {
		return mVideoAdPlayer;
	}

	public ViewGroup getAdUiContainer() {
		return mAdUiContainer;
	}

	public ContentProgressProvider getContentProgressProvider() {
		return mContentProgressProvider;
	}

	public void setOnContentCompleteListener(OnContentCompleteListener listener) {
		mOnContentCompleteListener = listener;
	}

	public void setOnAdCompleteListener(OnAdCompleteListener listener) {
		mOnAdCompleteListener = listener;
	}

	public void setContentVideoPath(String videoUrl) {
		mContentVideoUrl = videoUrl;
		mContentHeaders = null;
	}

	public void setContentVideoPath(String videoUrl, Map<String, String> headers) {
		mContentVideoUrl = videoUrl;
		mContentHeaders = headers;
	}

	/**
	 * The ad takes the view over: the content position is kept for when it comes back.
	 */
	public void pauseContentForAdPlayback() {
		// The position is saved only for content that has started; before the first content load,
		// the earlier saved value stays.
		if (mContentStarted) {
			mSavedPosition = mVideoPlayer.getCurrentPosition();
		}
		mVideoPlayer.stopPlayback();
	}

	/**
	 * The ad is over (or failed): the content is loaded into the view and played from where it
	 * stood, and the ad-complete listener is told.
	 */
	public void resumeContentAfterAdPlayback() {
		mHandler.removeCallbacks(mAdProgressUpdater);
		mIsAdDisplayed = false;
		// Content is loaded only on its first start. While mContentStarted stays true, the view is
		// left as it is and only the listener below is told.
		if (TextUtils.isEmpty(mContentVideoUrl)) {
			DLog.v("ImaVideoPlayer", "No content video url set");
		} else if (!mContentStarted) {
			// Headers set by the two-argument setContentVideoPath go with the URI. Setting the
			// path without headers clears any earlier ones.
			if (mContentHeaders != null) {
				mVideoPlayer.setVideoURI(Uri.parse(mContentVideoUrl), mContentHeaders);
			} else {
				mVideoPlayer.setVideoPath(mContentVideoUrl);
			}
			mContentStarted = true;
			// A content stopped at 42000 ms is moved back to 42000 before play; a saved 0 means a
			// fresh start.
			if (!mEnableBuffering && mSavedPosition > 0) {
				mVideoPlayer.seekTo(mSavedPosition);
			}
			mVideoPlayer.play();
		}
		if (mOnAdCompleteListener != null) {
			mOnAdCompleteListener.onAdComplete();
		}
	}

	public int getCurrentPosition() {
		return mVideoPlayer.getCurrentPosition();
	}

	public void savePosition() {
		mSavedPosition = mVideoPlayer.getCurrentPosition();
		mVideoPlayer.pause();
	}

	public void restorePosition() {
		restorePosition(mSavedPosition);
	}

	public void restorePosition(int position) {
		mSavedPosition = position;
		// During an ad the seek always happens. For content it is skipped when buffering is
		// enabled, yet play is called either way.
		if (!mEnableBuffering || mIsAdDisplayed) {
			mVideoPlayer.seekTo(position);
		}
		mVideoPlayer.play();
	}

	public void tearDown() {
		// Drops the SDK callbacks and both listeners and resets both flags, so a later resume
		// loads content from its URL. mSavedPosition is left as it was.
		mHandler.removeCallbacks(mAdProgressUpdater);
		mAdCallbacks.clear();
		mOnContentCompleteListener = null;
		mOnAdCompleteListener = null;
		mIsAdDisplayed = false;
		mContentStarted = false;
	}
}
