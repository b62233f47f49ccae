/*
 * Lists cheerleader media in a grouped list and plays an item when its row is tapped. onCreate
 * first takes any gallery and roster data passed in the intent and reads the tab setup from a
 * bundled XML config; mediaData is then built from a node in loadWithNode, and populate flattens
 * it into header and item rows for the adapter. The title bar shows either three segments or two
 * relabeled ones depending on the config, and its buttons replace this screen with the gallery or
 * roster screen, forwarding the data held. Image downloads come back through onImageRetreived,
 * which finds the row by the item's id tag.
 */
package com.belravel.nba.mobile.cheerleaders.media;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class CheerleaderMediaActivity extends LoadingActivity
        implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    /**
     * Held only to forward to the gallery and roster screens; this screen never reads the photos
     * itself.
     */
    protected CheerleaderRosterData galleryData;
    protected CheerleaderRosterData rosterData;
    protected MediaData mediaData;
    /**
     * Intent keys shared with the gallery screen, which uses these same constants when handing
     * data back.
     */
    public final static String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
    public final static String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";
    public final static String EXTRA_MEDIA_DATA = "Cheerleader roster activity extra media data";
    private ListView list;
    private MediaListAdapter listAdapter;
    /**
     * When true the title bar has only two segments, roster and media, labeled from the config.
     */
    private boolean combinedMedia;
    private View buttonGallery;
    private View buttonRoster;
    private View buttonMedia;
    private String leftLabel;
    private String rightLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //if gallery data was passed in, get it
        Intent intent = getIntent();

        if ((intent.hasExtra(EXTRA_GALLERY_DATA)) && (intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)) {
            CheerleaderRosterData data;
            // The extra is read back as a plain list of photos and rewrapped, so galleryData is a
            // new CheerleaderRosterData built from it.
            data = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
            this.galleryData = data;
        }

        //if roster data was passed in, get it
        if ((intent.hasExtra(EXTRA_ROSTER_DATA)) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null) {
            CheerleaderRosterData data;
            data = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_ROSTER_DATA));
            this.rosterData = data;
        }

        // Read before super.onCreate so combinedMedia and the labels are already set for any setup
        // that call triggers.
        Node cheerleaderconfig = NodeFactory.nodeFromRawXmlResource(this,
                R.raw.cheerleader_roster_config);

        this.combinedMedia = cheerleaderconfig.getBooleanChildWithName("CombinedMedia");
        this.leftLabel = cheerleaderconfig.getTextForChild("LeftTab");
        this.rightLabel = cheerleaderconfig.getTextForChild("RightTab");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.list_loading_activity);

        this.list = (ListView) findViewById(R.id.list);
        this.list.setOnItemClickListener(this);

        this.listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
        // The adapter starts empty and populate fills it later; image results come back to
        // onImageRetreived, with mainHandler passed along for delivery.
        this.listAdapter.setCacheListener(this, this.mainHandler);

        this.list.setAdapter(listAdapter);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View titlebarView;

        if (this.combinedMedia == false) {

            titlebarView = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
            titlebar.setCenterView(titlebarView);

            buttonGallery = titlebarView.findViewById(R.id.button_segmented_center);
            buttonRoster = titlebarView.findViewById(R.id.button_segmented_left);
            buttonMedia = titlebarView.findViewById(R.id.button_segmented_right);

            buttonRoster.setOnClickListener(this);
            buttonMedia.setOnClickListener(this);
            buttonGallery.setOnClickListener(this);

            // Media is the selected segment, and its own click is ignored in onClick.
            buttonMedia.setSelected(true);
        }
        else {
            // In the two-segment layout buttonGallery stays null, so onClick's gallery branch
            // never matches.
            titlebarView = inflate.inflate(R.layout.cheerleader_activity_titlebar_2_segmented, null);
            titlebar.setCenterView(titlebarView);

            buttonRoster = titlebarView.findViewById(R.id.button_segmented_left);
            buttonMedia = titlebarView.findViewById(R.id.button_segmented_right);

            ((TextView)buttonRoster).setText(leftLabel);
            ((TextView)buttonMedia).setText(rightLabel);

            buttonRoster.setOnClickListener(this);
            buttonMedia.setOnClickListener(this);

            buttonMedia.setSelected(true);
        }


    }

    @Override
    protected void loadWithNode(Node node) {
        this.mediaData = new MediaData(node);
    }

    @Override
    protected void populate() {
        ArrayList<MediaRow> list = new ArrayList<MediaRow>();

        // Each group adds a header row followed by one row per item: groups of 3 and 1 items give
        // 6 rows, so list positions line up with onItemClick positions.
        for (MediaGroup group : this.mediaData) {
            list.add(new MediaRow(group));

            for (MediaItem item : group) {
                // The large-image and top-crop settings come from the whole data set and apply to
                // every item row.
                MediaRow row = new MediaRow(item, mediaData.hasLargeImages, mediaData.topCropImages);
                list.add(row);
            }
        }

        this.listAdapter.setItems(list);
        // Redraws the visible rows so they show the new items.
        this.list.invalidateViews();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_cheerleader_media;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
    }

    @Override
    public void onClick(View v) {
        // Gallery and roster taps pass along whichever data sets are non-null, so data already
        // loaded on another tab travels with the user.
        if (v.equals(buttonGallery)) {
            Intent intent = new Intent(this, CheerleaderGalleryActivity.class);

            if (galleryData != null) {
                intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
            }
            if (rosterData != null) {
                intent.putExtra(EXTRA_ROSTER_DATA, this.rosterData);
            }

            NavigationManager.replaceTopActivity(this, intent);

        } else if (v.equals(buttonMedia)) {
            // Already on media, so nothing happens.
            return;
        } else if (v.equals(buttonRoster)) {
            Intent intent = new Intent(this, CheerleaderRosterActivity.class);

            if (galleryData != null) {
                intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
            }
            if (rosterData != null) {
                intent.putExtra(EXTRA_ROSTER_DATA, this.rosterData);
            }

            NavigationManager.replaceTopActivity(this, intent);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaRow row = this.listAdapter.itemAtIndex(position);

        Resources res = getResources();

        // Rows whose type isn't a media type do nothing when tapped.
        if(isMedia(row.type)) {

            // With carrier exclusivity on, a non-exclusive item always plays, an exclusive one
            // plays only when the device carrier is the configured one, and otherwise a popup
            // names that carrier instead of playing.
            if (Config.EXCLUSIVE_CARRIER_ENABLED) {
                if (!row.item.exclusive) {
                    MediaActivity.playMediaItem(this, row.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
                } else if (CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER) {
                    MediaActivity.playMediaItem(this, row.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
                } else {
                    Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " Exclusive Content", MediaActivity.getCarrierMessage(this));
                }
            }
            else {
                // With exclusivity off every media row plays.
                MediaActivity.playMediaItem(this, row.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
            }
        }
    }

    private boolean isMedia(MediaRow.Type type) {
        // Each news, audio, video and photo type counts, in normal and large form; any other type
        // returns false.
        switch (type) {
            case NEWS:
            case NEWS_LG:
            case AUDIO:
            case AUDIO_LG:
            case VIDEO:
            case VIDEO_LG:
            case PHOTOS:
            case PHOTOS_LG:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
        // The tag is expected to be the MediaItem the image was requested for; its id is the tag
        // on that item's row view.
        MediaItem item = (MediaItem) tag;
        View view = this.list.findViewWithTag(item.id);
        // Nothing is drawn when the row isn't found among the list's views or no bitmap came back.
        if (view != null && bitmap != null) {
            format.formatImageView(view, R.id.media_item_image, bitmap, true);
        }
    }
}
