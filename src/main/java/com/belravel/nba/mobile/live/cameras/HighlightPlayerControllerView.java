/*
 * Drives a highlight replay player through the MediaPlayerControl interface as an overlay that
 * adds itself to an anchor ViewGroup on show and removes itself on hide. A MessageHandler runs two
 * jobs: FADE_OUT hides the controller after a timeout, and SHOW_PROGRESS refreshes the seek bar
 * about once per second of playback while it is showing. A static Mode picks which buttons are
 * visible each time show runs, and notifications, clicks and seeks move it between states. A
 * camera-angle picker slides in and out with two ObjectAnimators, and hide does nothing while the
 * picker is open. setAnchorView has to run before show or setCameraAngleData, because it inflates
 * the child views those methods use.
 */
package com.belravel.nba.mobile.live.cameras;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements its own click, thumbnail and animator listeners, so one instance receives every
 * callback the controller needs.
 */
public class HighlightPlayerControllerView extends FrameLayout implements View.OnClickListener, ImageCache.ImageCacheListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

	/**
	 * Message what codes for the handler; the timeouts are in milliseconds, and NO_TIMEOUT makes
	 * show skip scheduling a fade.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int NO_TIMEOUT = 0;

	private View rootView;
	private ViewGroup anchor;
	private LinearLayout cameraAngleList;
	private RelativeLayout cameraLayout;
	/**
	 * Flipped only in onAnimationEnd; while true, hide returns without removing the controller.
	 */
	private boolean anglePickerVisible = false;
	
	/**
	 * Maps each angle to its thumbnail ImageView so onImageRetreived can fill the row for a
	 * finished download; rebuilt by setCameraAngleData.
	 */
	private Map<CameraAngle, ImageView> thumbMap;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; setProgress and the progress loop
	 * stand aside so the thumb does not jump under the finger.
	 */
	private boolean dragging;
	private View prevButton;
	private View nextButton;
	private View overlay;
	private View pauseButton;
	private View ffwButton;
	private View replayControls;
	private ImageView pauseButtonIcon;
	private View restartButton;
	/**
	 * Decides whether the fast-forward and restart buttons are shown when the views are
	 * initialised.
	 */
	private boolean useFastForward;
	private View cameraButton;
	/**
	 * Maps each inflated angle row to its angle; onClick uses it to recognise angle taps and
	 * selectButtonView walks its keys.
	 */
	private Map<View, CameraAngle> buttonMap;
	private MediaPlayerControl player;
	private SeekBar progressBar;
	private ObjectAnimator moveCameraLayoutUp;
	private ObjectAnimator moveCameraLayoutDown;

	/**
	 * Static, so every instance shares one mode and it outlives any single view; a new instance
	 * starts in whatever mode the last one left.
	 */
	private static Mode currentMode = Mode.LOADING;
	/**
	 * Holds this view only weakly, so pending delayed messages do not keep it alive.
	 */
	private Handler handler;
	private Context context;
	private boolean showing;

	protected ViewFormatter format;

	public HighlightPlayerControllerView(Context context) {
		// Fast forward and restart are enabled by default.
		this(context, true);
	}
	
	public HighlightPlayerControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighlightPlayerControllerView(Context context, boolean useFastForward) {
		super(context);
		this.context = context;
		this.useFastForward = useFastForward;
		handler = new MessageHandler(this);
		format = new ViewFormatter();
	}

	/**
	 * Re-binds child references only when makeControllerView has already inflated the root.
	 */
	public void onFinishInflate() {
		if (rootView != null) {
			initControllerView(rootView);
		}
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		// Refreshes the icon at once; updatePausePlay returns early until the views and a valid
		// player exist.
		updatePausePlay();
	}

	public void setAnchorView(ViewGroup view) {
		anchor = view;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Clears earlier children so repeated calls do not stack several controller layouts.
		removeAllViews();
		View v = makeControllerView();
		addView(v, frameParams);
	}

	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflate.inflate(R.layout.highlight_player_controller, null);
		// Background taps reach onClick, where they hide the controller or close an open picker.
		rootView.setOnClickListener(this);
		initControllerView(rootView);
		return rootView;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	@SuppressWarnings("deprecation")
	public void show(int timeout) {
		// The showing flag ensures the view is added to the anchor only once; everything after
		// this block runs on every call.
		if (!showing && anchor != null) {
			setProgress();
			if (pauseButton != null)
				pauseButton.requestFocus();
			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			anchor.addView(this, tlp);
			showing = true;
		}

		disableUnsupportedButtons();
		updatePausePlay();

		// Restarts the progress loop; hide removes pending SHOW_PROGRESS messages, so each new
		// show has to start it again.
		handler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = handler.obtainMessage(FADE_OUT);
		// Removing the old fade first restarts the timer from this call; for example, show(3000)
		// followed two seconds later by show(1000) hides one second after the second call.
		if (timeout != 0 && currentMode != Mode.END) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() {
		// Both an anchor and a closed picker are required; a failed removeView is logged and
		// showing is still cleared.
		if (anchor != null && !anglePickerVisible) {
			try {
				anchor.removeView(this);
				handler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				DLog.e("MediaController already removed", ex);
			}
			showing = false;
		}
	}

	private void initControllerView(View v) {
		cameraLayout = (RelativeLayout) v.findViewById(R.id.highlight_player_camera_layout);
	
		// The negative top margin shifts the camera layout up by the picker height;
		// moveCameraLayoutDown translates it back by the same amount, e.g. 120 px gives margin
		// -120 and translationY 0 to 120.
		int totalHeight = (int) getResources().getDimension(R.dimen.highlight_player_angle_picker_height);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
		params.setMargins(0, totalHeight * -1, 0, 0);
		cameraLayout.setLayoutParams(params);
		cameraLayout.invalidate();
		
		cameraButton = v.findViewById(R.id.highlight_player_camera_button);
		cameraButton.setOnClickListener(this);
		
		cameraAngleList = (LinearLayout) v.findViewById(R.id.highlight_player_angle_picker_list);
		
		// These animators belong to this instance and point to its own cameraLayout.
		moveCameraLayoutDown = ObjectAnimator.ofFloat(cameraLayout, "translationY", 0, totalHeight);
		// Both animators report to this view: each frame relays out the anchor, and the end
		// toggles anglePickerVisible.
		moveCameraLayoutDown.addListener(this);
		moveCameraLayoutDown.addUpdateListener(this);
		moveCameraLayoutUp = ObjectAnimator.ofFloat(cameraLayout, "translationY", totalHeight, 0);
		moveCameraLayoutUp.addListener(this);
		moveCameraLayoutUp.addUpdateListener(this);
		
		pauseButton = v.findViewById(R.id.highlight_player_pause_button);
		pauseButtonIcon = (ImageView) v.findViewById(R.id.highlight_player_pause_button_icon);
		
		// Optional views are looked up with null checks, while the camera button and list are used
		// without one.
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(this);
		}
		
		replayControls = v.findViewById(R.id.highlight_player_replay_controls);
		
		ffwButton = v.findViewById(R.id.highlight_player_ffw_button);
		if (ffwButton != null) {
			ffwButton.setOnClickListener(this);
			ffwButton.setVisibility(useFastForward?VISIBLE:GONE);
		}
		
		restartButton = v.findViewById(R.id.highlight_player_restart_button);
		if (restartButton != null) {
			restartButton.setOnClickListener(this);
			restartButton.setVisibility(useFastForward?VISIBLE:GONE);
		}
		
		prevButton = v.findViewById(R.id.highlight_player_prev_item);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
			prevButton.setVisibility(GONE);
		}
		
		overlay = v.findViewById(R.id.highlight_player_overlay);

		nextButton = v.findViewById(R.id.highlight_player_next_item);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
			nextButton.setVisibility(GONE);
		}
		
		progressBar = (SeekBar) v.findViewById(R.id.highlight_player_progress_bar);
		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(seekListener);
			// A max of 1000 makes progress per mille of duration, the scale both setProgress and
			// onProgressChanged use.
			progressBar.setMax(1000);
		}
	}

	public void setCameraAngleData(CameraData cameraAngleData) {
		// A new angle set resets the mode to START, so the next show displays only the camera
		// button.
		currentMode = Mode.START;

		cameraAngleList.removeAllViews();
		buttonMap = new HashMap<View, CameraAngle>();
		thumbMap = new HashMap<CameraAngle, ImageView>();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(CameraAngle angle : cameraAngleData) {
			View v = inflater.inflate(R.layout.camera_angle_item, null);
			format.formatTextView(v, R.id.camera_angle_item_text, angle.title);
			format.formatImageView(v, R.id.camera_angle_item_thumb, angle.thumb);
			thumbMap.put(angle, (ImageView) v.findViewById(R.id.camera_angle_item_thumb));
			// The angle is passed as the caller so that onImageRetreived can cast it back and find
			// the row.
			ThumbnailCache.retreiveImage(handler, angle.thumbUrl, this, angle);
			v.setOnClickListener(this);
			buttonMap.put(v, angle);
			cameraAngleList.addView(v);
		}
		
		// Selects the first row; with no angles getChildAt returns null and every row stays
		// unselected.
		selectButtonView(cameraAngleList.getChildAt(0));
	}

	/*
	 * There are two scenarios that can trigger the seekbar listener to trigger:
	 *
	 * The first is the user using the touchpad to adjust the posititon of the
	 * seekbar's thumb. In this case onStartTrackingTouch is called followed by
	 * a number of onProgressChanged notifications, concluded by
	 * onStopTrackingTouch. We're setting the field "dragging" to true for the
	 * duration of the dragging session to avoid jumps in the position in case
	 * of ongoing playback.
	 *
	 * The second scenario involves the user operating the scroll ball, in this
	 * case there WON'T BE onStartTrackingTouch/onStopTrackingTouch
	 * notifications, we will simply apply the updated position without
	 * suspending regular updates.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the controller up for the whole drag, and removing
			// SHOW_PROGRESS stops the loop from moving the thumb.
			show(3600000);
			dragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (player == null || !player.isValid()) {
				return;
			}

			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long duration = player.getDuration();
			// Long arithmetic maps per mille to a position, e.g. duration 90000 and progress 250
			// give 90000 * 250 / 1000 = 22500.
			long newposition = (duration * progress) / 1000L;
			player.seekTo((int) newposition);
			// Seeking leaves END, so the next show hides the overlay and brings the pause button
			// back.
			currentMode = Mode.PLAYING;
		}

		public void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			setProgress();
			updatePausePlay();
			// A short timeout lets the controller fade one second after the drag ends.
			show(1000);

			// Ensure that progress is properly updated in the future.
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	public void notifySurfacePrepared() {
		// Playback is ready, so PLAYING controls are shown with the default timeout.
		currentMode = Mode.PLAYING;
		show();
	}

	public void notifyEndOfStream() {
		DLog.v("End of stream reached");
		// END with NO_TIMEOUT keeps the controller up; the FADE_OUT handler also refuses to hide
		// in END.
		currentMode = Mode.END;
		show(NO_TIMEOUT);
	}

	private void disableUnsupportedButtons() {
		disableUnsupportedButtons(false, false);
	}

	/**
	 * Each mode sets the visibility of the overlay, the camera, navigation and pause buttons, and
	 * the replay controls; with no player nothing changes.
	 */
	private void disableUnsupportedButtons(boolean highlightEnded, boolean highlightStarted) {
		if (player == null) {
			return;
		}
		
	    switch(currentMode) {
	    case LOADING:
			overlay.setVisibility(GONE);
			cameraButton.setVisibility(GONE);
			prevButton.setVisibility(GONE);
			nextButton.setVisibility(GONE);
			pauseButton.setVisibility(GONE);
			replayControls.setVisibility(GONE);
	    	break;
	    case START:
			overlay.setVisibility(GONE);
			cameraButton.setVisibility(VISIBLE);
			prevButton.setVisibility(GONE);
			nextButton.setVisibility(GONE);
			pauseButton.setVisibility(GONE);
			replayControls.setVisibility(GONE);
	    	break;
	    case PLAYING:
			overlay.setVisibility(GONE);
			cameraButton.setVisibility(VISIBLE);
			prevButton.setVisibility(GONE);
			nextButton.setVisibility(GONE);
			pauseButton.setVisibility(VISIBLE);
			replayControls.setVisibility(VISIBLE);
	    	break;
	    case END:
			overlay.setVisibility(VISIBLE);
			cameraButton.setVisibility(VISIBLE);
			// Navigation buttons appear only in END, and each only when the player reports a
			// matching highlight id.
			formatPrevButton(player.getPreviousHighlightTitle(), player.getPreviousHighlightId());
			formatNextButton(player.getNextHighlightTitle(), player.getNextHighlightId());
			pauseButton.setVisibility(GONE);
			replayControls.setVisibility(VISIBLE);
	    	break;
	    }
		
	}

	private void formatPrevButton(String title, String id) {
		// A null or empty id hides the button; otherwise the title goes into the button's text
		// view and the button is shown.
		if (id == null || "".equals(id)) {
			prevButton.setVisibility(View.GONE);
		} else {
			format.formatTextView(prevButton, R.id.highlight_player_controller_nav_item_title, title);
			prevButton.setOnClickListener(this);
			prevButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void formatNextButton(String title, String id) {
		if (id == null || "".equals(id)) {
			nextButton.setVisibility(View.GONE);
		} else {
			format.formatTextView(nextButton, R.id.highlight_player_controller_nav_item_title, title);
			nextButton.setOnClickListener(this);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the current position, or 0 when the update is skipped; the handler uses the value to
	 * time its next tick.
	 */
	private int setProgress() {
		if (player == null || dragging || !player.isValid()) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercentage();
			// Times ten puts a buffer percentage on the same 0 to 1000 scale, e.g. 60 becomes 600.
			progressBar.setSecondaryProgress(percent * 10);
		}

		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, and each touch extends the visible time.
		show(DEFAULT_TIMEOUT);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(DEFAULT_TIMEOUT);
		// Returns false so trackball events keep propagating after the timer is extended.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Without a valid player every key is swallowed.
		if (player == null || !player.isValid()) {
			return true;
		}
		
		int keyCode = event.getKeyCode();
		// Only the first down event counts, so holding a key or releasing it does not toggle
		// again.
		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				doPauseResume();
				show(DEFAULT_TIMEOUT);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !player.isPlaying()) {
				player.start();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && player.isPlaying()) {
				player.pause();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// Volume keys pass straight through without showing the controller.
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and Menu hide the controller and are consumed, so they do not reach other
			// handlers.
			if (uniqueDown) {
				hide();
			}
			return true;
		}

		show(DEFAULT_TIMEOUT);
		return super.dispatchKeyEvent(event);
	}

	public void updatePausePlay() {
		if (rootView == null || pauseButton == null || player == null || !player.isValid()) {
			return;
		}

		// Shows the pause icon while playing and the play icon otherwise.
		if (player.isPlaying()) {
			pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_pause);
		} else {
			pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_play);
		}
	}

	private void doPauseResume() {
		if (player == null || !player.isValid()) {
			return;
		}

		// After a pause the controller stays up for the default timeout; after a resume it fades
		// in one second.
		if (player.isPlaying()) {
			player.pause();
			show();
		} else {
			player.start();
			show(1000);
		}
		updatePausePlay();
	}

	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (ffwButton != null) {
			ffwButton.setEnabled(enabled);
		}
		if (restartButton != null) {
			restartButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		// Re-applies the mode's visibility rules after the enabled state of the buttons changes.
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	public void onClick(final View v) {
		if (player == null || !player.isValid()) {
			return;
		}

		// Views are compared in a fixed order, and the camera button opens or closes the picker
		// from the current state, which flips only when the animation ends.
		if (cameraButton.equals(v)) {
			if (anglePickerVisible) {
				moveCameraLayoutUp.start();
			} else {
				moveCameraLayoutDown.start();
			}
		} else if (pauseButton.equals(v)) {
			doPauseResume();
		} else if (buttonMap.containsKey(v)) {
			// Picking an angle closes an open picker, marks the row, asks the player to switch,
			// and returns the mode to START.
			if (anglePickerVisible) {
				moveCameraLayoutUp.start();
			}
			CameraAngle cameraAngle = buttonMap.get(v);
			selectButtonView(v);
			player.changeCameraAngle(cameraAngle);
			currentMode = Mode.START;
		} else if (restartButton.equals(v)) {
			// Restarting seeks to zero and returns to PLAYING, then fades after one second.
			player.seekTo(0);
			currentMode = Mode.PLAYING;
			show(1000);
		} else if (ffwButton.equals(v)) {
			// Jumps 5000 ahead, e.g. 12000 becomes 17000, and refreshes the bar at once.
			int pos = player.getCurrentPosition();
			pos += 5000;
			player.seekTo(pos);
			currentMode = Mode.PLAYING;
			setProgress();

			show(DEFAULT_TIMEOUT);
		} else if (prevButton.equals(v)) {
			// LOADING hides every control on the next show until notifySurfacePrepared reports the
			// new replay.
			currentMode = Mode.LOADING;
			player.changeReplay(player.getPreviousHighlightId());
			hide();
		} else if (nextButton.equals(v)) {
			currentMode = Mode.LOADING;
			player.changeReplay(player.getNextHighlightId());
			hide();
		} else if (rootView.equals(v) && showing) {
			if (!anglePickerVisible) {
				hide();
			} else {
				moveCameraLayoutUp.start();
			}
		}
	}
	
	private void selectButtonView(View view) {
		// Marks only the matching row's text as selected and clears the rest.
		for(View v : buttonMap.keySet()) {
			View tv = v.findViewById(R.id.camera_angle_item_text);
			if (v.equals(view)) {
				tv.setSelected(true);
			} else {
				tv.setSelected(false);
			}
		}
	}

	/**
	 * Every call is gated by isValid; positions and durations share one unit, which the 5000 step
	 * and one-second tick treat as milliseconds.
	 */
	public interface MediaPlayerControl {

		boolean isValid();

		int getCurrentPosition();

		int getDuration();

		boolean isPlaying();

		void seekTo(int pos);

		void start();

		void pause();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		void changeCameraAngle(CameraAngle cameraAngle);
		
		void changeReplay(String id);

		String getPreviousHighlightTitle();

		String getPreviousHighlightId();

		String getNextHighlightTitle();

		String getNextHighlightId();
		
	}

	private static class MessageHandler extends Handler {
		private final WeakReference<HighlightPlayerControllerView> viewRef;

		MessageHandler(HighlightPlayerControllerView view) {
			viewRef = new WeakReference<HighlightPlayerControllerView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the view is collected or the player is missing or invalid.
			HighlightPlayerControllerView view = viewRef.get();
			if (view == null || view.player == null) {
				return;
			}

			if (!view.player.isValid()) {
				return;
			}

			int pos;
			switch (msg.what) {
			case FADE_OUT:
				// The fade is skipped in END so end-of-stream controls stay on screen.
				if (currentMode != Mode.END) {
					view.hide();
				}
				break;
			case SHOW_PROGRESS:
				pos = view.setProgress();
				if (!view.dragging && view.showing && view.player.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Aligns ticks to whole seconds, e.g. pos 42350 gives 42350 % 1000 = 350 and a
					// 650 ms delay; the loop stops once dragging, hidden or paused.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}

	private enum Mode {
		LOADING,
		START,
		PLAYING,
		END
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object caller) {
		CameraAngle angle = (CameraAngle) caller;
		// The bitmap is stored on the angle, so a later rebuild of the list can show it right
		// away.
		angle.thumb = image;
		// Returns early when the angle list has not been built yet.
		if (thumbMap == null) {
			return;
		}
		ImageView thumb = thumbMap.get(angle);
		format.formatImageView(thumb, image);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// After closing the flag becomes false and hide removes the controller; after opening it
		// becomes true and hide does nothing.
		anglePickerVisible = !anglePickerVisible;
		hide();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Relays out the anchor on every frame so the moving camera layout is redrawn in place.
		anchor.requestLayout();
	}

	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onAnimationStart(Animator animation) {}
	
}
