/*
 * Shows one photo gallery loaded as XML through LoadingActivity. loadWithNode turns the node into
 * PhotoData and merges tile and inline ads into that same list. populate then pushes the list into
 * the header views and the PhotoGridThumbsAdapter. Inline ad settings arrive on every resume
 * through an Rx fetch; they are merged at once if data already exists, otherwise at the next load.
 * A two-column grid shows photos in pairs with ads full width, the list button makes every entry
 * full width, and tapping a photo opens PhotoSlideshowActivity with only the non-ad photos while
 * tapping an ad opens its clickthrough URL.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.photos.adapter.PhotoGridThumbsAdapter;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedesignPhotoGridThumbsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    /**
     * Gallery entries with any merged ads in place; onClick and the span lookups index it directly
     * with adapter positions.
     */
    private PhotoData data;
    private AdsData.InlineAds inlineAds;
    private AdsData.Ad galleryTileAd;
    private String galleryId;
    private PhotoThumbsActivity.GalleryType type;
    private String path;
    private String playerId;
    private String date;
    private String name;
    private PhotoGridThumbsAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView photoRecyclerView;
    private TextView description, datetime, title;
    private ImageView buttonGrid, buttonList, buttonShare;
    private ImageView sponsorAdImage;
    private TextView sponsorAdtext;
    /**
     * Tracks the current layout so each toggle button acts only when it would change it.
     */
    private boolean isViewGrid = true;
    /**
     * Set once ads of that kind are merged into data, so repeated calls do not insert them again;
     * loadWithNode clears only the inline flag.
     */
    private boolean addedTileAds;
    private boolean addedInlineAds;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The layout position indexes data directly because ads sit inside the same list as
            // photos.
            int pos = photoRecyclerView.getChildLayoutPosition(view);

            if(data.get(pos) != null && data.get(pos).isAd) {

                // Every entry flagged isAd is reported here with its id before any clickthrough is
                // attempted.
                AnalyticsManager.registerGalleryTileAdClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
                        data.get(pos).id, null);

                if(galleryTileAd != null && !TextUtils.isEmpty(galleryTileAd.clickthrough_url))
                {
                    Intent intent;

                    // URLs starting with http open in the in-app WebActivity; anything else goes
                    // to YCUrlResolver, asked with DO_NOT_LAUNCH for an intent that is started
                    // below.
                    if(galleryTileAd.clickthrough_url.startsWith("http"))
                    {
                        intent = new Intent(RedesignPhotoGridThumbsActivity.this, WebActivity.class);
                        intent.putExtra("Web activity extra url", galleryTileAd.clickthrough_url);
                    }
                    else
                    {
                        intent = YCUrlResolver.get().intentForUrl(galleryTileAd.clickthrough_url, RedesignPhotoGridThumbsActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }

                    startActivity(intent);
                }
            } else {
                // Builds the slideshow from non-ad entries only, while recording the index of the
                // first ad and how many ads come before the tapped position.
                ArrayList<SlideshowPhoto> photosSlideShow = new ArrayList<>();
                int startAd = -1;
                int numAds = 0;
                for(int i = 0; i < data.size(); i++) {
                    if(!data.get(i).isAd) {
                        photosSlideShow.add(new SlideshowPhoto((data.get(i))));
                    } else {
                        if(startAd == -1) {
                            startAd = i;
                        }

                        if(i < pos) {
                            numAds ++;
                        }
                    }
                }

                // Positions after ads are shifted back by the ads before them to index into the ad-free slideshow list
                if(numAds > 0 && pos > (startAd + numAds - 1)) {
                    // With ads at 4 and 7 and a tap at 9, numAds is 2 and the start index becomes
                    // 7, which is that photo's place in photosSlideShow.
                    pos -= numAds;
                }

                Intent intent = new Intent(RedesignPhotoGridThumbsActivity.this, PhotoSlideshowActivity.class);
                intent.putExtra("Photo slideshow activity extra photos", photosSlideShow);
                intent.putExtra("photo slideshow activity extra title", data.title);
                intent.putExtra("phto slidehow activity extra start index", pos);
                intent.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
                intent.putExtra("photo slideshow activity extra date", date != null ? date : "");
                if (playerId != null) {
                    intent.putExtra("photo slideshow activity extra player id", playerId);
                }
                if (galleryId != null) {
                    intent.putExtra("photo slideshow activity extra gallery id", galleryId);
                }
                intent.putExtra("photo slideshow activity extra slideshow type", type.toString());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the gallery extras and builds the adapter before super.onCreate, so type, path,
        // the ids and the adapter are already set if the base class calls getLoadingUrl,
        // getLoadingPath or populateViews from there.
        Intent intent = getIntent();
        galleryId = intent.getStringExtra("Photo thumbs activity extra gallery id");
        date = intent.getStringExtra("Photo thumbs activity extra date");
        playerId = intent.getStringExtra("Photo thumbs activity extra player id");
        name = intent.getStringExtra("Photo thumbs activity extra name");
        setTitle("Gallery");
        type = PhotoThumbsActivity.GalleryType.fromString(intent.getStringExtra("Photo thumbs activity extra gallery type"));
        if (intent.hasExtra("Photo thumbs activity extra path")) {
            path = intent.getStringExtra("Photo thumbs activity extra path");
        } else {
            path = null;
        }

        adapter = new PhotoGridThumbsAdapter(this, onClickListener, getAnalyticsMajorString(), getAnalyticsMinorString());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Inline ad settings are fetched on a new thread and handled on the main thread, because
        // the handler edits data and redraws views; if no data exists yet the settings are only
        // stored for loadWithNode.
        subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inlineAds -> {
                    this.inlineAds = inlineAds;
                    // Each resume fetches again. addedInlineAds keeps the ads from being merged
                    // twice into the same data.
                    if(data != null) {
                        addInlineAdsToData();
                        populate();
                    }
                }));
    }

    @Override
    protected void onPause() {
        AnalyticsManager.resetGalleryTileAds();
        super.onPause();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_grid_thumbs_redesign_activity);

        title = (TextView) findViewById(R.id.gallery_title);
        description = (TextView) findViewById(R.id.gallery_description);
        datetime = (TextView) findViewById(R.id.gallery_datetime);
        buttonGrid = (ImageView) findViewById(R.id.button_grid_style);
        buttonList = (ImageView) findViewById(R.id.button_list_style);
        buttonShare = (ImageView) findViewById(R.id.button_share);
        sponsorAdImage = (ImageView) findViewById(R.id.sponsor_ad_image);
        sponsorAdtext = (TextView) findViewById(R.id.sponsor_ad_text);

        photoRecyclerView = (RecyclerView) findViewById(R.id.thumbs_recycler_view);
        if (photoRecyclerView != null) {
            // Two columns: photos take one span each, while ad entries take both so they fill a
            // whole row.
            layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    DLog.v("PhotoGallery", data.get(position).isAd);

                    if(data.get(position).isAd)
                        return 2;

                    return 1;
                }
            });
            photoRecyclerView.setLayoutManager(layoutManager);

            photoRecyclerView.setAdapter(adapter);
            photoRecyclerView.setHasFixedSize(true);
        }
    }

    @Override
    protected String getLoadingUrl() {
        // With path "/photos/" and a MEDIA gallery id "42", the URL is the league base URL
        // followed by "/photos/42"; without a path no URL is returned.
        if (!TextUtils.isEmpty(path)) {
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path + getLoadingId();
        }
        return null;
    }

    @Override
    protected int getLoadingPath() {
        // PLAYER and INSTAGRAM have their own loading paths; every other type falls back to the
        // general photos path.
        switch (type) {
            case PLAYER:
                return R.string.LOADING_PATH_PLAYER_PHOTOS;
            case INSTAGRAM:
                return R.string.LOADING_PATH_INSTAGRAM;
            default:
                return R.string.LOADING_PATH_PHOTOS;
        }
    }

    @Override
    protected String getLoadingId() {
        switch (type) {
            case PLAYER:
                return playerId;

            case MEDIA:
                return galleryId;
            case INSTAGRAM:
                // For INSTAGRAM the gallery id is sent as a teamId query parameter, so it is
                // appended after the path; with no gallery id null is returned.
                return (null != galleryId) ? ("?teamId=" + galleryId) : null;

            default:
                return null;
        }
    }

    @Override
    protected void loadWithNode(Node xml) {
        // Each load replaces data with a freshly parsed list, so the inline flag is cleared to let
        // the stored ads go into it; tile ads are inserted first, so inline slots are measured on
        // a list that already holds them.
        data = new PhotoData(xml);
        addedInlineAds = false;

        if(galleryTileAd != null) {
            addTileAdToData();
        }

        if(inlineAds != null) {
            addInlineAdsToData();
        }
    }

    @Override
    protected void populate() {
        // Header fields are set only when non-empty, so a missing value leaves whatever the view
        // showed before.
        if (!TextUtils.isEmpty(data.title)) {
            title.setText(data.title);
        }

        if (!TextUtils.isEmpty(data.description)) {
            description.setText(data.description);
        }

        if (!TextUtils.isEmpty(data.date)) {
            // Shows the date, with " at " and the time appended when a time exists.
            datetime.setText(data.date);
            if(!TextUtils.isEmpty(data.time))
                datetime.append(" at " + data.time);
        }

        if (!TextUtils.isEmpty(data.sponsorAdImageUrl)) {
            Picasso.get().load(data.sponsorAdImageUrl).into(sponsorAdImage);
        }

        if (!TextUtils.isEmpty(data.sponsorAdText)) {
            sponsorAdtext.setText(data.sponsorAdText);
        }

        // Back to the grid: restores the one-span rule for photos, tints this button as selected
        // and tells the adapter to redraw in grid style.
        buttonGrid.setOnClickListener(view ->  {
            if (!isViewGrid) {
                buttonGrid.setColorFilter(ContextCompat.getColor(this, R.color.cards_tint_primary_color));
                buttonList.setColorFilter(ContextCompat.getColor(this, R.color.cards_tertiary_text_color));
                GridLayoutManager grid = (GridLayoutManager) photoRecyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        DLog.v("PhotoGallery", data.get(position).isAd);

                        if(data.get(position).isAd)
                            return 2;

                        return 1;
                    }
                });
                adapter.setIsViewGrid(true);
                adapter.notifyDataSetChanged();
                isViewGrid = true;
            }
        });
        // List mode gives every entry both spans, so each row holds exactly one item.
        buttonList.setOnClickListener(view -> {
            if (isViewGrid) {
                buttonGrid.setColorFilter(ContextCompat.getColor(this, R.color.cards_tertiary_text_color));
                buttonList.setColorFilter(ContextCompat.getColor(this, R.color.cards_tint_primary_color));
                GridLayoutManager grid = (GridLayoutManager) photoRecyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        DLog.v("PhotoGallery", data.get(position).isAd);

                        if(data.get(position).isAd)
                            return 2;

                        return 2;
                    }
                });
                adapter.setIsViewGrid(false);
                adapter.notifyDataSetChanged();
                isViewGrid = false;
            }
        });
        buttonShare.setOnClickListener(view -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shares the social text and the URL on the next line through the system chooser.
            shareIntent.putExtra(Intent.EXTRA_TEXT, data.social.text + "\n" + data.socialUrl);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, null));
        });

        // The share button is shown only when there is a URL to share.
        if(TextUtils.isEmpty(data.socialUrl)) {
            buttonShare.setVisibility(View.GONE);

        } else {
            buttonShare.setVisibility(View.VISIBLE);
        }
        // The adapter receives the merged list, so its positions match the indexes used on data
        // elsewhere.
        adapter.updateData(data);
        adapter.notifyDataSetChanged();

        // The Adobe ready signal follows the filled views, once data exists for
        // getLoadedAdobeExtraVars to read.
        super.populate();
        if(AdobeManager.ADOBE_ENABLED)
            super.loadedAdobeExtraVarsReady();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Player galleries use their own analytics resource and are keyed by player id in the
        // minor string; other types use the gallery id.
        return (type == PhotoThumbsActivity.GalleryType.PLAYER) ? R.string.analytics_res_major_player_photo_thumbs
                : R.string.analytics_res_major_photo_thumbs;
    }

    @Override
    public String getAnalyticsMinorString() {
        return (type == PhotoThumbsActivity.GalleryType.PLAYER) ? playerId : galleryId;
    }

    /**
     * Runs at most once per loaded list; loadWithNode clears the flag for each new list.
     */
    private void addInlineAdsToData() {
        if(addedInlineAds)
            return;

        // Does nothing when the start lies past the end of the list, when frequency is zero or when
        // there are no ads. A zero frequency would keep the loop below on the same slot forever.
        if( !(inlineAds.starting_index > data.size())
                && inlineAds.frequency != 0 && inlineAds.ads.length > 0) {
            int adCounter = 0;

            // Walks from starting_index in steps of frequency, so with starting_index 3 and
            // frequency 4 the slots considered are 3, 7, 11 and so on, each measured against the
            // list as it grows with earlier inserts. Ads cycle through inlineAds.ads.
            for(int i = inlineAds.starting_index; i < data.size(); i += inlineAds.frequency) {
                // The parity step keeps the count of entries not inserted by this loop even before
                // each ad, so a full-width ad starts at a row break in the two-column grid. With
                // start 3 and frequency 4, ads land at 4, 7 and 12, with 4, 6 and 10 such entries
                // before them.
                if(i % 2 != 0) {
                    data.add(i + 1 - (adCounter % 2), new Photo(inlineAds.ads[adCounter % inlineAds.ads.length], adCounter));
                } else {
                    data.add((i+(adCounter % 2)), new Photo(inlineAds.ads[adCounter % inlineAds.ads.length], adCounter));
                }

                adCounter++;
            }

            // The adapter is told how many inline ads were inserted.
            adapter.setNumAds(adCounter);
            addedInlineAds = true;
        }
    }

    private void addTileAdToData() {
        if(addedTileAds)
            return;

        // 2x2 needs at least eight entries and uses four images: images 0 and 1 go in at
        // start_row*4 and images 2 and 3 at (start_row+1)*4. With start_row 1 that is indexes 4
        // and 8, the second measured after the first pair is in.
        if("2x2".equals(galleryTileAd.configuration) && data.size() >= 8) {
            int rowStart = galleryTileAd.start_row;

            ArrayList<Photo> photos = new ArrayList<>(4);

            int i = 0;

            for(String image : galleryTileAd.images) {
                photos.add(new Photo(image, galleryTileAd.clickthrough_url, galleryTileAd.id, i++));
            }

            data.addAll((galleryTileAd.start_row * 4), photos.subList(0,2));
            data.addAll(((galleryTileAd.start_row + 1) * 4), photos.subList(2, 4));

        } else if("4x1".equals(galleryTileAd.configuration) && data.size() >= 4) {
            // 4x1 needs at least four entries and inserts every image in one run at start_row*4,
            // so start_row 2 puts them from index 8.
            int insertPoint = galleryTileAd.start_row * 4;
            ArrayList<Photo> photos = new ArrayList<>(4);
            int i = 0;
            for(String image : galleryTileAd.images) {
                photos.add(new Photo(image, galleryTileAd.clickthrough_url, galleryTileAd.id, i++));
            }

            data.addAll(insertPoint, photos);
        } else {
            // Other configurations, or too few entries, leave data unchanged and the flag unset,
            // so a later load can try again.
            return;
        }

        addedTileAds = true;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        // Stays empty until data is loaded, so no gallery title or id is reported before then.
        HashMap<String, String> extras = new HashMap<>();
        if (data != null) {
            extras.put("photo_gallery", data.title);
            extras.put("gallery_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
        }
        return extras;
    }

    @Override
    protected String getAdobePageDetail() {
        return data.title;
    }


    @Override
    public Object getAnalyticsExtraDataObject() {
        // Falls back to a fixed title while data has not been loaded.
        return new NamedValue(getAnalyticsMinorString(), (data != null) ? data.title : "PHOTO GALLERY");
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

}
