/*
 * Shows a photo gallery as a four-column grid of thumbnails: intent extras choose the gallery type
 * and ids, the LoadingActivity base class fetches the URL built from them and passes the parsed
 * node to loadWithNode, and populate pushes the resulting PhotoData into the adapter. A gallery
 * tile ad arrives separately from AdService and is spliced into the same list. The ad and the
 * gallery can arrive in either order, and the addedTileAds flag makes sure the tiles are inserted
 * only once. A tap on an ad tile opens its clickthrough URL; a tap on a photo opens a slideshow of
 * only the non-ad photos.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.photos.adapter.PhotoThumbsAdapter;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RedesignPhotoThumbsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    private String playerId;
    private String name;
    private String date;
    private String galleryId;
    private String path;

    /**
     * Becomes true only after the ad tiles are inserted into data, and nothing here resets it, so
     * the tiles are inserted at most once while the activity exists.
     */
    private boolean addedTileAds;
    /**
     * The most recent ad from the subscription in onResume; it stays null until one arrives, and
     * ad tiles exist in data only once it is set.
     */
    private AdsData.Ad galleryTileAd;

    private PhotoData data;
    private PhotoThumbsAdapter adapter;

    private PhotoThumbsActivity.GalleryType type;

    private RecyclerView photoRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent startIntent = getIntent();

        galleryId = startIntent.getStringExtra("Photo thumbs activity extra gallery id");
        date = startIntent.getStringExtra("Photo thumbs activity extra date");
        playerId = startIntent.getStringExtra("Photo thumbs activity extra player id");
        // Stores the name even when it is empty, but only a non-empty name becomes the title.
        if (!TextUtils.isEmpty(name = startIntent.getStringExtra("Photo thumbs activity extra name")))
        {
            setTitle(name);
        }

        type = PhotoThumbsActivity.GalleryType.fromString(startIntent.getStringExtra("Photo thumbs activity extra gallery type"));

        // When this extra is absent, path stays null and getLoadingUrl returns null.
        if (startIntent.hasExtra("Photo thumbs activity extra path"))
            path = startIntent.getStringExtra("Photo thumbs activity extra path");
        else
            path = null;

        // The adapter gets the analytics strings now, so type, playerId and galleryId must already
        // be read above, because getAnalyticsMinorString depends on them.
        adapter = new PhotoThumbsAdapter(onClickListener, getAnalyticsMajorString(), getAnalyticsMinorString());
        super.onCreate(savedInstanceState);

        RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_GALLERY));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resubscribes on each resume and delivers the ad on the main thread. If the gallery is
        // already loaded, the ad is inserted and the grid is refreshed here; otherwise
        // loadWithNode inserts it later.
        subscriptions.add(AdService.getGalleryTileAdObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.Ad>() {
                    @Override
                    public void call(final AdsData.Ad ad) {
                        galleryTileAd = ad;
                        if (data != null) {
                            addTileAdToData();
                            populate();
                        }
                    };
		        }));
    }

    @Override
    protected void onPause()
    {
        // Resets the gallery tile ad analytics state each time the activity leaves the foreground.
        AnalyticsManager.resetGalleryTileAds();
        super.onPause();
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.photo_thumbs_redesign_activity);
        photoRecyclerView = (RecyclerView)findViewById(R.id.thumbs_recycler_view);
        if(photoRecyclerView != null){
            // Four columns per row; the row arithmetic in addTileAdToData (start_row * 4) relies
            // on this width.
            photoRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
            photoRecyclerView.setAdapter(adapter);
            photoRecyclerView.setHasFixedSize(true);
            //OPTIONAL FOR PERFORMANCE
        }
    }

    @Override
    protected String getLoadingUrl()
    {
        // The URL is the base URL, then path, then the loading id. For example, an INSTAGRAM
        // gallery with galleryId "7" appends "?teamId=7" after the path.
        if (!TextUtils.isEmpty(path))
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path + getLoadingId();
        return null;
    }

    @Override
    protected int getLoadingPath()
    {
        // MEDIA and any other type fall through to the general photos path.
        switch (type)
        {
            case PLAYER:
                return R.string.LOADING_PATH_PLAYER_PHOTOS;
            case INSTAGRAM:
                return R.string.LOADING_PATH_INSTAGRAM;
            default:
                return R.string.LOADING_PATH_PHOTOS;
        }
    }

    @Override
    protected String getLoadingId()
    {
        // Only the three listed types give an id; any other type returns null.
        switch (type)
        {
            case PLAYER:
                return playerId;
            case MEDIA:
                return galleryId;
            case INSTAGRAM:
                return galleryId != null ? "?teamId=" + galleryId : null;
            default:
                return null;
        }
    }

    @Override
    protected void loadWithNode(Node root_node)
    {
        // Adds the ad right away only if it has already arrived; otherwise the ad subscription
        // adds it when the ad comes in.
        data = new PhotoData(root_node);

        if (galleryTileAd != null)
            addTileAdToData();
    }

    @Override
    protected void populate()
    {
        // Replaces the adapter's list with data, ad tiles included, and redraws the whole grid.
        // Adobe tracking is told the extra vars are ready only after the base populate runs.
        adapter.updateData(data);
        adapter.notifyDataSetChanged();

        super.populate();
        if(AdobeManager.ADOBE_ENABLED)
            super.loadedAdobeExtraVarsReady();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {

            // The adapter shows data directly, so the tapped view's layout position is also its
            // index in data, ad tiles included.
            int position = photoRecyclerView.getChildLayoutPosition(v);

            // An ad tile records the click with the tile's id. An http URL opens in WebActivity,
            // and any other URL is resolved to an intent without being launched. The method then
            // returns, so no slideshow opens.
            if (null!=data.get(position) && data.get(position).isAd) {
                AnalyticsManager.registerGalleryTileAdClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
                        data.get(position).id, null);

                if (!TextUtils.isEmpty(galleryTileAd.clickthrough_url)) {
                    Intent intent;
                    if (galleryTileAd.clickthrough_url.startsWith("http")) {
                        intent = new Intent(RedesignPhotoThumbsActivity.this, WebActivity.class);
                        intent.putExtra("Web activity extra url", galleryTileAd.clickthrough_url);
                    } else {
                        intent = YCUrlResolver.get().intentForUrl(galleryTileAd.clickthrough_url, RedesignPhotoThumbsActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }
                    startActivity(intent);
                }
                return;
            }

            ArrayList<SlideshowPhoto> photos = new ArrayList<SlideshowPhoto>();

            int adStartPosition = -1;
            int numAds = 0;
            // The slideshow list skips ads, so the start index must drop one for each ad before
            // the tap. Example: 4x1 ad tiles at indexes 4 to 7 and a tap at 9 give adsBefore 4 and
            // startIndex 5, which is the same photo in the ad-free list.
            int adsBefore = 0;

            // Collect the non-ad photos and find where the ad tiles start and how many there are
            for (int i = 0; i < data.size(); ++i)
            {
                if (!data.get(i).isAd)
                    photos.add(new SlideshowPhoto(data.get(i)));
                else
                {
                    if (adStartPosition == -1)
                        adStartPosition = i;
                    ++numAds;
                    if (i < position)
                        ++adsBefore;
                }
            }

            int startIndex = position;
            if (numAds > 0)
            {
                // ad tiles laid out before the tapped element are not photos, so decrement startIndex
                startIndex -= adsBefore;
            }

            Intent intent = new Intent(RedesignPhotoThumbsActivity.this, PhotoSlideshowActivity.class);
            intent.putExtra("Photo slideshow activity extra photos", photos);
            intent.putExtra("photo slideshow activity extra title", data.title);
            intent.putExtra("phto slidehow activity extra start index", startIndex);
            // Passes on the analytics id from the starting intent unchanged.
            intent.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));

            // A null date is sent as an empty string; the player and gallery ids are added only
            // when present.
            intent.putExtra("photo slideshow activity extra date", date != null ? date : "");
            if (playerId != null)
                intent.putExtra("photo slideshow activity extra player id", playerId);
            if (galleryId != null)
                intent.putExtra("photo slideshow activity extra gallery id", galleryId);
            intent.putExtra("photo slideshow activity extra slideshow type", type.toString());

            startActivity(intent);
        }
    };

    @Override
    protected int getAnalyticsMajorResource()
    {
        // Player galleries get their own major analytics resource, and every other type shares
        // one.
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? R.string.analytics_res_major_player_photo_thumbs : R.string.analytics_res_major_photo_thumbs;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // Used both by the adapter and as the key of getAnalyticsExtraDataObject: the player id
        // for PLAYER galleries, otherwise the gallery id.
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? playerId : galleryId;
    }

    private void addTileAdToData()
    {
        if (addedTileAds)
            return;

        // For 2x2, two tiles take the first two cells of row start_row and two take the first two
        // cells of the next row. Example: with start_row 1, images 0 and 1 go to indexes 4 and 5,
        // and then the list has grown by two, so images 2 and 3 go to indexes 8 and 9. The size +
        // 2 test keeps that second index within the grown list.
        if ("2x2".equals(galleryTileAd.configuration) && data.size() >= 8
                && data.size() + 2 >= (galleryTileAd.start_row + 1) * 4)
        {
            int startPosition = galleryTileAd.start_row * 4;
            int counter = 0;
            ArrayList<Photo> photos = new ArrayList<>(4);
            for (String image : galleryTileAd.images)
            {
                photos.add(new Photo(image, galleryTileAd.clickthrough_url, galleryTileAd.id, counter++));
            }

            // subList(0, 2) and subList(2, 4) need the ad to carry at least four images.
            data.addAll(galleryTileAd.start_row * 4, photos.subList(0, 2));
            data.addAll((galleryTileAd.start_row + 1) * 4, photos.subList(2,4));
        }
        else if ("4x1".equals(galleryTileAd.configuration) && data.size() >= 4
                && data.size() >= galleryTileAd.start_row * 4)
        {

            // For 4x1, all images are inserted as one block starting at the first cell of row
            // start_row. The size check keeps that index within bounds; for example, start_row 2
            // with 10 photos inserts at index 8.
            int startPosition = galleryTileAd.start_row * 4;
            int counter = 0;
            ArrayList<Photo> photos = new ArrayList<>(4);
            for (String image : galleryTileAd.images)
            {
                photos.add(new Photo(image, galleryTileAd.clickthrough_url, galleryTileAd.id, counter++));
            }

            data.addAll(startPosition, photos);
        }
        else
            return;

        // Reached only after an insertion. An unmatched configuration or a gallery that is too
        // short returns early, so a later call can try again.
        addedTileAds = true;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars(){
        HashMap<String,String> extraVars= new HashMap<>();
        // The vars stay empty until data is loaded, and gallery_id comes from the analytics id
        // extra, not from galleryId.
        if(data!=null) {
            extraVars.put("photo_gallery", data.title);
            extraVars.put("gallery_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
        }
        return extraVars;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected String getAdobePageDetail() {
        return this.data.title;

    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        // Falls back to the label "PHOTO GALLERY" while no data is loaded.
        return new NamedValue(getAnalyticsMinorString(), data!=null? data.title : "PHOTO GALLERY");
    }

}
