/*
 * Shows a two-column grid of camera angles, loaded through the LoadingActivity base, in live or
 * replay mode chosen from the launching intent. onCreate fixes the mode and replay id first, and
 * the loading, title and analytics hooks all switch on them. loadWithNode parses the data;
 * populate then builds rows, records which button view maps to which angle and which angle maps to
 * which thumbnail view, and fills thumbnails either asynchronously or from canned content URIs.
 * handleOverlay covers the grid with an unavailable overlay when the device is not in the venue,
 * and onClick turns a tapped angle into an intent for a player or RTMP web activity.
 */
package com.belravel.nba.mobile.live.cameras;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself both as the click listener for buttons and overlay and as the image cache
 * callback for thumbnails.
 */
@Deprecated
public class CameraSelectionActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{

    public static final String EXTRA_REPLAY_ID = "Camera seelction extra replay id";
    public static final String EXTRA_REPLAY_TITLE = "Camera seelction extra replay title";

    /**
     * Static title used only in live mode by populateTitlebar; it stays null until something
     * assigns it.
     */
    public static String LIVE_CAMERAS_TITLE;

    /**
     * Null until loadWithNode runs; handleOverlay falls back to a fixed message in that case.
     */
    private CameraData dataCameras;

    private Mode mode;
    private String replayId;
    private String replayTitle;

    /**
     * Keys are the clickable button views of each cell; onClick uses membership to tell angle taps
     * from other clicks.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Null until the first populate, so the image callback checks it before looking up a view.
     */
    private Map<CameraAngle, ImageView> thumbMap;

    private ViewGroup buttonFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Mode and replay fields are set before super.onCreate so any base-class hook reached
        // during it already sees them.
        Intent intent = super.getIntent();

        if (intent.hasExtra(EXTRA_REPLAY_ID))
        {
            mode = Mode.Replay;
            replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
            replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
        }
        else
        {
            mode = Mode.Live;
            replayId = "";
            replayTitle = "";
        }

        // Created here so onClick has a non-null map even if a click arrives before populate
        // rebuilds it.
        buttonMap = new HashMap<View, CameraAngle>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getLoadingId()
    {
        switch (mode)
        {
            case Replay:
                return replayId;
            case Live:
            default:
                return "";
        }
    }

    @Override
    protected int getCannedLoadingId()
    {
        switch (mode)
        {
            case Replay:
                // The replay id is read as a 1-based index into the canned list: id "3" picks
                // element 2. A non-numeric id throws NumberFormatException, and an id out of range
                // throws an index error.
                return HighlightActivity.canned_resources.get(Integer.parseInt(replayId) - 1);
            case Live:
            	return R.raw.live_cameras_sd;
            default:
                return 0;
        }
    }

    @Override
    protected void loadWithNode(Node dataNode)
    {
        dataCameras = new CameraData(dataNode);
    }

    @Override
    protected boolean usesRefreshButton(){
        return true;
    }

    @Override
    protected boolean useHttpCachePolicy(){
        return false;
    }

    @Override
    protected boolean requestPositionFixWithLoad()
    {
        // A position fix is requested with the load only when the venue check flag is on.
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
    protected void populateTitlebar()
    {
        switch (mode)
        {
            case Replay:
                setTitle(replayTitle);
                break;
            case Live:
            	setTitle(LIVE_CAMERAS_TITLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.camera_selection_activity);

        buttonFrame = (ViewGroup) findViewById(R.id.camera_selection_activity_frame);

        // Overlay taps come to onClick; they are not in buttonMap, so they reach only
        // super.onClick.
        overlayView.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void populate()
    {
        // populate may run again after a refresh, so old rows are removed and both maps are
        // replaced rather than appended to.
        buttonFrame.removeAllViews();

        buttonMap = new HashMap<View, CameraAngle>();
        thumbMap = new HashMap<CameraAngle, ImageView>();

        // Each row holds two angles. With five cameras, rows start at i = 0, 2 and 4, and the last
        // row has only a left cell.
        for (int i = 0; i < dataCameras.size(); i += 2)
        {
            View row = inflate.inflate(R.layout.camera_angle_row, null);
            buttonFrame.addView(row);

            CameraAngle leftSide = dataCameras.get(i);

            format.formatTextView(row, R.id.camera_selection_row_label_left, leftSide.title.toUpperCase(Locale.US));
            format.formatImageView(row, R.id.camera_selection_row_thumb_left, leftSide.thumb);

            thumbMap.put(leftSide, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_left));

            View leftView = row.findViewById(R.id.camera_selection_row_button_left);

            leftView.setOnClickListener(this);

            buttonMap.put(leftView, leftSide);

            if (i + 1 < dataCameras.size())
            {
                CameraAngle rightSide = dataCameras.get(i + 1);

                format.formatTextView(row, R.id.camera_selection_row_label_right, rightSide.title.toUpperCase(Locale.US));
                format.formatImageView(row, R.id.camera_selection_row_thumb_right, rightSide.thumb);

                thumbMap.put(rightSide, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_right));

                View rightView = row.findViewById(R.id.camera_selection_row_button_right);

                rightView.setOnClickListener(this);

                buttonMap.put(rightView, rightSide);
            }
            else
            {
                // INVISIBLE hides the unused right button but, unlike GONE, keeps its space in the
                // row.
                format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
            }
        }

        // Thumbnails are requested only after every row exists, so thumbMap already holds each
        // angle when an image comes back.
        for (CameraAngle camera : dataCameras)
        {
        	if (!BaseConfig.CANNED)
        	{
        		// The angle is passed as the callback data so onImageRetreived can find its
        		// thumbnail view.
        		ImageCache.retreiveImage(mainHandler, camera.thumbUrl, this, camera);
        	}
        	else
        	{
        		try
            	{
        			// In canned mode the thumb URL is parsed as a content URI and decoded on this
        			// thread. If the file is missing, the error is logged and the view is
        			// formatted with whatever thumb the angle already had.
        			camera.thumb = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(camera.thumbUrl)));
            	}
            	catch (FileNotFoundException e)
            	{
            		DLog.e("Unable to load canned photo from (" + camera.thumbUrl + ")", e);
            	}

                if (thumbMap == null)
                {
                    break;
                }

                ImageView thumb = thumbMap.get(camera);
                format.formatImageView(thumb, camera.thumb);
            }
        }

        handleOverlay();
    }

    private void handleOverlay()
    {
        // Venue presence alone decides between showing the grid and showing the overlay.
        if (GeoFencedVenueActivity.inVenue())
        {
            overlayView.setVisibility(View.GONE);
            buttonFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            overlayView.setVisibility(View.VISIBLE);

            if (dataCameras != null)
            {
                // The text comes from the loaded data, so a server-side message replaces the fixed
                // fallback.
                overlayLabel.setText(dataCameras.unavailable_text);
            }
            else
            {
                overlayLabel.setText("This feature is currently unavailable.");
            }

            overlayView.setOnClickListener(this);

            // Only a positive id is treated as a found drawable; otherwise the overlay keeps its
            // current background.
            int unavailableOverlay = ResourceCache.retrieveDrawableResourceId(this, "unavailable_overlay_background");

            if (unavailableOverlay > 0)
            {
                ImageView image = (ImageView) overlayView.findViewById(R.id.yinz_menu_activity_overlay_background);

                if (image != null)
                {
                    image.setImageResource(unavailableOverlay);
                    // The grid is hidden only when the overlay image is set, and the in-venue
                    // branch makes it visible again on the next call.
                    buttonFrame.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only angle buttons start playback, but every click, including overlay taps, still goes
        // on to super.onClick at the end.
        if (buttonMap.containsKey(v))
        {
            Intent intent;
            CameraAngle selected = buttonMap.get(v);

            if (MediaActivity.MP_VIDEO)
            {
                intent = new Intent(CameraSelectionActivity.this, VideoTestPlayerActivity.class);
                intent.putExtra("Video player activity extra url", selected.url);

                // The default branch matches replay, but it is never reached because Mode has only
                // Live and Replay.
                switch (mode)
                {
                    case Live:
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", selected.id);
                        break;
                    case Replay:
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", selected.id);
                        break;
                    default:
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", selected.id);
                        break;
                }
            }
            else
            {
                // The prefix test is case-sensitive. The RTMP path always tags analytics as a live
                // play, even in replay mode.
                if (selected.url.startsWith("rtmp://"))
                {
                    intent = new Intent(CameraSelectionActivity.this, RtmpWebActivity.class);

                    intent.putExtra("Web activity extra url", selected.url);
                    intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                    intent.putExtra("Web activity extra analytics minor res", selected.id);
                }
                else
                {
                    intent = new Intent(CameraSelectionActivity.this, VideoPlayerActivity.class);

                    intent.putExtra("Video player activity extra url", selected.url);

                    switch (mode)
                    {
                        case Live:
                            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                            intent.putExtra("Video player activity extra analytics minor res", selected.id);
                            break;
                        case Replay:
                            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                            intent.putExtra("Video player activity extra analytics minor res", selected.id);
                            break;
                        default:
                            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                            intent.putExtra("Video player activity extra analytics minor res", selected.id);
                            break;
                    }
                }
            }

            DLog.v("Url for replay: " + selected.url);
            super.startActivity(intent);
        }

        super.onClick(v);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object data)
    {
        // The data object is the CameraAngle passed when the image was requested. Its thumb is
        // stored before the null check, so it is kept even if no views exist yet.
        CameraAngle camera = (CameraAngle) data;
        camera.thumb = bitmap;

        if (thumbMap == null)
        {
            return;
        }

        ImageView thumb = thumbMap.get(camera);
        format.formatImageView(thumb, camera.thumb);
    }

	@Override
	protected int getAnalyticsMajorResource()
	{
		// Replay screens report under the replay resource, and every other mode falls back to the
		// live one.
		switch (mode)
        {
            case Replay:
            	return R.string.analytics_res_major_cameras_replay;
            case Live:
            default:
            	return R.string.analytics_res_major_cameras_live;
        }
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// Replay analytics carry the replay id as the minor string, and live analytics carry an
		// empty one.
		switch (mode)
        {
            case Replay:
                return replayId;
            case Live:
            default:
            	return "";
        }
	}

    @Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CAMERAS;
	}

    private enum Mode
    {
        Live, Replay,
    }
}
