/*
 * Shows a swipeable ViewPager slideshow of the photos passed in the launching Intent, and splices
 * inline ads into that same list once ad data arrives. onCreate copies the extras into fields.
 * populateViews builds the adapter over the shared photos list and adds a page listener that keeps
 * the title and analytics in step. onResume fetches ad data, inserts ad entries and notifies the
 * adapter. current_index tracks the shown page for page-view and Adobe analytics, while sharing
 * downloads the current image, saves it to MediaStore and hands its URI to a share chooser once
 * write-storage permission is granted.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Displays a collection of {@link SlideshowPhoto} objects in a slideshow fashion with swipes.
 * <p>
 * The photo objects are initially sent to the activity at its creation by employing a serializable ArrayList via
 * the {@link PhotoSlideshowActivity#EXTRA_PHOTOS} key in the Intent. Additionally, a title and gallery date are sent
 * via {@link PhotoSlideshowActivity#EXTRA_TITLE} and {@link PhotoSlideshowActivity#EXTRA_DATE} respectively. If
 * a starting index is specified, the slideshow will begin displaying the photo at that index using the
 * {@link PhotoSlideshowActivity#EXTRA_START_INDEX} key. If a starting location is not specified, it will start at
 * the beginning.
 * </p>
 * <p>
 * Note: this class dynamically inserts ad objects into the gallery flowing through it, at the starting index
 * and frequency given by the slideshow ads data.
 * </p>
 */
public class PhotoSlideshowActivity extends YinzMenuActivity implements AdobeManager.LoadingAdobeTracker{

    /**
     * Request code that ties the write-storage permission request to its result in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL = 1;

    /**
     * Entries shown by the pager; the adapter holds this same list, so ads inserted here become
     * pages after notifyDataSetChanged.
     */
    private ArrayList<SlideshowPhoto> photos;
    public final static String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
    public final static String EXTRA_TITLE = "photo slideshow activity extra title";
    public final static String EXTRA_DATE = "photo slideshow activity extra date";
    public final static String EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
    private String galleryId;
    public final static String EXTRA_PLAYER_ID = "photo slideshow activity extra player id";
    private String playerId;
    public final static String EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type";
    /**
     * Key whose int value chooses the first page; onSaveInstanceState also writes the current page
     * back into the Intent under it.
     */
    public final static String EXTRA_START_INDEX = "phto slidehow activity extra start index";

    private PhotoThumbsActivity.GalleryType type;

    private String title;
    private String date;

    /**
     * Ad data taken from the first matching emission; while it is non-null, ads are not spliced in
     * again.
     */
    private AdsData.InlineAds slideshowAds;

    /**
     * Page shown first, 0 when the extra is absent.
     */
    private int starting_index;

    private ViewPager viewPager;

    /**
     * Index of the page whose analytics page view is open; onPageSelected compares it with the new
     * position to close the previous view.
     */
    private int current_index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are filled only from the Intent, not from savedInstanceState; populateViews
        // depends on photos, type and starting_index being set.
        Intent i = getIntent();
        photos = (ArrayList<SlideshowPhoto>) i.getSerializableExtra(EXTRA_PHOTOS);
        title = i.getStringExtra(EXTRA_TITLE);
        date = i.getStringExtra(EXTRA_DATE);
        galleryId = i.getStringExtra(EXTRA_GALLERY_ID);
        playerId = i.getStringExtra(EXTRA_PLAYER_ID);
        // The gallery type selects the analytics major resource, the minor string and how page
        // titles are built.
        type = PhotoThumbsActivity.GalleryType.fromString( i.getStringExtra(EXTRA_SLIDESHOW_TYPE) );
        DLog.v("Found gallery type to be: "+type);

        starting_index = i.getIntExtra(EXTRA_START_INDEX, 0);
        DLog.v("onCreate(): starting_index retrieved as: "+starting_index);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume subscribes again, but ads are inserted into the list only once.
        subscriptions.add(AdService.getAdsDataObservable(getAnalyticsMajorString(),getAnalyticsMinorString(), null)
                .filter(new Func1<AdsData, Boolean>() {
                    @Override
                    public Boolean call(AdsData adsData) {
                        // Emissions without slideshow ads are dropped, so the subscriber never
                        // sees a null or empty slideshowAds.
                        if(adsData.slideshowAds == null)
                            return false;
                        if(adsData.slideshowAds.isEmpty())
                            return false;

                        return true;
                    }
                })
//            Delay subscription by 1 second before inserting ads.
                .delaySubscription(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData>() {
                    @Override
                    public void call(AdsData adsData) {

                        if (slideshowAds != null)
                            return;
                        slideshowAds = adsData.slideshowAds;

//                        If our first ad begins before the last element in the photos array, do inserts
                        if(slideshowAds.starting_index < photos.size()) {
                            // Ad count is the entries past the first ad slot divided by the
                            // frequency, with integer division: 10 photos, starting_index 2 and
                            // frequency 3 give (10 - 2) / 3 = 2 ads.
                            int num_ads = (photos.size() - slideshowAds.starting_index) / slideshowAds.frequency;
                            for (int i = 0; i < num_ads; i++) {
                                // Each index is computed from the original spacing while the list
                                // keeps growing: in that example ads go in at 2, then at 5 in the
                                // enlarged list, leaving two photos between them.
                                int idx = slideshowAds.starting_index + slideshowAds.frequency * i;
                                // Ads are reused round-robin when there are more slots than ads,
                                // so with 2 ads slot i = 2 takes ads[0] again.
                                final AdsData.Ad current_ad = slideshowAds.ads[i % slideshowAds.ads.length];
                                SlideshowPhoto adWrappedAsSlideshowPhoto = new SlideshowPhoto(new Photo(current_ad.image_url, current_ad.doubleclick_id, current_ad.clickthrough_url, current_ad.id, i));
                                // Custom targeting and the gallery title are attached only when
                                // the DFP config carries custom parameters; the adapter reads both
                                // when it requests the banner.
                                if(adsData.config != null) {
                                    if (adsData.config.dfp != null) {
                                        if (adsData.config.dfp.custom_parameters != null) {
                                            adWrappedAsSlideshowPhoto.customParameters = adsData.config.dfp.custom_parameters;
                                            adWrappedAsSlideshowPhoto.slideShowTitle = title;
                                        }
                                    }
                                }
                                photos.add(idx, adWrappedAsSlideshowPhoto);
                            }

                        }
                        // The adapter reads this same list, so notifying it is enough to show the
                        // new pages; this also runs when no ads were inserted.
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );

    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();

//        NFL apps do not get the titlebar share button
        if (!Config.isNFLApp()) {
            View shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photos != null && viewPager != null) {
                        // Sharing writes the image to MediaStore, so write-storage permission is
                        // checked first; without it a rationale dialog or a direct request is
                        // shown, and the share resumes in onRequestPermissionsResult once granted.
                        if (ContextCompat.checkSelfPermission(PhotoSlideshowActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoSlideshowActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the permission was refused before; OK issues the same
                                // request again and Cancel only closes the dialog.
                                new AlertDialog.Builder(PhotoSlideshowActivity.this)
                                        .setMessage("Please Accept the Write Permission to allow sharing of images")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityCompat.requestPermissions(PhotoSlideshowActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_WRITE_EXTERNAL);
                                            }
                                    }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog,int which){
                                             dialog.cancel();
                                         }
                                    }).create().show();
                            }
                            else {
                                ActivityCompat.requestPermissions(PhotoSlideshowActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_WRITE_EXTERNAL);
                            }
                        }
                        else {
                            requestAndShareImage();
                        }
                    } 
                }
            }, BaseConfig.RESOURCE_VERSION).findViewById(R.id.view_button_titlebar_icon);
            // The icon button has no text, so it gets a spoken label for accessibility.
            shareButton.setContentDescription(getString(R.string.acc_titlebar_button_share));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved photos include any ad entries already inserted into the list.
        outState.putSerializable(EXTRA_PHOTOS, photos);
        outState.putString(EXTRA_TITLE, title);

        if(viewPager!=null){
            outState.putSerializable(EXTRA_START_INDEX, viewPager.getCurrentItem());
//            Inject current page into intent so onCreate picks it up on re-creation
            getIntent().putExtra(EXTRA_START_INDEX, viewPager.getCurrentItem());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_slideshow_activity);
        // Adapter and activity index the same list, so pager positions and photos indices always
        // match.
        PhotoSlideshowAdapter adapter = new PhotoSlideshowAdapter(this, photos, getAnalyticsMajorString(), getAnalyticsMinorString());
        adapter.type = type;

        viewPager =  findViewById(R.id.photo_slideshow_flipper);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(starting_index);

        // current_index is set before the analytics calls below, because the Adobe extra-vars and
        // page-detail methods read it.
        current_index = starting_index;

//        Alert analytics we are viewing a new photo
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "PHOTO_VIEW");
        loadedAdobeExtraVarsReady(true);

        if(getApplication() instanceof ExtendedThirdPartyAnalytics){
            ExtendedThirdPartyAnalytics analyticsApp = (ExtendedThirdPartyAnalytics)getApplication();
            // Opens a page view for the starting entry; onPageSelected closes it when the page
            // changes.
            analyticsApp.startPageView(getAnalyticsMajorString(),analyticsApp.assembleExtras(photos.get(current_index)));
        }

        //Set special title for cheers gallery
        if (type == PhotoThumbsActivity.GalleryType.CHEER_ROSTER){
            CheerleaderRosterPhoto image = (CheerleaderRosterPhoto) photos.get(starting_index);
            setTitle(image.name);
        }
        else {
            // Titles are 1-based: starting_index 2 with 10 entries shows "3 of 10", and inserted
            // ads count toward the total.
            setTitle((starting_index+1) + " of " + photos.size());
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int pos) {
                //Set special title for cheers gallery
                if (type == PhotoThumbsActivity.GalleryType.CHEER_ROSTER && photos.get(pos) instanceof CheerleaderRosterPhoto){
                    CheerleaderRosterPhoto image = (CheerleaderRosterPhoto) photos.get(pos);
                    setTitle(image.name);
                }
                else {
                    setTitle((pos + 1) + " of " + photos.size());
                }

                // The previous page view is closed only when the position actually changed, while
                // a new one is started below in every case.
                if(current_index != pos){
                    if (getApplication() instanceof ExtendedThirdPartyAnalytics) {
                        ExtendedThirdPartyAnalytics analyticsApp = (ExtendedThirdPartyAnalytics) getApplication();
                        analyticsApp.endPageView(getAnalyticsMajorString(),analyticsApp.assembleExtras(photos.get(current_index)));
                    }
                }

                current_index = pos;


                //alert analytics
                if( photos.get(pos).isAd ) {
                    AnalyticsManager.registerSlideshowAdImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), photos.get(pos).id, null);
                }
                else {
                    AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "PHOTO_VIEW");
                    loadedAdobeExtraVarsReady(true);
                }

                if (getApplication() instanceof ExtendedThirdPartyAnalytics) {
                    ExtendedThirdPartyAnalytics analyticsApp = (ExtendedThirdPartyAnalytics) getApplication();
                    analyticsApp.startPageView(getAnalyticsMajorString(), analyticsApp.assembleExtras(photos.get(pos)));
                }

                current_index = pos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        DLog.v("Given "+photos.size()+" photo objects for this gallery");
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Maps the gallery type to an analytics string resource; any other type yields 0.
        switch (type) {
            case PLAYER:
                return R.string.analytics_res_major_player_slideshow;
            case MEDIA:
                return R.string.analytics_res_major_photo_slideshow;
            case INSTAGRAM:
                return R.string.analytics_res_major_photo_instagram;
            case CHEER_ROSTER:
                return R.string.analytics_res_major_cheerleader_roster;
            case CHEER_GALLERY:
                return R.string.analytics_res_major_cheerleader_gallery;
            default:
                return 0;
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        // Only player and media galleries report an id; every other type reports an empty string.
        switch (type) {
            case PLAYER:
                return playerId;
            case MEDIA:
                return galleryId;
            default:
                return "";
        }
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        HashMap<String, String> extraVars = new HashMap<>();

        //Set special title for cheers gallery
        if (type == PhotoThumbsActivity.GalleryType.CHEER_GALLERY){
            // For cheer galleries the window title set in populateViews is sent as the name.
            extraVars.put("cheerleader_name", getTitle().toString());
        }
        else {
            extraVars.put("photo_gallery", title);
            extraVars.put("photo_id", photos.get(current_index).adobeAnalyticsId);
            extraVars.put("gallery_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
            // photo_name joins the gallery title and the 1-based position, e.g. "Game Day:3" for
            // current_index 2.
            extraVars.put("photo_name", title+":"+(current_index+1));
        }

        return extraVars;
    }

    @Override
    protected String getAdobePageDetail() {
        // Uses the same title:position form as photo_name unless the entry at current_index is
        // null, in which case the window title is used.
        if(photos.get(current_index) != null){
            return title+":"+(current_index+1);
        }
        else {
            return getTitle().toString();
        }
    }

    private void requestAndShareImage(){
        // The URL is taken from the page shown when share was tapped, before the download starts.
        final String url = photos.get(viewPager.getCurrentItem()).imageUrl;

        AsyncTask<String, Integer, Bitmap> imageLoader = new AsyncTask<String, Integer, Bitmap>(){

            // Picasso's get() blocks, so the download runs on the AsyncTask background thread; an
            // IOException returns null.
            protected Bitmap doInBackground(String... url) {
                try{
                    return Picasso.get().load(url[0]).get();
                }
                catch (IOException e){
                    return null;
                }
            }

            // Runs on the main thread; a null bitmap means the download failed, and only a toast
            // is shown.
            protected void onPostExecute(Bitmap bitmap){
                if(bitmap != null){
                    //Second step - get android to save the image as an image in the MediaStore database so this is accessible
                    String savedImageURL = MediaStore.Images.Media.insertImage(
                            getContentResolver(),
                            bitmap,
                            title +viewPager.getCurrentItem(),
                            null
                    );

                    //Third step is to pass the new URL to a sharing Intent
                    Uri uri = Uri.parse(savedImageURL);

                    //And finally go ahead and share it to the chosen Intent
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");

                    startActivity(Intent.createChooser(shareIntent, null));
                }
                else{
                    Toast.makeText(PhotoSlideshowActivity.this,"This item cannot be shared!",Toast.LENGTH_SHORT).show();
                }
            }
        };
        imageLoader.execute(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's write-storage request is handled; an empty result array or a denial
        // does nothing.
        if(requestCode == MY_PERMISSIONS_WRITE_EXTERNAL) {
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                requestAndShareImage();
            }
        }
    }
}
