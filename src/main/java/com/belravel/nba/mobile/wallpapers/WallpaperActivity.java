/*
 * Lists the wallpapers parsed from a loaded XML node and saves a tapped one as a JPEG in the
 * public pictures directory. populateViews builds the list, loadWithNode parses the node into
 * WallpaperData, and populate, which reads that data, hands its wallpapers to the adapter. A tap
 * reads the item's Downloadable tag, asks for confirmation and fetches the image through
 * WallpaperCache. The cached bytes are then written on a background thread. Write access to
 * external storage is requested at creation, and the activity closes if it is refused.
 */
package com.belravel.nba.mobile.wallpapers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

public class WallpaperActivity extends LoadingActivity
        implements View.OnClickListener {

    private static final int REQUEST_TAKE_USER_PHOTO = 1;
    private static final int REQUEST_PICK_USER_PHOTO = 2;
    private static final int REQUEST_SELECT_KEEPSAKE = 3;


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 22;

    private enum State {

        NEED_PREVIEW,
        S0_NEED_PHOTO,
        S1_WAIT_SUBMIT,
        S2_SUBMITTING,
        S3_WAIT_SAVE,
        S4_SAVING
    }

    /**
     * Set to NEED_PREVIEW at creation and to S4_SAVING when a save starts; no other value is
     * assigned in this class.
     */
    private State state;
    private Map<String, Bitmap> previewMap = new TreeMap<String, Bitmap>();
    private Bitmap previewPhoto;
    private Bitmap userPhoto;
    private Bitmap resultPhoto;
    private byte[] resultPhotoBytes;
    private String userPhotoTemporaryPath;
    private Button buttonSelect;
    private Button buttonSubmit;
    private TextView previewText;
    private TextView description;
    private ImageView previewThumb;

    private WallpaperData data;
    private WallpaperRecyclerViewAdapter mWallpaperRecyclerViewAdapter;
    private Downloadable selectedKeepsake;

    @BindView(R.id.wallpaper_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_wallpapers)
    TextView mNoWallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state = State.NEED_PREVIEW;
        super.onCreate(savedInstanceState);

        // Saving wallpapers needs write access to external storage
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Requested on every creation while the permission is missing; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Closing is the only response; a grant needs no action here.
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.wallpaper_activity);
        // bind fills mRecyclerView and mNoWallpapers, so it must follow setContentView and come
        // before their use below.
        ButterKnife.bind(this);
        mWallpaperRecyclerViewAdapter = new WallpaperRecyclerViewAdapter();
        // Stable ids must be set before setAdapter, because RecyclerView rejects this change once
        // the adapter has observers.
        mWallpaperRecyclerViewAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mWallpaperRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(3); // keep 3 off-screen views cached
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        titlebar.setCenterTitle(R.string.wallpapers_title);
    }

    @Override
    protected void loadWithNode(Node node) {
        // populate reads data.wallpapers, so it depends on this having run first; until then data
        // is null.
        data = new WallpaperData(node);
    }

    @Override
    protected void populate() {

        // An empty list shows the no-wallpapers label, and the adapter still receives the empty
        // list below.
        if (data.wallpapers.isEmpty()) {
            mNoWallpapers.setVisibility(View.VISIBLE);
        } else {
            mNoWallpapers.setVisibility(View.GONE);
        }

        mWallpaperRecyclerViewAdapter.setItems(data.wallpapers);
        mWallpaperRecyclerViewAdapter.notifyDataSetChanged();
        mWallpaperRecyclerViewAdapter.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // DownloadableViewHolder.bind stores its Downloadable as the item view's tag. A view
        // without a tag skips the dialog but still reaches super.onClick, and a tag of any other
        // type would fail this cast.
        final Downloadable w = (Downloadable) v.getTag();

        if (w != null) {
            Popup.actionPopup(this, "Save Wallpaper", "Would you like to save this wallpaper to your device?", new Runnable() {
                @Override
                public void run() {

                    // The spinner appears when the user confirms and is hidden as soon as the
                    // cache answers, whether or not the download worked.
                    postShowSpinner();

                    // w is passed as the cache's data argument and comes back as data in the
                    // listener. The save starts only when both it and the bitmap are non-null;
                    // otherwise a download error popup is shown.
                    WallpaperCache.retreiveImage(mainHandler, w.download_url, new ImageCache.ImageCacheListener() {

                        @Override
                        public void onImageRetreived(String url, Bitmap b, Object data) {
                            postHideSpinner();
                            Downloadable downloadable = (Downloadable) data;
                            if (downloadable != null && b != null) {
                                saveWallpaper(downloadable);
                            } else {
                                Popup.popup(WallpaperActivity.this, "Problem Downloading Wallpaper", "There was a problem downloading the wallpaper.  Please try again.");
                            }
                        }
                    }, w);

                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                }
            }, "Cancel");


        }
        super.onClick(v);
    }

    private void saveWallpaper(final Downloadable w) {
        state = State.S4_SAVING;

        super.showSpinner();

        String saveLabel = getResources().getString(R.string.analytics_event_minor_keepsake_save);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), saveLabel);

        // The bytes come from the cache for the URL just retrieved; if none are cached, data is
        // null and saveResultImageSync shows the error popup.
        final byte[] data = WallpaperCache.cachedBytesForUrl(w.download_url);

        // The write runs on a new thread so that disk work stays off the main thread.
        Thread saveImageThread = new Thread() {
            @Override
            public void run() {
                saveResultImageSync(data);
            }
        };

        saveImageThread.start();
    }


    /**
     * Runs on the worker thread started by saveWallpaper. A write happens only when the storage
     * state is MEDIA_MOUNTED. For example, MEDIA_MOUNTED_READ_ONLY leaves the writable flag false
     * and leads to the unavailable-media popup.
     */
    private void saveResultImageSync(byte[] data) {
        String message = "";

        if (data == null) {
            Popup.popup(this, "Unable to Save Wallpaper", "There was a problem saving the wallpaper.  Please try again.");
        } else {

            String state = Environment.getExternalStorageState();
            DLog.v("...External Storage state: " + state);
            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }


            if (mExternalStorageWriteable && mExternalStorageAvailable) {
                //RECORD YOUR PICTURE

                File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File out_dir = new File(sdCard, getResources().getString(R.string.media_directory_name));
                String timestamp = String.valueOf(System.currentTimeMillis());

                // The name comes from the current time in milliseconds; a clock reading of 12345,
                // for example, gives image12345.jpg.
                File out_file = new File(out_dir, "image" + timestamp + ".jpg");
                try {
                    // The result of mkdirs is not checked, so a directory that could not be
                    // created shows up as an IOException when the stream is opened below.
                    out_dir.mkdirs();
                    DLog.v("...Attempting to save file to : " + out_file.getAbsolutePath());
                    OutputStream os = new FileOutputStream(out_file);
                    os.write(data);
                    os.close();
                    new MediaFileScanner(this, out_file).scanFile();

                    message = "The wallpaper has been successfully saved to your " + getResources().getString(R.string.media_directory_name)
                            + " media directory.  To set your device's wallpaper, go to Settings > Display and choose the image from the Gallery.";

                    Popup.popup(this, "Wallpaper Saved", message);
                } catch (IOException e) {
                    // A write failure is only logged; no popup is shown, and the spinner is still
                    // hidden below.
                    DLog.v("ExternalStorage Error writing " + out_file + ": " + e.getMessage());
                }

            } else {
                DLog.v("Device storage media unavailable: state:" + state);
                message = "Device storage media is currently unavailable.  Please check your removable media card and try again.";
                Popup.popup(this, "Unable to Save Wallpaper", message);
            }
        }

        // Reached on every path, including null data, unavailable media and write failure, so the
        // spinner shown in saveWallpaper is hidden each time.
        super.postHideSpinner();
    }


    //RESOURCES
    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_wallpapers;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_WALLPAPERS;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }


}
