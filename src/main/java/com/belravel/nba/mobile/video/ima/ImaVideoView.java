/*
 * Sends the platform VideoView's prepare, completion, error and seek events to a list of
 * PlayerCallback objects instead of single listeners. Every constructor runs init(), which
 * installs private listeners through super, and the public listener setters throw. On prepare, a
 * new YCMediaController is moved into the video's RelativeLayout or FrameLayout parent and
 * attached. mPlaybackState, kept by start(), stopPlayback() and the completion and error handlers,
 * makes onPlay fire only when playback starts from STOPPED. Play and pause are reported to
 * AdobeManager.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.YCMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that attaches a {@link YCMediaController} once prepared and reports playback events
 * to the callbacks registered with {@link ImaVideoView#addPlayerCallback(PlayerCallback)}.
 */
public class ImaVideoView extends VideoView implements VideoPlayerInterface, MediaPlayer.OnSeekCompleteListener{


	/**
	 * Only STOPPED and PLAYING are assigned here; start() compares against STOPPED to decide
	 * whether to fire onPlay.
	 */
	private enum PlaybackState {
		STOPPED,
		PAUSED,
		PLAYING;
	}

	/**
	 * Alias of this, so the anonymous listeners in init() can reach the view directly.
	 */
	ImaVideoView videoView;
	public YCMediaController mMediaController;

	/**
	 * Callbacks are notified in insertion order by for-each loops, so a callback must not add or
	 * remove callbacks while being notified, or the loop throws ConcurrentModificationException.
	 */
	private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<>(1);
	private PlaybackState mPlaybackState;

	public MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

	public ImaVideoView(final Context context) {
		super(context);
		init();
	}

	public ImaVideoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImaVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPlaybackState = PlaybackState.STOPPED;
		videoView = this;

		// Registered through super because this class's own setOnPreparedListener throws.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// A new controller is built on every prepare, so a later prepare replaces the one
				// attached earlier.
				mMediaController = new YCMediaController(getContext());
				if (videoView.getParent() instanceof RelativeLayout) {
					RelativeLayout parent = (RelativeLayout) videoView.getParent();
					ViewGroup.LayoutParams params = parent.getLayoutParams();
					// Fixes the RelativeLayout parent at the video's current pixel height before
					// the controller bar is added to it.
					params.height = videoView.getHeight();
					parent.setLayoutParams(params);

					// The cast and the removeView call below require that the controller already
					// sits inside a FrameLayout that has a parent; that wrapper is detached and
					// re-added at the bottom of the video's parent.
					FrameLayout mediaControlLayout = (FrameLayout) mMediaController.getParent();
					RelativeLayout.LayoutParams mediaControlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mediaControlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, videoView.getId());
					((ViewGroup)mediaControlLayout.getParent()).removeView(mediaControlLayout);
					parent.addView(mediaControlLayout, mediaControlParams);
				}
				else if (videoView.getParent() instanceof FrameLayout) {
					FrameLayout parent = (FrameLayout) videoView.getParent();
					FrameLayout mediaControlLayout = (FrameLayout) mMediaController.getParent();
					FrameLayout.LayoutParams mediaControlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					mediaControlParams.gravity = Gravity.BOTTOM;
					((ViewGroup)mediaControlLayout.getParent()).removeView(mediaControlLayout);
					parent.addView(mediaControlLayout, mediaControlParams);
				}
				// The bar is hidden right after attaching, so it is not showing when playback
				// becomes ready.
				mMediaController.setAnchorView(videoView);
				mMediaController.hide();
				videoView.setMediaController(mMediaController);
				// Routes MediaPlayer seek completions to onSeekComplete, which passes them on to
				// onSeekCompleteListener; seeks that finish before the first prepare are not
				// passed on.
				mediaPlayer.setOnSeekCompleteListener(ImaVideoView.this);
				for (final PlayerCallback callback : mVideoPlayerCallbacks) {
					callback.onPrepared();
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Resets the player and reattaches the surface, then marks STOPPED so that the
				// next start() fires onPlay again.
				mediaPlayer.reset();
				mediaPlayer.setDisplay(getHolder());
				mPlaybackState = PlaybackState.STOPPED;
				for (final PlayerCallback callback : mVideoPlayerCallbacks) {
					callback.onCompleted();
				}
			}
		});
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
				mPlaybackState = PlaybackState.STOPPED;
				for (final PlayerCallback callback : mVideoPlayerCallbacks) {
					callback.onError();
				}
				// Returning true marks the error as handled, so VideoView runs no error handling
				// of its own and does not call the completion listener.
				return true;
			}
		});
	}

	/**
	 * This is not a VideoView override: the listener is only stored, and it takes effect once
	 * onPrepared has registered this view on the MediaPlayer.
	 */
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		this.onSeekCompleteListener = listener;
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		if (onSeekCompleteListener != null) {
			onSeekCompleteListener.onSeekComplete(mediaPlayer);
		}
	}

	// Listeners are managed internally; use addPlayerCallback instead.
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		throw new UnsupportedOperationException();
	}
	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void play() {
		start();
	}

	@Override
	public void pause() {
		super.pause();
		AdobeManager.trackHeartbeatVideoPause();
	}

	@Override
	public void start() {
		super.start();
		// Example: the first start() after construction sees STOPPED and fires onPlay, and a later
		// start() sees PLAYING and fires nothing. pause() leaves the state unchanged, so resuming
		// after a pause fires no onPlay, while a start() after completion, error or stopPlayback
		// does.
		PlaybackState previousState = mPlaybackState;
		mPlaybackState = PlaybackState.PLAYING;
		switch (previousState) {
			case STOPPED:
				for (final PlayerCallback callback : mVideoPlayerCallbacks) {
					callback.onPlay();
				}
				break;
			default:
				break;
		}
		// The heartbeat play event is sent on every start(), resumes included.
		AdobeManager.trackHeartbeatVideoPlay();
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		// Resetting to STOPPED makes the next start() report onPlay.
		mPlaybackState = PlaybackState.STOPPED;
	}

	@Override
	public void addPlayerCallback(final PlayerCallback callback) {
		mVideoPlayerCallbacks.add(callback);
	}

	@Override
	public void removePlayerCallback(PlayerCallback callback) {
		if (mVideoPlayerCallbacks != null) {
			mVideoPlayerCallbacks.remove(callback);
		}
	}

	@Override
	public void removeAllPlayerCallbacks() {
		if (mVideoPlayerCallbacks != null) {
			mVideoPlayerCallbacks.clear();
		}
	}

}
