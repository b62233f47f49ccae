/*
 * Shows a two-column grid of camera angles read from an XML feed and starts a video player for the
 * one tapped. The loading base class takes the path from getLoadingPathObservable, asks for geo
 * parameters and a segmentation-token header, and passes the parsed root to onDataAvailable. That
 * method builds CameraData and CustomCameraData and installs a new adapter. While the user is
 * outside the venue, an overlay covers the grid, and handleItemCick picks the player from the
 * camera URL and the app configuration.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveCamerasFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    private static final String TAG = "LiveCamerasFragment";

    private static final String KEY_PATH = "key_path";

    public static LiveCamerasFragment newInstance() {
        return newInstance(null, null, null);
    }

    public static LiveCamerasFragment newInstance(String path) {
        return newInstance(path, null, null);
    }

    /**
     * Arguments are set only when at least one value is non-empty, so with none of them the
     * fragment has no arguments bundle and getArguments returns null.
     */
    public static LiveCamerasFragment newInstance(String path, String gameId, String replayTitle) {
        LiveCamerasFragment fragment = new LiveCamerasFragment();
        Bundle bundle = new Bundle();
        boolean shouldAddArgs = false;
        if (!TextUtils.isEmpty(path)) {
            shouldAddArgs = true;
            bundle.putString(KEY_PATH, path);
        }
        if (!TextUtils.isEmpty(gameId)) {
            shouldAddArgs = true;
            bundle.putString(EXTRA_GAME_ID, gameId);
        }
        if (!TextUtils.isEmpty(replayTitle)) {
            shouldAddArgs = true;
            bundle.putString(EXTRA_REPLAY_TITLE, replayTitle);
        }
        if (shouldAddArgs) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";
    public static final String EXTRA_TITLE = "Camera selection extra title";

    @BindView(R.id.camera_selection_fragment_list)
    RecyclerView recycler;
    @BindView(R.id.camera_selection_fragment_text)
    TextView cameraText;
    @BindView(R.id.header_text_view)
    TextView headerText;
    @BindView(R.id.header_view)
    View headerView;
    @BindView(R.id.yinz_menu_activity_overlay)
    protected View overlayView;
    @BindView(R.id.yinz_menu_activity_overlay_background)
    protected ImageView overlayLogo;
    @BindView(R.id.yinz_menu_activity_overlay_label)
    protected TextView overlayLabel;
    @BindView(R.id.yinz_menu_activity_overlay_header)
    protected TextView overlayHeader;
    @BindView(R.id.yinz_menu_activity_overlay_sponsor)
    protected ImageView overlaySponsor;

    /**
     * Set by onDataAvailable and read by onResume for the overlay text; null before the first
     * load.
     */
    private CameraData data;
    private CustomCameraData customCameraData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_selection_fragment, container, false);
        ButterKnife.bind(this, view);

        // The description is shown only when the static DESCRIPTION_TEXT is non-empty; otherwise
        // the view keeps its layout visibility.
        if (!TextUtils.isEmpty(FencedCameraSelectionActivity.DESCRIPTION_TEXT)) {
            cameraText.setVisibility(View.VISIBLE);
            cameraText.setText(FencedCameraSelectionActivity.DESCRIPTION_TEXT);
        }

        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The overlay starts hidden and onResume decides whether to show it, since onResume runs
        // after this view exists and again on every return to the fragment.
        overlayView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens here and is undone in onPause, so the fragment is a consumer only
        // while resumed; it registers with both parent fragment and activity when each is a
        // provider.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(LiveCamerasFragment.this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(LiveCamerasFragment.this);
            }
        }
        // The venue check is repeated on each resume, so a user who enters or leaves the venue
        // sees the overlay change on the next return.
        if (GeoFencedVenueActivity.userIsInVenue()) {
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView.setVisibility(View.VISIBLE);
            // data is null until the first load, so the fixed text is used then; after a load, the
            // feed's unavailable_text replaces it on the next resume.
            if (data != null) {
                overlayLabel.setText(data.unavailable_text);
            } else {
                overlayLabel.setText("This feature is only available inside the venue.");
            }
            // Giving the overlay a click listener makes it clickable, so it consumes taps and the
            // camera grid underneath cannot be tapped.
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(LiveCamerasFragment.this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(LiveCamerasFragment.this);
            }
        }
    }

    @Override
    protected void onDataAvailable(Node node) {
        data = new CameraData(node);
        customCameraData = new CustomCameraData(node);
        // The header appears only when a HeaderText child exists with non-empty text; otherwise
        // headerView keeps whatever visibility it had.
        if (node.hasChildWithName("HeaderText")) {
            String header = node.getTextForChild("HeaderText");
            if (!TextUtils.isEmpty(header)) {
                headerView.setVisibility(View.VISIBLE);
                headerText.setText(header);
            }
        }
        // A new adapter is installed on every load, holding that load's CameraData.
        recycler.setAdapter(new CamerasRecyclerAdapter(data));
    }

    @Override
    public boolean shouldAutoUpdate()
    {
        return false;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A path passed to newInstance overrides the default LOADING_PATH_CAMERAS
                // resource; args is null when newInstance got no non-empty values.
                Bundle args = getArguments();
                if (null != args && args.containsKey(KEY_PATH)) {
                    String path = args.getString(KEY_PATH);
                    DLog.v(TAG, "using path:" + path);
                    return path;
                }
                return getString(R.string.LOADING_PATH_CAMERAS);
            }
        });
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        // Emits true for every load.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // Each emitted token becomes a one-entry header map, and subscribeOn(Schedulers.io()) runs
        // the token lookup on the IO scheduler instead of the calling thread.
        return BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String s) {
                        Map<String, String> headers = new HashMap<>(1);
                        headers.put("X-BelraVel-Segmentation-Token", s);
                        return headers;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    private void handleItemCick(CameraAngle camera)
    {
        Intent intent = null;
        if (camera.url.startsWith("rtmp://"))
        {
            intent = new Intent(getContext(), RtmpWebActivity.class);
            intent.putExtra("Web activity extra url", camera.url);
            // Analytics
            intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Web activity extra analytics minor res", camera.id);
        }
        else if (Config.isAllBlacksApp() || Config.isNRLApp())
        {
            // Apps matching either config flag get CustomVideoPlayerActivity, which receives the
            // full list of custom angles together with the index of the tapped one.
            intent = new Intent(getActivity(), CustomVideoPlayerActivity.class);
            // The angles come from the feed's CustomCameras, read with the camera data.
            ArrayList<CustomCameraAngle> angles = new ArrayList<>(customCameraData.size());
            for (CustomCameraAngle v : customCameraData)
                angles.add(v);
            // The tapped camera's index among the custom angles is found by a case-insensitive id
            // match and defaults to 0 when no id matches; for angles with ids "a", "B" and "c",
            // tapping camera "b" gives index 1.
            int index = 0;
            for (int i = 0; i < angles.size(); i++)
            {
                if (angles.get(i).id.equalsIgnoreCase(camera.id))
                {
                    index = i;
                    break;
                }
            }
            intent.putExtra("Video player activity extra url", camera.url);
            intent.putParcelableArrayListExtra("List of video url and title", angles);
            intent.putExtra("Selected camera angle", index);
            // Analytics
            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Video player activity extra analytics minor res", camera.id);
            intent.putExtra("Video player activity extra analytics video title", camera.title);
            intent.putExtra("Video player activity extra boolean is live", true);
        }
        else
        {
            intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", camera.url);
            // Analytics
            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Video player activity extra analytics minor res", camera.id);
            intent.putExtra("Video player activity extra analytics video title", camera.title);
            intent.putExtra("Video player activity extra boolean is live", true);
        }
        // intent is never null here, because each of the three branches assigns one.
        super.startActivity(intent);
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds)
    {

    }


    /**
     * Binds each CameraAngle of a CameraData to a grid cell, keeping its own reference to the data
     * it was built with.
     */
    class CamerasRecyclerAdapter extends RecyclerView.Adapter<CamerasRecyclerAdapter.Holder> {

        CameraData data;

        public CamerasRecyclerAdapter(CameraData data)
        {
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.camera_selection_fragment_item, viewGroup, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int i) {
            CameraAngle data = this.data.get(i);
            holder.bind(data);
        }

        @Override
        public int getItemCount() {
            // A null CameraData shows an empty grid rather than failing.
            return data != null ? data.size() : 0;
        }

        class Holder extends RecyclerView.ViewHolder {

            @BindView(R.id.camera_selection_item_label) TextView label;
            @BindView(R.id.camera_selection_item_thumb) ImageView thumb;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here data is the adapter's CameraData field, not the bind parameter, and
                        // getAdapterPosition gives the cell's position at the moment of the tap.
                        CameraAngle clicked = data.get(getAdapterPosition());
                        handleItemCick(clicked);
                        return;
                    }
                });
            }

            public void bind(CameraAngle data) {
                label.setText(data.title);
                // Picasso loads the thumbnail asynchronously into the ImageView, so the cell
                // appears before its image arrives.
                Picasso.get().load(data.thumbUrl).into(thumb);
            }
        }
    }
}
