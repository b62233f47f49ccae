/*
 * Lays out photo thumbnails in a scrolling grid: one vertical LinearLayout inside the ScrollView
 * holds a horizontal row per thumbsPerRow thumbnails. populate() rebuilds every row whenever the
 * URL list or the adapter changes and shows nothing until both a non-empty URL list and an adapter
 * are set. The adapter supplies each cell's views wrapped in a PhotoThumbViewWrapper, and the
 * wrapper from the previous pass at the same index is offered back for reuse. Thumbnails come from
 * ThumbnailCache either at once or through onImageRetreived, which posts the bitmap to the UI
 * thread, and clicks are turned into indices through indexForView and passed to the listener.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *
 * Responsible for displaying the thumbnails for a given set of urls
 * For each row in the grid, it will create a new horizontal linear layout
 * A listener is associated with this view to respond to click events on individual
 * items
 *
 *
 */
public class PhotoThumbsView extends ScrollView implements ImageCache.ImageCacheListener, View.OnClickListener {

    public PhotoThumbsView(Context context) {
        this(context, null);
    }

    public PhotoThumbsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Views to be built by this viewgroup must wrap data in this container object
    public static class PhotoThumbViewWrapper {

        /**
         * view is the cell added to a row, buttonView receives clicks, spinnerView is hidden once
         * the image is handled, and photoView shows the bitmap.
         */
        public View view;
        public View buttonView;
        public View spinnerView;
        public ImageView photoView;


        public PhotoThumbViewWrapper(){

        }

        public PhotoThumbViewWrapper(View view, View buttonView, View spinnerView, ImageView photoView){
            this.view = view;
            this.buttonView = buttonView;
            this.spinnerView = spinnerView;
            this.photoView = photoView;

        }

        /**
         * Blanks a reused cell so it does not show the previous thumbnail while the new one loads.
         */
        public void clearImage(){
            if(photoView != null) {
                photoView.setImageBitmap(null);
                photoView.invalidate();
            }
        }
    }

    /**
     * thumbsPerRow must be positive, since populate divides by it.
     */
    public static interface PhotoThumbsViewAdapter {
        public int thumbsPerRow();
        public PhotoThumbViewWrapper viewForIndex(int index, View convertView);
    }

    public static interface PhotoThumbsListener {
        public void clickedThumbForIndex(int index);
    }

    /**
     * Set only by the crop overload of setThumbUrls; when true, both cached and downloaded bitmaps
     * are cut to the thumbCrop rectangle.
     */
    private boolean resizeThumbs = false;
    private CropData thumbCrop;

    private PhotoThumbsViewAdapter adapter;
    private PhotoThumbsListener listener;

    private LinearLayout childLayout;
    private ArrayList<String> thumbUrls;
    private ArrayList<PhotoThumbViewWrapper> thumbViews;
    /**
     * Maps each cell's buttonView to its thumbnail index; a reused view's entry is overwritten
     * with its new index.
     */
    private Map<View, Integer> indexForView;

    public PhotoThumbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        childLayout = new LinearLayout(context);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        // Added through super so this layout is the ScrollView's single child that holds all rows.
        super.addView(childLayout);

        thumbViews = new ArrayList<>();
        thumbUrls = new ArrayList<>();
        indexForView = new HashMap<>();
    }


    /**
     * Keeps the caller's list itself, then rebuilds the grid.
     */
    public void setThumbUrls(ArrayList<String> thumbUrls) {
        this.thumbUrls = thumbUrls;
        populate();
    }


    /**
     *
     * setThumbUrls
     *
     * An alternate set routine which will cause the thumbs to be cropped
     * using the crop information.
     *
     */
    public void setThumbUrls(ArrayList<String> thumbUrls, CropData crop){
        this.thumbUrls = thumbUrls;
        this.resizeThumbs = true;
        this.thumbCrop = crop;
        populate();
    }

    public void setPhotoThumbsAdapter(PhotoThumbsViewAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setPhotoThumbsListener(PhotoThumbsListener listener){
        this.listener = listener;
    }

    private void populate(){

        // Clear the children in anticipation of updates
        for(int i = 0; i < childLayout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) childLayout.getChildAt(i);
            row.removeAllViews();
        }

        childLayout.removeAllViews();

        if(thumbUrls.size() == 0 || adapter == null) {
            return;
        }

        int perRow = adapter.thumbsPerRow();
        int count = thumbUrls.size();
        // Ceiling division: 10 URLs at 3 per row gives 3 + 1 = 4 rows, with the last row holding
        // one thumbnail.
        int rows = count/perRow + (count%perRow != 0 ? 1 : 0);

        // Snapshot of the previous pass's wrappers, taken before thumbViews is cleared, so index k
        // can be offered its old view.
        ArrayList<PhotoThumbViewWrapper> previousViews = new ArrayList<PhotoThumbViewWrapper>(thumbViews);
        thumbViews.clear();

        for(int i = 0, j = 0; i < rows; i++, j += perRow) {
            LinearLayout row = new LinearLayout(getContext());

            // Walks the perRow indices starting at j; the k < count check leaves the last row
            // short instead of reading past the list.
            for(int k = j; k < j + perRow; k++) {
                if(k < count) {
                    String thumbUrl = thumbUrls.get(k);

                    View previousView = null;
                    if(k < previousViews.size()) {
                        previousView = previousViews.get(k).view;
                    }

                    // The adapter may return the previous view for this index or build a new one.
                    PhotoThumbViewWrapper viewWrapper = adapter.viewForIndex(k, previousView);
                    if(viewWrapper != null) {
                        viewWrapper.clearImage();
                    }

                    // Add view to row
                    FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
                    row.addView(viewWrapper.view, thumbLayoutParams);

                    thumbViews.add(viewWrapper);

                    // Set onClickListener on view
                    viewWrapper.buttonView.setOnClickListener(this);
                    // Records the index so onClick can map the tapped view back to it.
                    indexForView.put(viewWrapper.buttonView, k);

                    // Retrieve thumbnail (or just set the bitmap in the image view if it's already in cache)
                    if(ThumbnailCache.containsImageForUrl(thumbUrl)) {
                        // Cache hit: the bitmap is shown at once, cropped first when resizeThumbs
                        // is set.
                        Bitmap thumbnail = ThumbnailCache.cachedImageForUrl(thumbUrl);
                        if(resizeThumbs){
                            thumbnail = Bitmap.createBitmap(thumbnail, thumbCrop.x, thumbCrop.y, thumbCrop.width, thumbCrop.height);
                        }
                        viewWrapper.photoView.setImageBitmap(thumbnail);
                        viewWrapper.spinnerView.setVisibility(View.GONE);

                    } else {
                        // Cache miss: the wrapper is passed as the target so onImageRetreived
                        // knows which cell to fill.
                        ThumbnailCache.retreiveImage(getHandler(), thumbUrl, this, viewWrapper);
                        viewWrapper.spinnerView.setVisibility(View.GONE);
                    }
                }
            }

            FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Each row spans the full width, with height fitting its thumbnails.
            childLayout.addView(row, rowLayoutParams);
        }
    }


    @Override
    public void onClick(View view) {

        // Views never registered in populate give null and are ignored, as are clicks while no
        // listener is set.
        Integer index = indexForView.get(view);
        if(index != null) {
            // Notify listener of event
            if(listener != null){
                listener.clickedThumbForIndex(index);
            }
        }
    }


    @Override
    public void onImageRetreived(final String origin, Bitmap bitmap, Object target) {

        // The target is the wrapper handed to ThumbnailCache in populate.
        final PhotoThumbViewWrapper wrapper = ((PhotoThumbViewWrapper) target);

        // With no bitmap only the spinner is hidden, leaving the cleared image empty.
        if (bitmap == null) {
            post(new Runnable() {

                @Override
                public void run() {
                    wrapper.spinnerView.setVisibility(View.GONE);
                }

            });


        } else {

            // Cropping happens on the calling thread; the view changes are posted so they run on
            // the UI thread.
            final Bitmap img = resizeThumbs ? Bitmap.createBitmap(bitmap, thumbCrop.x, thumbCrop.y, thumbCrop.width, thumbCrop.height) : bitmap;

            post(new Runnable() {

                @Override
                public void run() {
                    wrapper.photoView.setImageBitmap(img);
                    wrapper.spinnerView.setVisibility(View.GONE);
                }

            });

        }
    }


}
