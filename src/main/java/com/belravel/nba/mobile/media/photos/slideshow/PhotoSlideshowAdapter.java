/*
 * Builds one ViewPager page per entry of the list it is given, inflating the slideshow_photo
 * layout, adding it to the container and removing it again in destroyItem. Each page shows the
 * image through Picasso and a description that prefers HTML. Tapping the image toggles an animated
 * detail panel for photos, or records a click and opens the clickthrough target for ads. Ad
 * entries with a DoubleClick id also get an Ad Manager banner from showDFPAd, and the page view
 * itself is returned as the page key that isViewFromObject compares.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This adapter is responsible for populating the views inside of a photo gallery
 * Internally, it utilizes a {@link LayoutInflater}
 */
public class PhotoSlideshowAdapter extends PagerAdapter {

    /**
     * Reference to the caller's list; getCount and instantiateItem read it live, so entries the
     * caller inserts appear after notifyDataSetChanged.
     */
    private ArrayList<SlideshowPhoto> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Analytics major and minor strings, passed along with ad click events.
     */
    private String major;
    private String minor;

    public PhotoThumbsActivity.GalleryType type;


    public PhotoSlideshowAdapter(Context context, ArrayList<SlideshowPhoto> items, String major, String minor){
        super();
        this.context = context;
        this.items = items;
        this.major = major;
        this.minor = minor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, then added to the container explicitly once the page is
        // populated.
        View view = inflater.inflate(R.layout.slideshow_photo, container, false);

        final View detailView = view.findViewById(R.id.photo_slideshow_detail_view);
        ImageView shareButton = (ImageView) view.findViewById(R.id.button_share);

        final SlideshowPhoto slideshowPhoto = items.get(position);

        TextView descriptionTextView = (TextView)detailView.findViewById(R.id.photo_slideshow_detail_description);

        //Prefer the HTML description when there is one
        if(!TextUtils.isEmpty(slideshowPhoto.descriptionHTML)){
            // LinkMovementMethod makes links in the HTML description tappable.
            descriptionTextView.setText(Html.fromHtml(slideshowPhoto.descriptionHTML));
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else{
            descriptionTextView.setText(slideshowPhoto.description);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.slideshow_photo_image);

        // Ads get no content description; photos use their plain description text, not the HTML
        // one.
        if (!slideshowPhoto.isAd && !TextUtils.isEmpty(slideshowPhoto.description)){
            imageView.setContentDescription(slideshowPhoto.description);
        }

        //Show the Google ad for dfp-photos ad units
        if (slideshowPhoto.isAd && !TextUtils.isEmpty(slideshowPhoto.doubleClickId)) {
            // The image view is hidden and an Ad Manager view is added to the page root instead;
            // Picasso still loads into the hidden view below.
            ImageView placeHolder = (ImageView) imageView;
            placeHolder.setVisibility(View.GONE);

            showDFPAd(context,slideshowPhoto.slideShowTitle, slideshowPhoto.doubleClickId, slideshowPhoto.customParameters, view);
        }

        Picasso.get().load(slideshowPhoto.imageUrl).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            // Per-page toggle state; false means the next tap runs the show animation.
            boolean isVisible = false;
            @Override
            public void onClick(View v) {

                if(detailView == null)
                    return;

                if( slideshowPhoto.isAd){
                    AnalyticsManager.registerSlideshowAdClickEvent(major, minor, slideshowPhoto.id, null);

                    if(!TextUtils.isEmpty(slideshowPhoto.clickthroughUrl)) {
                        Intent i;
                        // Any URL starting with "http", https included, opens in WebActivity;
                        // other URLs are resolved into an intent without launching, then started
                        // here.
                        if(slideshowPhoto.clickthroughUrl.startsWith("http")) {
                            i = new Intent(v.getContext(), WebActivity.class);
                            i.putExtra("Web activity extra url", slideshowPhoto.clickthroughUrl);
                        }
                        else {
                            i = YCUrlResolver.get().intentForUrl(slideshowPhoto.clickthroughUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                        }
                        v.getContext().startActivity(i);
                    }
                    // Ad taps never toggle the detail panel, even when there is no clickthrough
                    // URL.
                    return;
                }

                if(isVisible) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.photo_slideshow_detail_hide);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // GONE is set only when the hide animation ends, so the panel stays
                            // visible while it animates out.
                            detailView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    detailView.startAnimation(animation);

                    isVisible = false;
                }
                else {
                    // Made visible before the show animation starts so the animation has a visible
                    // view to draw.
                    detailView.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.photo_slideshow_detail_show);
                    detailView.startAnimation(animation);
                    isVisible = true;
                }

            }
        });

        // The per-page share button appears only in NFL apps and only for entries with a social
        // URL, which it shares as plain text.
        if(Config.isNFLApp() && !TextUtils.isEmpty(slideshowPhoto.socialUrl)) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(v -> {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, slideshowPhoto.socialUrl);
                shareIntent.setType("text/plain");
                Intent chooserIntent = Intent.createChooser(shareIntent, null);
                context.startActivity(chooserIntent);
            });
        }
        else {
            shareButton.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a view matches its key only when it is
        // that same object.
        return view.equals(object);
    }

    private void showDFPAd(Context appContext,String slideShowTitle, String adUnit, Map<String, List<String>> customParameters, View view) {
        // A new view for each ad page; on tablets it accepts a 300x600 size or a medium rectangle,
        // on phones only a medium rectangle.
        AdManagerAdView dfpView = new AdManagerAdView(appContext);
        if (dfpView.getAdSize() == null) {
            //handle rectangle size for tablets
            if (Config.isTABLET) {
                AdSize twoByOne = new AdSize(300, 600);
                dfpView.setAdSizes(twoByOne, AdSize.MEDIUM_RECTANGLE);
            } else {
                dfpView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }
        }
        if (dfpView.getAdUnitId() == null) {
            dfpView.setAdUnitId(adUnit);
        }
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Add AdManagerAdView view to the relative layout.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        relativeLayout.removeView(dfpView);
        relativeLayout.addView(dfpView, relativeParams);
        AdManagerAdRequest.Builder adBuilder = new AdManagerAdRequest.Builder();
        if (customParameters != null) {
            // Every key other than s4 has its values passed through unchanged as targeting.
            for (String key : customParameters.keySet()) {
                //The s4 parameter carries the sanitized slideshow title
                if ("s4".equals(key)) {
                    List<String> value = new ArrayList<>();
                    // Non-alphanumerics become underscores and runs of them collapse to one: "Game
                    // Day: Heat!" gives "Game_Day__Heat_", then "Game_Day_Heat_".
                    String s4_text = slideShowTitle.replaceAll("[^A-Za-z0-9]", "_").replaceAll("(_)+", "_");
                    value.add(s4_text);
                    adBuilder.addCustomTargeting(key, value);
                } else {
                    adBuilder.addCustomTargeting(key, customParameters.get(key));
                }
            }
        }
        dfpView.loadAd(adBuilder.build());
    }
}
