/*
 * Shows a grid of camera angles read from an XML feed and launches a video player for the one
 * tapped, with access gated by whether the user is inside a geofenced venue. onCreate reads the
 * intent extras to choose Live or Replay mode, then runs a venue check whose callback updates the
 * overlay and asks for a refresh. The loading hooks supply the feed URL and id. loadWithNode
 * builds the angle data, populateViews inflates the layout and finds the button frame, and
 * populate then builds the rows, so populate needs both to have run first. Clicks are resolved
 * through buttonMap to an angle, and the player activity is chosen from static flags, mode and the
 * angle's URL scheme.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nativemedia.app.MulticastPlayerActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the angle buttons, refresh button, overlay and titlebar segments,
 * and as the image cache listener for angle thumbnails.
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
    /**
     * Replay is chosen only when the intent carries EXTRA_REPLAY_ID. Mode drives the loading id,
     * the analytics resources and which extras are put on player intents.
     */
    private enum Mode
    {
        Live,
        Replay
    }

    public static final String EXTRA_TITLE = "Camera selection extra title";
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";
    /**
     * Static and shared by every instance; populateViews shows it only when its length is above
     * zero, and otherwise hides the text view.
     */
    public static String DESCRIPTION_TEXT = "";
    public static String LIVE_CAMERAS_TITLE;
    /**
     * When true, the feed falls back to a fixed demo URL if there is no path extra, angles are
     * renumbered in load order, and live angles flagged for multicast open the multicast player.
     */
    public static boolean MULTICAST_DEMO = false;
    public static boolean SOBEK_TRACKING_ENABLED = true;

    private Mode mode;
    private String path;
    private String replayId;
    private String replayTitle;
    private String gameId;

    private ViewGroup buttonFrame;
    /**
     * Maps each clickable row button to its angle so onClick can tell angle buttons apart from
     * other views. It is replaced on every populate, so views from removed rows no longer match.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Maps each angle to its thumbnail view so thumbnails that arrive later can be placed. It
     * stays null until the first populate, which is why the image callback checks it.
     */
    private Map<CameraAngle, ImageView> thumbMap;

    private final static String TAG = "FencedCameraSelectionActivity";

    private static final String KEY_PATH = "key_path";

    /**
     * Intent extra key; when true and the user is in the venue with custom angles in the feed,
     * loadWithNode skips the grid and opens the custom player directly.
     */
    private static final String HIDE_ACTIVITY = "Hide fenced activity";
    private Boolean hideActivity = false;

    private TextView titlebarButtonLeft;
    private TextView titlebarButtonCenter;
    private TextView titlebarButtonRight;

    private CameraData data;
    /**
     * Custom angles copied into an ArrayList because putParcelableArrayListExtra takes an
     * ArrayList.
     */
    private ArrayList<CustomCameraAngle> mediaData;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Extras are read and mode is set before super.onCreate. getLoadingId and the analytics
        // getters switch on mode, and a switch on a null enum throws NullPointerException.
        Intent intent = getIntent();
        hideActivity = intent.getBooleanExtra(HIDE_ACTIVITY, false);

        if (intent.hasExtra(EXTRA_REPLAY_PATH))
        {
            path = intent.getStringExtra(EXTRA_REPLAY_PATH);
        }

        // Live mode stores empty strings rather than leaving the replay fields null.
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

        // Forwarded to HighlightActivity when the right titlebar segment is tapped; empty when
        // absent.
        if (intent.hasExtra(EXTRA_GAME_ID)) {
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        } else {
            gameId = "";
        }

        // Created before the first populate so that onClick's containsKey never runs on a null
        // map.
        buttonMap = new HashMap<View, CameraAngle>();

        //Call super handler
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the base activity is set up before the location check
        // starts.
        initiateVenueCheck();
    }

    /**
     * A check runs unless all three hold: the venue has 4G, the cached location is younger than
     * CACHE_EXPIRATION_MILLIS, and the user is already in the venue. For example, with a 4G venue
     * and a fresh cache but the user outside, a check runs with previouslyOutsideVenue set to
     * true.
     */
    private void initiateVenueCheck() {
        boolean inVenue = super.userIsInVenue();
        if (!BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || !inVenue) {
            performVenueCheck(true, true, !inVenue);
        }
    }

    /**
     * The listener's thread is not assumed, so the UI work is posted with runOnUiThread, which
     * runs at once when already on the UI thread. The overlay is updated first, then the spinner
     * is hidden, the ad is updated if location ads are on, and the data is refreshed.
     */
    private void performVenueCheck(final boolean fixPosition, final boolean showSpinner, boolean previouslyOutsideVenue) {
        super.venueCheck(fixPosition, showSpinner, new LocationUpdateListener () {
            @Override
            public void onLocationUpdated(boolean hasAd, boolean textMessageUpdated) {

                //Update the display...
                FencedCameraSelectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleOverlay();
                        hideSpinner();
                        if (AdService.LOCATION_ADS_ENABLED) {
                            updateAd(true);
                        }
                        refresh(false, false);
                    }
                });
            }
        }, previouslyOutsideVenue);
    }

    @Override
    protected String getLoadingUrl()
    {
        final Intent intent = getIntent();
        if(intent != null && intent.hasExtra(KEY_PATH)) {
            final String path = intent.getStringExtra(KEY_PATH);
            return Config.getBaseUrl() + path;
        } else if (MULTICAST_DEMO) {
            return "https://app-resources.example/shared/xml/live_cameras_multicast_demo.xml";
        } else {
            return null;
        }
    }

    @Override
    protected boolean requestPositionFixWithLoad() {
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return false;
    }

    @Override
    protected String getLoadingId()
    {
        switch (mode)
        {
            case Replay:
                return replayId;

            case Live:
                return "";

            default:
                return "";
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The sponsor image is hidden on pause; handleOverlay makes it visible again only when the
        // user is outside the venue and sponsor branding applies.
        overlaySponsor.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void loadWithNode(Node node)
    {
        // The same node is parsed twice: once as CameraData for the grid and once as
        // CustomCameraData for the list handed to the custom player.
        data = new CameraData(node);
        // Check if node has custom video camera data
        CustomCameraData customCameraData = new CustomCameraData(node);
        mediaData = new ArrayList<CustomCameraAngle>(customCameraData.size());
        for (CustomCameraAngle videoData : customCameraData) {
            mediaData.add(videoData);
        }

        // In hidden mode, a user inside the venue skips the grid and goes straight to the custom
        // player when the feed has custom camera angles.
        if (hideActivity && userIsInVenue() && !mediaData.isEmpty()) {
            // Go straight to the custom video player with the default camera
            Intent intent = new Intent(FencedCameraSelectionActivity.this, CustomVideoPlayerActivity.class);
            int eventIndex = 0;
            // Looks for the feed's default camera by a case-insensitive id match and falls back to
            // index 0 when none matches. For example, ids A, B, C with default "b" give index 1.
            for(int i=0; i < mediaData.size();i++){
                if(mediaData.get(i).id.equalsIgnoreCase(customCameraData.defaultCameraID)){
                    eventIndex = i;
                    break;
                }
            }
            // The index found is used both for the URL sent and for the "Selected camera angle"
            // extra, so the player starts on the matching entry of the list.
            CustomCameraAngle angle = customCameraData.get(eventIndex);
            intent.putExtra("Video player activity extra url", angle.url);
            intent.putParcelableArrayListExtra("List of video url and title", mediaData);
            intent.putExtra("Selected camera angle", eventIndex);

            // Live adds the is-live flag and the bare angle title; Replay prefixes the title with
            // the replay title and " - ".
            switch (mode) {
                case Live: {
                    intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                    intent.putExtra("Video player activity extra analytics minor res", angle.id);
                    intent.putExtra("Video player activity extra analytics video title", angle.title);
                    intent.putExtra("Video player activity extra boolean is live", true);

                    break;
                }

                case Replay: {
                    intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                    intent.putExtra("Video player activity extra analytics minor res", angle.id);
                    intent.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angle.title);
                    break;
                }

                default: {
                    intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                    intent.putExtra("Video player activity extra analytics minor res", angle.id);
                    break;
                }
            }
            super.startActivity(intent);
            // finish does not return from this method, so the demo renumbering below still runs.
            finish();
        }

        if (MULTICAST_DEMO) {
            int camIndex = 0;
            // Angles are numbered 0, 1, 2 and so on, in feed iteration order.
            for (CameraAngle angle : data) {
                angle.index = camIndex++;
            }
        }
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
    }

    /**
     * Marks only the button at the given position as selected and clears the others; the center
     * button may be absent, so it is checked for null.
     */
    private void setSegButtons(Titlebar.Position position)
    {
        switch (position)
        {
            case LEFT:
                titlebarButtonLeft.setSelected(true);
                if (titlebarButtonCenter != null){
                    titlebarButtonCenter.setSelected(false);
                }
                titlebarButtonRight.setSelected(false);
                break;

            case CENTER:
                titlebarButtonLeft.setSelected(false);
                if (titlebarButtonCenter != null) {
                    titlebarButtonCenter.setSelected(true);
                }
                titlebarButtonRight.setSelected(false);
                break;

            case RIGHT:
                titlebarButtonLeft.setSelected(false);
                if (titlebarButtonCenter != null) {
                    titlebarButtonCenter.setSelected(false);
                }
                titlebarButtonRight.setSelected(true);
                break;
        }
    }


    @Override
    protected void populateViews()
    {
        //Irrespective of venue status, the list of events to choose from is the same
        setContentView(R.layout.camera_selection_activity);

        // start description text override
        TextView textView = (TextView) findViewById(R.id.camera_selection_activity_text);

        //We only want to show the text if we have a description
        if (DESCRIPTION_TEXT.length() > 0)
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(DESCRIPTION_TEXT);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
        // end description text override

        buttonFrame = (ViewGroup) findViewById(R.id.camera_selection_activity_frame);

        showLoadingSpinner();
    }

    @Override
    protected void populate()
    {
        buttonFrame.removeAllViews();

        // New maps on each call drop the keys for views that removeAllViews just detached.
        buttonMap = new HashMap<View, CameraAngle>();
        thumbMap = new HashMap<CameraAngle, ImageView>();
        for (int i = 0; i < data.size(); i+=2)
        {
            View v = inflate.inflate(R.layout.camera_angle_row, null);
            buttonFrame.addView(v);
            CameraAngle angle = data.get(i);
            format.formatTextView(v, R.id.camera_selection_row_label_left, angle.title);
            format.formatImageView(v, R.id.camera_selection_row_thumb_left, angle.thumb);
            ImageView tnl = (ImageView) v.findViewById(R.id.camera_selection_row_thumb_left);
            thumbMap.put(angle, tnl);

            DLog.v("Angle url: " + angle.url);

            //Left button         
            View b = v.findViewById(R.id.camera_selection_row_button_left);
            b.setOnClickListener(this);
            buttonMap.put(b, angle);

            //Right
            if (i+1 < data.size())
            {
                angle = data.get(i+1);
                format.formatTextView(v, R.id.camera_selection_row_label_right, angle.title);
                format.formatImageView(v, R.id.camera_selection_row_thumb_right, angle.thumb);
                ImageView tnr = (ImageView) v.findViewById(R.id.camera_selection_row_thumb_right);
                thumbMap.put(angle, tnr);

                b = v.findViewById(R.id.camera_selection_row_button_right);
                b.setOnClickListener(this);
                buttonMap.put(b, angle);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the empty right slot's space in the row.
                format.setViewVisibility(v, R.id.camera_selection_row_button_right, View.INVISIBLE);
            }
        }

        //Now, do the thumbnails
        for (CameraAngle angle : data)
        {
            if (BaseConfig.CANNED)
            {
                try {
                    angle.thumb = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(angle.thumbUrl)));
                } catch (FileNotFoundException e) {
                    DLog.e("Unable to load canned photo from (" + angle.thumbUrl + ")", e);
                }

                if (thumbMap == null)
                {
                    break;
                }

                ImageView tn = thumbMap.get(angle);
                format.formatImageView(tn, angle.thumb);
            }
            else
            {
                ImageCache.retreiveImage(mainHandler, angle.thumbUrl, this, angle);
            }
        }
    }

    /**
     * Inside the venue the overlay is hidden. Outside, it shows the feed's unavailable text, or a
     * fixed message before any data has loaded, together with optional branding. The demo-mode
     * hiding is followed by the venue check, which sets the visibility again.
     */
    private void handleOverlay() {
        DLog.v("***HANDLING overlay for venue status: " + super.venueStatus());
        if (MULTICAST_DEMO) {
            overlayView.setVisibility(View.GONE);
        }

        if (userIsInVenue()) {
            Log.d(TAG, "User is in venue");
            overlayView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "User is not in venue");
            if (data != null) overlayLabel.setText(data.unavailable_text);
            else overlayLabel.setText("This feature is only available inside the venue.");
            overlayView.setVisibility(View.VISIBLE);

            // Show logo / sponsor logo if present
            int sponsorLogoImageId = ResourceCache.retrieveStringResourceId(this, "live_video_overlay_branding_image");
            if (sponsorLogoImageId != 0) {
                String logoUrl = getResources().getString(sponsorLogoImageId);
                // The sponsor image is loaded with Picasso only when the config enables it and the
                // URL is non-empty. Otherwise the logo comes from ThumbnailCache: at once if
                // cached, or through a callback that updates the view only for a non-null bitmap.
                if (Config.LIVE_VIDEO_OVERLAY_USE_SPONSOR && !TextUtils.isEmpty(logoUrl)) {
                    Picasso.get().load(logoUrl).into(overlaySponsor);
                    overlaySponsor.setVisibility(View.VISIBLE);
                } else {
                    overlaySponsor.setVisibility(View.GONE);
                    if (ThumbnailCache.containsImageForUrl(logoUrl)) {
                        overlayLogo.setImageBitmap(ThumbnailCache.cachedImageForUrl(logoUrl));
                        overlayLogo.setVisibility(View.VISIBLE);
                    } else {
                        ThumbnailCache.retreiveImage(mainHandler, logoUrl, new ImageCache.ImageCacheListener() {
                            @Override
                            public void onImageRetreived(String u, Bitmap b, Object tag) {
                                if (b != null) {
                                    overlayLogo.setImageBitmap(b);
                                    overlayLogo.setVisibility(View.VISIBLE);
                                }
                            }
                        }, null);
                    }
                }
            }
            // Taps on the overlay reach onClick, where no branch in this class matches them, so
            // only super.onClick handles them.
            overlayView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        // refresh action bar button
        if (view.equals(refreshButton)) {
            initiateVenueCheck();
            refresh(true, false);
        } else if (buttonMap.containsKey(view)) {
            CameraAngle angle = buttonMap.get(view);
            Intent intent;

            if (MediaActivity.MP_VIDEO) {

                intent = new Intent(this, VideoTestPlayerActivity.class);
                intent.putExtra("Video player activity extra url", angle.url);

                switch (mode) {
                    case Live: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    }

                    case Replay: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    }

                    default: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    }
                }
            } else if (MULTICAST_DEMO && mode == Mode.Live && angle.useMulticastPlayer) {
                intent = new Intent(this, MulticastPlayerActivity.class);
                intent.putExtra("", angle.url);
                intent.putExtra("", false);
                intent.putExtra("", false);

            } else if (angle.url.startsWith("rtmp://")) {
                intent = new Intent(this, RtmpWebActivity.class);
                intent.putExtra("Web activity extra url", angle.url);
                
                intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                intent.putExtra("Web activity extra analytics minor res", angle.id);
            } else if (!Config.isAllBlacksApp() && !Config.isNRLApp()) { // start default video player
                intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("Video player activity extra url", angle.url);

                switch (mode) {
                    case Live: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", angle.title);
                        intent.putExtra("Video player activity extra boolean is live", true);
                        break;
                    }

                    case Replay: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angle.title);
                        break;
                    }

                    default: {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    }
                }
            } else { // start custom video player
                intent = new Intent(FencedCameraSelectionActivity.this, CustomVideoPlayerActivity.class);
                // The tapped angle's id is matched case-insensitively against the custom list.
                // When no entry matches, the index falls back to 0 while the URL extra is still
                // the tapped angle's.
                int eventIndex = 0;
                for (int i=0; i < mediaData.size();i++) {
                    if (mediaData.get(i).id.equalsIgnoreCase(angle.id)) {
                        eventIndex = i;
                        break;
                    }
                }

                intent.putExtra("Video player activity extra url", angle.url);
                intent.putParcelableArrayListExtra("List of video url and title", mediaData);
                intent.putExtra("Selected camera angle", eventIndex);

                switch(mode)
                {
                    case Live:
                    {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", angle.title);
                        intent.putExtra("Video player activity extra boolean is live", true);

                        break;
                    }

                    case Replay:
                    {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angle.title);
                        break;
                    }

                    default:
                    {
                        intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    }
                }
            }

            DLog.v("Url for replay: " + angle.url);
            super.startActivity(intent);
        }

        //Titlebar
        if (view.equals(titlebarButtonLeft))
        {
            //Stay here
            if (HighlightActivity.SEGMENTED_FEATURE)
            {
                setSegButtons(Titlebar.Position.LEFT);
            }
        }
        else if (view.equals(titlebarButtonRight))
        {
            if (HighlightActivity.SEGMENTED_FEATURE) {
                setSegButtons(Titlebar.Position.RIGHT);
                Intent intent = new Intent(this, HighlightActivity.class);
                intent.putExtra("Highlight activity extra game id", gameId);
                NavigationManager.replaceTopActivity(this, intent);
            }
        }

        // Runs for every click, including after a player has been started.
        super.onClick(view);
    }

    @Override
    public void onImageRetreived(String url, Bitmap thumb, Object tag)
    {
        CameraAngle angle = (CameraAngle) tag;
        angle.thumb = thumb;

        if (thumbMap == null)
        {
            return;
        }

        ImageView tn = thumbMap.get(angle);
        format.formatImageView(tn, angle.thumb);
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        switch (mode)
        {
            case Live:
            {
                return R.string.analytics_res_major_cameras_live;
            }

            case Replay:
            default:
            {
                return R.string.analytics_res_major_cameras_replay;
            }
        }
    }

    @Override
    public String getAnalyticsMinorString()
    {
        switch (mode)
        {
            case Live:
            {
                return "";
            }

            case Replay:
            default:
            {
                return replayId;
            }
        }
    }

    /**
     * Without a path extra, getLoadingUrl falls back to the demo feed or returns null.
     */
    public static Intent buildIntent(Context c, Boolean hideActivity) {
        Intent intent = new Intent(c, FencedCameraSelectionActivity.class);
        intent.putExtra(HIDE_ACTIVITY, hideActivity);
        return intent;
    }

    /**
     * The path is stored under KEY_PATH and later appended to the base URL.
     */
    public static Intent buildIntent(Context c, String path, Boolean hideActivity) {
        Intent intent = new Intent(c, FencedCameraSelectionActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(HIDE_ACTIVITY, hideActivity);
        return intent;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CAMERAS;
    }

    @Override
    protected boolean reportLocationParameters() {
        // Feed requests carry the location parameters that the venue gating depends on.
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }
}
