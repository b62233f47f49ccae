/*
 * Plays one camera angle of a live game or of a replay on a loading activity. onCreate reads the
 * mode and ids from the intent, loadWithNode turns the loaded node into CameraData, populateViews
 * builds the surface, controller and MediaPlayer, and populate points the player at the first
 * angle and prepares it asynchronously. onPrepared starts playback and tells the controller, which
 * then drives the player back through the MediaPlayerControl methods. Changing angle resets and
 * re-prepares the same player, while changing replay resets it and reloads through the base class;
 * each switch ends one analytics page view and starts another.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;

public class HighlightPlayerActivity extends LoadingActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, 
																	   MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, HighlightPlayerControllerView.MediaPlayerControl ,
																	   MediaPlayer.OnBufferingUpdateListener {
	
	public static final String EXTRA_GAME_ID = "Highlight Player activity extra game id";
	public static final String EXTRA_REPLAY_ID = "Highlight Player extra replay id";
	public static final String EXTRA_PREV_HIGHLIGHT_ID = "Highlight Player extra prev highlight id";
	public static final String EXTRA_PREV_HIGHLIGHT_TITLE = "Highlight Player extra prev highlight title";
	public static final String EXTRA_NEXT_HIGHLIGHT_ID = "Highlight Player extra next highlight id";
	public static final String EXTRA_NEXT_HIGHLIGHT_TITLE = "Highlight Player extra next highlight title";
	
	/**
	 * Chosen once in onCreate: Replay when the intent carries EXTRA_REPLAY_ID, Live otherwise.
	 */
	private enum Mode { Live , Replay };
	
	private Mode mode;
	
	private HighlightPlayerControllerView controller;
	private MediaPlayer player;
	private CameraData data;
	private SurfaceView videoSurface;
	private String gameId; 
	private String replayId;
	private String cameraId="";
	/**
	 * True only from onPrepared until the next reset; the controller reads it through isValid.
	 */
	private boolean playerValid = false;
	/**
	 * Cleared by the first loadWithNode, so the analytics getters report the load resource until
	 * data has arrived.
	 */
	private boolean isLoading = true;
	/**
	 * Last percent from onBufferingUpdate, 0 before the first callback.
	 */
	private int bufferPct=0;

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CAMERAS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		
		// getLoadingId and the analytics getters switch on mode, so mode and the ids are set
		// before super.onCreate to cover calls made during the base setup.
		if (intent.hasExtra(EXTRA_REPLAY_ID))
		{
			mode = Mode.Replay;
			replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
		}
		else 
		{
			mode = Mode.Live;
			replayId = "";
		}
		
		if (intent.hasExtra(EXTRA_GAME_ID))
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		else
			gameId = "";
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected String getLoadingId() {
		// A live session loads with an empty id; a replay loads by replayId, which changeReplay
		// can replace.
		switch(mode)
		{
		case Replay:
			return replayId;
		case Live:
		default:
			return "";
		}
	}

	@Override
	protected void loadWithNode(Node node) {
		
		// Page-load timing ends only on the first load; reloads from changeReplay skip it.
		if(isLoading)
		{
			isLoading=false;
			AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
		}
		
		data = new CameraData(node);
	}
	
	@Override
	protected void onStop() {		
		// pause swallows player exceptions, so calling it from both onPause and onStop is
		// harmless.
		pause();
		super.onStop();
	}

	@Override
	protected void onPause() {
		pause();
        super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		player.release();
        player = null;
		super.onDestroy();
	}
	
	public boolean shouldAutoupdate()
	{
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource() {	
		// Example: before any load this returns the load resource; after loading in Live mode it
		// returns the live-play resource.
		if(isLoading)
			return R.string.analytics_res_major_new_video_load;
		
		switch(mode)
		{
		case Live:
			return R.string.analytics_res_major_new_video_live_play;
		case Replay:
		default:
			return R.string.analytics_res_major_new_video_replay_play;
		}
	}

	@Override
	public String getAnalyticsMinorString() {
		if(isLoading)
			return "";
		
		switch(mode)
		{
		// Only replays report the current camera id as the minor string.
		case Replay:
			return cameraId;
		case Live:
		default:
			return "";
		}
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		titlebar.setVisibility(View.GONE);
	}

	@Override
	protected void populateViews() {					
		
		setContentView(R.layout.highlight_player_activity);
		
		// The controller is told whether this is a replay.
		controller = new HighlightPlayerControllerView(this,(mode==Mode.Replay));
		controller.setAnchorView((FrameLayout) findViewById(R.id.highlight_player_surface_container));
		
		videoSurface = (SurfaceView) findViewById(R.id.highlight_player_surface);
		// Keeps the video surface layered above the window's other surfaces so it shows.
		videoSurface.setZOrderMediaOverlay(true);
		videoSurface.getHolder().addCallback(this);
		videoSurface.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controller.show();
			}
		});
		
		// The activity registers itself for the prepare, error, completion and buffering
		// callbacks.
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void populate() {

		try
		{
			postShowSpinner();
			// Playback starts from the first angle; cameraId is set before the page view starts so
			// the minor string carries it. Any failure, including empty data, is only logged.
			cameraId = ((CameraAngle)(data.get(0))).id;
			analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
			controller.setCameraAngleData(data);
			controller.setMediaPlayer(this);
			player.setDataSource(((CameraAngle)(data.get(0))).url);
			player.prepareAsync();
		}
		catch(Exception e)
		{
			DLog.e("", e);
		}
	}

	
	@Override
	public void onPrepared(MediaPlayer mp) {		
		// Marked valid before the controller is notified, so the controller sees isValid true when
		// it reacts.
		playerValid = true;
		player.start();
		controller.notifySurfacePrepared();
		postHideSpinner();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		DLog.v("Media player error " + what + ", " + extra);

		// Returning true marks the error handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		bufferPct = percent;
	}

	public void onCompletion(MediaPlayer mp) {
		controller.notifyEndOfStream();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Frames go to the surface once it exists; changes to or destruction of the surface are
		// ignored.
		player.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	public void surfaceDestroyed(SurfaceHolder holder) { }

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public boolean canSeekBackward() {
		return true;
	}

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public boolean canSeekForward() {
		return true;
	}
	
	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public int getBufferPercentage() {
		return bufferPct;
	}

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public int getCurrentPosition() {
		try
		{
			// If the player throws, for example in a state where position is undefined, the
			// controller gets 0.
			return player.getCurrentPosition();
		}
		catch (Exception e)
		{
			return 0;		
		}
	}

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public int getDuration() {
		try
		{
			return player.getDuration();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	
	@Override
	public boolean isValid() {
		return playerValid;
	}

	/**
	 * Interface MediaPlayerControl
	 */
	@Override
	public boolean isPlaying() {
		try
		{
			return player.isPlaying();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Interface MediaPlayerControl
	 */	
	@Override
	public void pause() {
		try
		{
			player.pause();
		}
		catch (Exception e) { }
	}

	@Override
	public void seekTo(int i) {
		
		try
		{
			// Seeking also resumes playback, so seeking while paused starts the video again.
			player.seekTo(i);
			player.start();
		}
		catch (Exception e) { }
	}

	@Override
	public void start() {		
		try
		{
			player.start();
		}
		catch (Exception e) { }
	}
	
	/**
	 * Ignored once onDestroy has cleared the player. The page view is ended, cameraId is updated
	 * and a new view is started in that order so the new view reports the new angle. reset returns
	 * the player to its idle state, which setDataSource needs.
	 */
	public void changeCameraAngle(CameraAngle angle)
	{	
		if (player != null)
		{
			try
			{
				AnalyticsManager.endPageView(analyticsKeyPageView);
				cameraId = angle.id;
				analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
				postShowSpinner();
				playerValid = false;
				player.reset();
				player.setDataSource(angle.url);
				player.prepareAsync();
			}
			catch (Exception e) 
			{
				DLog.e("Error changing video source", e);
			}
		}
	}
	
	public void changeReplay(String gameId)
	{
		AnalyticsManager.endPageView(analyticsKeyPageView);
		// Invalid until the reloaded replay is prepared again.
		playerValid = false;
		player.reset();
		this.replayId = gameId;
		// This reloads through the base class; populate then starts a new page view and prepares
		// the first angle. The argument replaces replayId, which the loading id comes from.
		refresh(false,false);
	}
	
	public String getPreviousHighlightId()
	{
		// These navigation getters return an empty string until data has loaded.
		if(data != null)
			return data.prevReplayId;
		
		return "";
	}
	
	public String getPreviousHighlightTitle()
	{
		if(data != null)
			return data.prevReplayTitle;
		
		return"";
	}
	
	public String getNextHighlightId()
	{
		if(data != null)
			return data.nextReplayId;

		return "";
	}
	
	public String getNextHighlightTitle()
	{
		if(data != null)
			return data.nextReplayTitle;
		
		return "";
	}

	@Override
	protected boolean shouldRefreshOnResume()
	{
		// Reloads happen only through changeReplay: none on resume and none from a refresh button.
		return false;
	}	
	
	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}

	@Override
	protected boolean useHttpCachePolicy() 
	{
		return true;
	}

	@Override
	protected boolean reportLocationParameters() 
	{
		return false;
	}

}
