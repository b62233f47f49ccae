/*
 * Shows the cheerleader gallery as a grid of thumbnails, four per row, split into groups of at
 * most twelve when there are more than twelve photos. After loading, populate works out the page
 * count, splits the photos with divvyUpPhotos and hands the current page to populateThumbs, which
 * fills the thumbs view and shows or hides the group bar and its arrows. The arrows move
 * current_page and showing_photos together, and a tapped thumbnail opens a slideshow over
 * showing_photos starting at that index. The segmented title bar swaps this screen for the roster
 * or media screen, forwarding any loaded data.
 */
package com.belravel.nba.mobile.cheerleaders.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;

import java.util.ArrayList;

public class CheerleaderGalleryActivity extends CheerleaderRosterActivity
        implements View.OnClickListener, PhotoThumbsView.PhotoThumbsListener, PhotoThumbsView.PhotoThumbsViewAdapter {

    /**
     * Stays 1 unless populate finds more than twelve photos, so a short gallery counts as a single
     * page.
     */
    private int page_count = 1;
    /**
     * One-based; photos_for_page is indexed with current_page - 1.
     */
    private int current_page = 1;
    private YinzToolbar groupBar;
    private View pageLeft;
    private View pageRight;
    private int gallery_photo_count;
    private View buttonGallery;
    private View buttonRoster;
    private View buttonMedia;
    /**
     * Built only when there is more than one page; the arrow handlers that read it are wired up
     * only in that case.
     */
    private ArrayList<ArrayList<CheerleaderRosterPhoto>> photos_for_page;
    /**
     * The photos now on screen; thumb indexes and slideshow start indexes refer to positions in
     * this list.
     */
    private ArrayList<CheerleaderRosterPhoto> showing_photos;
    private static final int PAGE_MAX_THUMB_COUNT = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImageCache.clearCache();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_cheerleader_gallery;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.cheerleader_gallery_activity);

        groupBar = (YinzToolbar) findViewById(R.id.cheerleader_gallery_group_bar);

        View groupView = inflate.inflate(R.layout.titlebar_split_arrows, null);
        groupBar.setLeftView(groupView);
        // The group bar and its arrows stay hidden until populateThumbs learns there is more than
        // one page.
        groupBar.setVisibility(View.GONE);

        pageLeft = groupView.findViewById(R.id.titlebar_arrows_left);
        pageLeft.setVisibility(View.INVISIBLE);
        pageRight = groupView.findViewById(R.id.titlebar_arrows_right);
        pageRight.setVisibility(View.INVISIBLE);

        thumbsView = (PhotoThumbsView) findViewById(R.id.cheerleader_gallery_thumbs_view);
        // This activity supplies the cell views and row width and receives thumb taps.
        thumbsView.setPhotoThumbsAdapter(this);
        thumbsView.setPhotoThumbsListener(this);

    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View titlebarView = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
        titlebar.setCenterView(titlebarView);

        buttonGallery = titlebarView.findViewById(R.id.button_segmented_center);
        buttonRoster = titlebarView.findViewById(R.id.button_segmented_left);
        buttonMedia = titlebarView.findViewById(R.id.button_segmented_right);

        buttonRoster.setOnClickListener(this);
        buttonMedia.setOnClickListener(this);
        buttonGallery.setOnClickListener(this);

        // Gallery is marked as the current segment; its own click is ignored in onClick.
        buttonGallery.setSelected(true);

    }

    @Override
    protected boolean loadRequired() {
        // Loads only when no gallery data is held yet, so data already present is reused.
        return this.galleryData == null;
    }

    @Override
    protected void loadWithNode(Node node) {
        this.galleryData = new CheerleaderRosterData(node);
        // The count is stored so populate can decide on paging.
        this.gallery_photo_count = this.galleryData.size();
    }

    @Override
    protected void populate() {
        DLog.v("Got [" + this.galleryData.size() + "] urls");
        this.gallery_photo_count = this.galleryData.size();

        if (this.gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
            //calculate the number of pages
            page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
            // Rounds up: 30 photos give 30 / 12 = 2 with remainder 6, so page_count becomes 3.
            if ((gallery_photo_count % PAGE_MAX_THUMB_COUNT) != 0) {
                page_count++;
            }

            this.photos_for_page = divvyUpPhotos(this.galleryData, page_count, PAGE_MAX_THUMB_COUNT);

            // current_page is not reset here, so a repeated populate shows the same group again.
            this.showing_photos = photos_for_page.get(current_page -1);

            groupBar.setCenterTitle("Group " + current_page + " of " + page_count);

        } else {
            // Twelve or fewer photos are all shown at once, with page_count left at 1.
            this.showing_photos = this.galleryData;
        }

        populateThumbs(this.showing_photos);
    }

    private void populateThumbs(ArrayList<CheerleaderRosterPhoto> showing_photos) {
        // URLs are added in list order so thumb index i matches showing_photos position i.
        ArrayList<String> thumbUrls = new ArrayList<>();

        for (CheerleaderRosterPhoto photo : showing_photos) {
            thumbUrls.add(photo.thumbUrl);
        }

        this.thumbsView.setThumbUrls(thumbUrls);

        if (page_count > 1) {
            groupBar.setVisibility(View.VISIBLE);

            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.VISIBLE);

            pageLeft.setOnClickListener(this);
            pageRight.setOnClickListener(this);

        } else {
            groupBar.setVisibility(View.GONE);
        }

        // The title is set on both branches so it tracks current_page after every page change.
        groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
    }

    private ArrayList<ArrayList<CheerleaderRosterPhoto>> divvyUpPhotos(
            ArrayList<CheerleaderRosterPhoto> cheerleaderRosterPhotos,
            int pages, int photos_per_page) {

        ArrayList<ArrayList<CheerleaderRosterPhoto>> page_array = new ArrayList<>(pages);

        // current_i runs across all pages, so each page resumes where the previous one stopped.
        int current_i = 0;
        for (int i = 0; i < pages; i++) {
            ArrayList<CheerleaderRosterPhoto> photos = new ArrayList<>(photos_per_page);

            while (current_i < cheerleaderRosterPhotos.size()) {
                photos.add(cheerleaderRosterPhotos.get(current_i));
                current_i++;
                // Ends a page after every photos_per_page items: with 30 photos and 12 per page
                // the pages hold indexes 0-11, 12-23 and 24-29, the last one ending when the list
                // runs out.
                if (current_i % photos_per_page == 0) {
                    break;
                }
            }
            // A page is added even if empty, which happens only when pages exceeds what the list
            // needs.
            page_array.add(photos);
        }

        return page_array;
    }

    @Override
    public void clickedThumbForIndex(int thumbIndex) {
        ImageCache.clearCache();
        // The extra keys are plain strings, so the slideshow must read them under exactly the same
        // text.
        Intent intent = new Intent(this, PhotoSlideshowActivity.class);
        // Only the current page's photos are sent, so thumbIndex, which counts within that page,
        // is a valid start index in them.
        intent.putExtra("Photo slideshow activity extra photos", toSlideshowArray(this.showing_photos));
        intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
        intent.putExtra("phto slidehow activity extra start index", thumbIndex);
        intent.putExtra("photo slideshow activity extra slideshow type", PhotoThumbsActivity.GalleryType.CHEER_GALLERY.toString());
        super.startActivity(intent);
    }

    @Override
    public int thumbsPerRow() {
        // Sets the grid to four columns, so a full page of twelve fills three rows.
        return 4;
    }

    @Override
    public PhotoThumbsView.PhotoThumbViewWrapper viewForIndex(int thumbIndex, View previous) {
        PhotoThumbsView.PhotoThumbViewWrapper wrapper = new PhotoThumbsView.PhotoThumbViewWrapper();

        if (previous == null) {
            // A recycled cell is reused as is; a new one is inflated only when none is passed in.
            previous = inflate.inflate(R.layout.cheerleader_gallery_thumb_view, null);
        }

        wrapper.view = previous;

        // The whole cell acts as the tap target.
        wrapper.buttonView = previous;
        wrapper.photoView = (ImageView) previous.findViewById(R.id.cheerleader_gallery_thumb_view_thumb);
        wrapper.spinnerView = previous.findViewById(R.id.cheerleader_gallery_thumb_view_spinner);

        return wrapper;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonGallery)) {
            // Already on the gallery, so nothing happens.
            return;
        } else if (v.equals(buttonMedia)) {
            Intent intent = new Intent(this, CheerleaderMediaActivity.class);

            // Passing along whatever data is loaded lets it travel with the user between screens;
            // the key constants come from the media activity and are reused for the roster screen.
            if (galleryData != null) {intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);}
            if (rosterData != null) {intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);}

            NavigationManager.replaceTopActivity(this, intent);

        } else if (v.equals(buttonRoster)) {
            Intent intent = new Intent(this, CheerleaderRosterActivity.class);

            if (galleryData != null) {intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);}
            if (rosterData != null) {intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);}

            NavigationManager.replaceTopActivity(this, intent);

        } else if (v.equals(pageLeft)) {
            // Arrow taps are ignored at either end, keeping current_page within 1 to page_count.
            if (current_page == 1) {
                return;
            } else {
                decrementPage();
            }
        } else if (v.equals(pageRight)) {
            if (current_page == page_count) {return;}
            else {incrementPage();}
        } else {
            super.onClick(v);
        }
    }

    private void decrementPage() {
        // current_page and showing_photos change before the redraw is posted, and the runnable
        // reads the field when it runs, so it draws the new page.
        current_page--;
        this.showing_photos = photos_for_page.get(current_page-1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateThumbs(showing_photos);
            }
        });
    }

    private void incrementPage() {
        // Mirror of decrementPage; onClick has already checked that a next page exists.
        current_page ++;
        this.showing_photos = photos_for_page.get(current_page-1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateThumbs(showing_photos);
            }
        });
    }

    private ArrayList<SlideshowPhoto> toSlideshowArray(
            ArrayList<CheerleaderRosterPhoto> photos) {
        // One slideshow photo per roster photo in the same order, so indexes stay aligned with the
        // thumbnails.
        ArrayList<SlideshowPhoto> slideshowPhotos = new ArrayList<>();
        for (CheerleaderRosterPhoto roster_photo : photos) {
            slideshowPhotos.add(new SlideshowPhoto(roster_photo));
        }
        return slideshowPhotos;
    }
}
