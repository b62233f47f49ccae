/*
 * Shows an inline ad item in a card, either as a Google Mobile Ads banner when the ad type is
 * "doubleclick" or as an image loaded with Glide. Taps on the card open a web screen or an intent
 * from the URL resolver. The constructor binds the image view and creates the AdView, which each
 * bind re-attaches to the card. A flag set by the ad listener stops later binds of the same holder
 * from requesting another banner once one has loaded. For image ads, resource and position values
 * are copied onto the card when it is an AnalyticsReportingInlineAdView.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

class InlineAdViewHolder extends Bindable<MediaItem> {
    public static final String TAG = "InlineAdViewHolder";
    
    /**
     * Root item view; the banner path casts it to LinearLayout, so doubleclick ads need a layout
     * whose root is one.
     */
    private View cardView;
    /**
     * Kept for the holder's whole life, so the size and ad unit id set on its first banner bind
     * stay even when a later item carries another id.
     */
    private AdView adView;

    @BindView(R.id.ad_image) ImageView adImage;

    /**
     * Set to true by the ad listener and never reset, so after one successful load this holder
     * skips loadAd on every later bind.
     */
    private boolean alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = false;

    InlineAdViewHolder(View cardView) {
        super(cardView);
        this.cardView = cardView;

        ButterKnife.bind(this, cardView);
        if (adView == null) {
            adView = new AdView(cardView.getContext());
        }

    }

    /**
     * Items with isInlineAd false are left untouched.
     */
    public void bind(MediaItem item) {

        if (item.isInlineAd) {
            if (item.ad.type.equals("doubleclick")) {
                if (item.ad.doubleclick_id != null) {
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(AdSize.BANNER);
                    }
                    // The Mobile Ads SDK lets an AdView's ad unit id be set only once, so a
                    // recycled holder keeps the first id it got.
                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId(item.ad.doubleclick_id);
                    }
                    // The AdView is removed and then re-added with match-parent params; removing
                    // first lets the same view be added again on rebind without failing for
                    // already having this card as parent.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    ((LinearLayout)cardView).removeView(adView);
                    ((LinearLayout)cardView).addView(adView, layoutParams);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = builder.build();

                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow = true;
                        }
                    });
                    // A failed load leaves the flag false, so the next bind tries again.
                    if (!alreadyLoadedDfpAdWhyWeHaveToTrackThisIDoNotKnow) {
                        adView.loadAd(adRequest);
                    }
                }
            } else {
                // An empty image URL leaves both views' visibility as an earlier bind set it.
                if(!item.ad.image_url.isEmpty()) {

                    adView.setVisibility(View.GONE);
                    adImage.setVisibility(View.VISIBLE);

                    Context context = adImage.getContext();

                    Glide.with(context).load(item.ad.image_url).into(adImage);

                    if (cardView instanceof AnalyticsReportingInlineAdView) {
                        ((AnalyticsReportingInlineAdView) cardView).major = item.getResourceMajor();
                        ((AnalyticsReportingInlineAdView) cardView).typeMinor = item.ad.id;
                        ((AnalyticsReportingInlineAdView) cardView).position =
                                String.valueOf(item.getResourceMinor());
                    }

                }
            }
            // Attached for both ad kinds, even when no banner or image was shown.
            cardView.setOnClickListener(new OnAdClick(cardView.getContext(), item));
            StaggeredGridLayoutManager.LayoutParams staggeredParams =
                    (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Assumes a StaggeredGridLayoutManager; full span makes the ad stretch across every
            // column.
            staggeredParams.setFullSpan(true);
        }
    }

    private static class OnAdClick implements View.OnClickListener {
        private Context mContext;
        private MediaItem mItem;

        private OnAdClick(Context context, MediaItem item) {
            mItem = item;
            mContext = context;
        }

        @Override
        public void onClick(View v) {

            // The click is logged before the URL check, so taps on ads without a clickthrough URL
            // are counted too.
            AnalyticsManager.registerInlineClickEvent(mContext.getResources().getString(R.string.analytics_res_major_media),
                    null,
                    mItem.ad.id,
                    mContext.getResources().getString(R.string.app_id));

            if (!TextUtils.isEmpty(mItem.ad.clickthrough_url)) {
                Intent launch;
                // "https" also matches this prefix; such URLs open in WebActivity, while other
                // schemes get an intent from the resolver with DO_NOT_LAUNCH, and this method
                // starts it itself.
                if( mItem.ad.clickthrough_url.startsWith("http")) {
                    launch = new Intent(mContext, WebActivity.class);
                    launch.putExtra("Web activity extra url", mItem.ad.clickthrough_url);
                    launch.putExtra("Web activity extra title", mItem.ad.title);
                    launch.putExtra("Web activity extra analytics major res", "AD_WEB");
                    launch.putExtra("Web activity extra analytics minor res", mItem.ad.id);
                } else {
                    launch = YCUrlResolver.get().intentForUrl(mItem.ad.clickthrough_url, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
                }

                mContext.startActivity(launch);
            }
        }
    }
}
