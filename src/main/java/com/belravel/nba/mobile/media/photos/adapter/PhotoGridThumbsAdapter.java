/*
 * Binds photo and ad items into a RecyclerView that shows either a grid of thumbnails or a
 * numbered list with captions. Each bind reads the Photo at that position from the current
 * PhotoData. Regular photos are loaded through Picasso with a transformation that matches the view
 * width. Ad items show either a clickable image or a Google Mobile Ads banner inside the inline ad
 * container. The grid/list flag, the ad count and the data are all set from outside and read
 * during binding, so callers set them before items are bound.
 */
package com.belravel.nba.mobile.media.photos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

public class PhotoGridThumbsAdapter extends RecyclerView.Adapter<PhotoGridThumbsAdapter.ViewHolder> {

    private PhotoData data;

    private View.OnClickListener listener;

    private Context context;

    private String major;
    private String minor;

    /**
     * Read by getItemViewType and by the transformation cache key, so a change only affects items
     * bound afterwards.
     */
    private boolean isViewGrid = true;
    /**
     * Used only for the list total; it is supplied through setNumAds rather than counted, so it
     * must match the ads actually in data for the "n/total" label to be right.
     */
    private int numAds = 0;


    public PhotoGridThumbsAdapter(Context context, View.OnClickListener listener, String major, String minor) {
        data = new PhotoData(new Node());
        this.listener = listener;
        this.major = major;
        this.minor = minor;
        this.context = context;
    }

    /**
     * Ads are type 3 in either mode; other items are type 1 in grid mode and type 2 in list mode,
     * and onBindViewHolder tests for 2 to decide whether to show the caption and counter.
     */
    @Override
    public int getItemViewType(int position) {
        Photo photo = data.get(position);
        if(photo.isAd){
            return 3;
        }else{
            return isViewGrid ? 1 : 2;
        }
    }

    /**
     * Every view type inflates the same layout; the type only decides which parts onBindViewHolder
     * shows or hides.
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_grid_thumb_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(PhotoGridThumbsAdapter.ViewHolder holder, int position) {

        final Photo photo = data.get(position);

        // Ads built from an image URL also carry it as thumbUrl, so they pass this check too; the
        // ad branch below runs afterwards and overrides the visibility set here.
        if (holder.thumbView != null && !TextUtils.isEmpty(photo.thumbUrl)) {

            // Holders are recycled between ads and photos, so the ad container is hidden here and
            // shown again only by the ad branch.
            holder.inlineAdView.setVisibility(View.GONE);

            holder.thumbView.setVisibility(View.VISIBLE);

            Transformation transformation = new Transformation() {


                @Override public Bitmap transform(Bitmap source) {
                    // Scales to the view's current width while keeping the source aspect ratio: a
                    // 400x300 source in a 200-pixel-wide view gives a ratio of 0.75 and a 200x150
                    // target.
                    int targetWidth = holder.thumbView.getWidth();

                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    // A zero height, from a very wide image or a zero width, falls back to a
                    // square target.
                    if (targetHeight == 0) {
                        targetHeight = targetWidth;
                    }
                    // If scaling throws, for example because the view has not been laid out and
                    // the target width is 0, the unscaled source is returned so the image still
                    // shows.
                    try {
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        if (result != source) {
                            // Same bitmap is returned if sizes are the same
                            source.recycle();
                        }
                        return result;
                    } catch (Exception e) {
                        return source;
                    }

                }

                // The key includes the layout and the view width, so Picasso caches results per
                // width; a holder not laid out yet reads a width of 0.
                @Override public String key() {
                    return "transformation" + " desiredWidth" + (isViewGrid ? " grid " : " list ") + holder.thumbView.getWidth();
                }
            };

            // The full imageUrl is loaded; thumbUrl only decides whether any loading happens.
            Picasso.get()
                    .load(photo.imageUrl)
                    .transform(transformation)
                    .into(holder.thumbView);

            if (!photo.isAd && !TextUtils.isEmpty(photo.description)) {
                holder.thumbView.setContentDescription(photo.description);
            }


            if(getItemViewType(position) == 2){

                if(!TextUtils.isEmpty(photo.description)){
                    holder.photoDescription.setVisibility(View.VISIBLE);
                    holder.photoDescription.setText(photo.description);
                }else{
                    holder.photoDescription.setVisibility(View.GONE);
                }

                // Ads earlier in the list are not counted as photos: with [photo, ad, photo,
                // photo] and numAds 1, position 2 has one prior ad and shows 2/3.
                int numAdsPrior = 0;
                for(int i = 0; i < position; i++){
                    if(data.get(i).isAd){
                        numAdsPrior++;
                    }
                }

                holder.photoNumber.setVisibility(View.VISIBLE);
                holder.photoNumber.setText((position + 1 - numAdsPrior) + "/" + (data.size() - numAds));
            }else{
                // Grid items and ads hide the caption and counter, which a recycled holder may
                // still show from an earlier list bind.
                holder.photoDescription.setVisibility(View.GONE);
                holder.photoNumber.setVisibility(View.GONE);
            }
        }

        if(photo.isAd){
            holder.thumbView.setVisibility(View.GONE);
            holder.inlineAdView.setVisibility(View.VISIBLE);

            // An ad with an image URL is shown as a plain image with its own click handling;
            // otherwise a DoubleClick id selects a banner loaded into the AdView.
            if(holder.adImage != null && !photo.imageUrl.isEmpty()){

                holder.adImage.setVisibility(View.VISIBLE);
                holder.adView.setVisibility(View.GONE);

                Picasso.get()
                        .load(photo.imageUrl)
                        .into(holder.adImage);

                if(holder.inlineAdView != null){
                    holder.inlineAdView.typeMinor = photo.id;
                    holder.inlineAdView.position = String.valueOf(position);
                }

                holder.inlineAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported before navigation, and it is reported even when
                        // there is no clickthrough URL.
                        AnalyticsManager.registerInlineClickEvent(context.getResources().getString(R.string.analytics_res_major_home), null, photo.id, context.getResources().getString(R.string.app_id));
                        if(!TextUtils.isEmpty(photo.clickthroughUrl)) {

                            Intent i;
                            // URLs starting with http, which includes https, open in WebActivity
                            // with the ad id as the analytics minor. Any other URL is resolved to
                            // an Intent without launching it, so the single startActivity call
                            // below opens both kinds.
                            if(photo.clickthroughUrl.startsWith("http")) {
                                i = new Intent(context, WebActivity.class);
                                i.putExtra("Web activity extra url", photo.clickthroughUrl);
                                i.putExtra("Web activity extra analytics major res", "AD_WEB");
                                i.putExtra("Web activity extra analytics minor res", photo.id);
                            }
                            else{
                                i = YCUrlResolver.get().intentForUrl(photo.clickthroughUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                            }
                            context.startActivity(i);
                        }
                    }
                });

            } else if(photo.doubleClickId != null){

                if(holder.adImage != null){
                    holder.adImage.setVisibility(View.GONE);
                }

                holder.adView.setVisibility(View.VISIBLE);
                // Size and ad unit are set only while still unset, so the AdView keeps its first
                // values across later binds of this holder.
                if(holder.adView.getAdSize() == null) {
                    holder.adView.setAdSize(AdSize.BANNER);
                }
                if(holder.adView.getAdUnitId() == null) {
                    holder.adView.setAdUnitId(photo.doubleClickId);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // A view can have only one parent, so the AdView is detached from wherever a
                // previous bind put it; removeAllViews clears every child of that parent, not just
                // the AdView.
                if(holder.adView.getParent() != null){
                    ((ViewGroup)holder.adView.getParent()).removeAllViews();
                }
                holder.inlineAdView.addView(holder.adView, params);

                // A new request is built on every bind, so an ad item that scrolls back into view
                // loads its banner again.
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
            }
        }
    }

    @Override public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference only; no change notification is sent here.
     */
    public void updateData(PhotoData data) {
        this.data = data;
    }

    public void setIsViewGrid(boolean val){
        this.isViewGrid = val;
    }

    public void setNumAds(int numAds){
        this.numAds = numAds;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView photoDescription;
        TextView photoNumber;

        AdView adView;
        ImageView adImage;
        AnalyticsReportingInlineAdView inlineAdView;

        /**
         * Each holder owns one AdView created here, which the ad branch attaches to inlineAdView
         * when needed; every row shares the click listener given to the adapter.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.photo_thumb_image_view);
            photoDescription = (TextView) itemView.findViewById(R.id.photo_description);
            photoNumber = (TextView) itemView.findViewById(R.id.photo_number);

            inlineAdView = (AnalyticsReportingInlineAdView) itemView.findViewById(R.id.inline_ad);
            adImage = (ImageView) itemView.findViewById(R.id.ad_image);

            if (adView == null){
                adView = new AdView(itemView.getContext());
            }

            itemView.setOnClickListener(listener);
        }
    }

}
