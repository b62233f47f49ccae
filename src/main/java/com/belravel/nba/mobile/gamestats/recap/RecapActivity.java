/*
 * Shows a single game's recap: the loaded XML node becomes a RecapData object, and that object
 * fills the story, headline, date, link, photo count and three star entries. It also loads the
 * recap image and shows or hides the video recap button. The dataRecap object set by loadWithNode
 * is read by populate, onClick and every share method, so all of them depend on it having been
 * loaded. Clicks from the share icon, the video button and the image all come through one onClick,
 * which then passes every click on to the base class. The share methods log an analytics event and
 * then hand the recap's social text and URL to email, SMS, the system chooser or a Facebook share
 * dialog.
 */
package com.belravel.nba.mobile.gamestats.recap;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Basic structure for the Recap activity
 */
public class RecapActivity extends GameStatsActivity implements Shareable {

    /**
     * Text size in dip applied to every recap text view, and it is read at populate time. The
     * title uses this value plus 16, so a size of 14 gives a 30 dip headline.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    /**
     * onActivityResult logs the tweet event and reports loyalty actions only for a result carrying
     * this code together with RESULT_OK.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private View buttonShare;
    private Button buttonVideoRecap;
    private ImageView recapImage;
    private View imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the base class version directly rather than this class's override, so this
        // call does not add the share icon that the override sets up.
        super.populateTitlebar();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // The icon button is registered with this activity as its listener, so taps reach onClick,
        // which compares the view against this field.
        buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
        View button = buttonShare.findViewById(R.id.view_button_titlebar_icon);
        // The content description goes on the inner icon view, which is the view accessibility
        // services announce.
        button.setContentDescription(getString(R.string.acc_titlebar_button_share));
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        // The layout must be inflated before the findViewById lookups below, or they would find no
        // views.
        setContentView(R.layout.recap_activity);

        buttonVideoRecap = (Button) findViewById(R.id.button_video_recap);
        buttonVideoRecap.setOnClickListener(this);
        imageLayout = findViewById(R.id.recap_image_layout);
        recapImage = (ImageView) imageLayout.findViewById(R.id.recap_image);
        recapImage.setOnClickListener(this);

    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.RECAP;
    }

    @Override
    protected void loadWithNode(Node data) {
        // Replaces any earlier recap; the game id is passed along with the node.
        dataRecap = new RecapData(data, gameId);
    }

    @Override
    protected void populate() {
        super.populate();
        // When the recap is unavailable, an overlay with a message takes its place. The star rows
        // are then set to INVISIBLE rather than GONE, so they keep their space in the layout.
        if (dataRecap.available) {
            overlayView.setVisibility(View.GONE);
            // getStarsLabel returns a non-empty label for only one app id, and an empty string for
            // all others.
            format.formatTextView(this, R.id.recap_stars_label, getStarsLabel(Config.APP_ID)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            format.formatTextView(this, R.id.recap_content, dataRecap.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            format.formatTextView(this, R.id.recap_date, dataRecap.time).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            // The dot separates the date from the link, so it shows only when both are non-empty.
            // For example, a time of "8:00 PM" with an empty socialUrl hides it.
            format.setViewVisibility(this, R.id.roster_position_dot, (dataRecap.time.length() > 0 && dataRecap.socialUrl.length() > 0 ? View.VISIBLE : View.GONE));

            format.formatTextView(this, R.id.recap_title, dataRecap.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 16);
            format.formatTextView(this, R.id.recap_link, dataRecap.socialUrl).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

            if (dataRecap.galleryId != null && dataRecap.galleryId.length() > 0) {
                // The count is set only for a recap with a gallery; a galleryCount of 12 reads "12
                // photos".
                format.formatTextView(this, R.id.recap_photo_count, dataRecap.galleryCount + " photos").setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            }

            format.formatTextView(this, R.id.recap_start_1_name, dataRecap.firstStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            format.formatTextView(this, R.id.recap_start_1_description, dataRecap.firstStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

            format.formatTextView(this, R.id.recap_start_2_name, dataRecap.secondStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            format.formatTextView(this, R.id.recap_start_2_description, dataRecap.secondStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

            format.formatTextView(this, R.id.recap_start_3_name, dataRecap.thirdStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            format.formatTextView(this, R.id.recap_start_3_description, dataRecap.thirdStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

            // The button and its separate icon view are shown or hidden together according to
            // whether a video recap exists.
            buttonVideoRecap.setVisibility(dataRecap.videoRecap.available ? View.VISIBLE : View.GONE);
            findViewById(R.id.button_video_recap_icon).setVisibility(dataRecap.videoRecap.available ? View.VISIBLE : View.GONE);

            findViewById(R.id.media_three_stars_layout_1).setVisibility(View.VISIBLE);
            findViewById(R.id.media_three_stars_layout_2).setVisibility(View.VISIBLE);
            findViewById(R.id.media_three_stars_layout_3).setVisibility(View.VISIBLE);

            // A cached image is shown at once. Otherwise the image area stays hidden until the
            // asynchronous fetch, delivered through mainHandler, calls back with the bitmap.
            if (ImageCache.containsImageForUrl(dataRecap.imageUrl)) {
                format.formatImageView(recapImage, ImageCache.cachedImageForUrl(dataRecap.imageUrl));
                imageLayout.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.GONE);
                ImageCache.retreiveImage(mainHandler, dataRecap.imageUrl, new ImageCache.ImageCacheListener() {
                    @Override
                    public void onImageRetreived(String url, Bitmap bitmap, Object object) {
                        // The bitmap is scaled to the full width of the screen before the area is
                        // made visible.
                        ImageFormatter.setFullWidthImage(bitmap, recapImage, RecapActivity.this);
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                }, null);
            }
        } else {
            overlayView.setVisibility(View.VISIBLE);
            overlayLabel.setText(R.string.text_recap_not_available);
            findViewById(R.id.media_three_stars_layout_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.media_three_stars_layout_2).setVisibility(View.INVISIBLE);
            findViewById(R.id.media_three_stars_layout_3).setVisibility(View.INVISIBLE);


        }
        // The title bar buttons are enabled in both branches, even when no recap is available.
        enableTitlebarButtons();
    }

    private String getStarsLabel(String appId) {
        if (appId.equals("NHL_DET")) {
            return "Three Stars powered by RAM";
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        // Only this branch checks that dataRecap exists. The video and image branches read it
        // directly, so they rely on the data having been loaded first.
        if (v.equals(buttonShare) && dataRecap != null) {
            systemShare();
        } else if (v.equals(buttonVideoRecap)) {
            MediaActivity.playMediaItem(this, new MediaItem(dataRecap.videoRecap),
                    this.getResources().getString(R.string.analytics_res_major_game_highlights));
        } else if (v.equals(recapImage)) {
            // Tapping the image opens the photo gallery only when a gallery id exists. The recap's
            // social data goes with it so the gallery can be shared.
            if (dataRecap.galleryId != null && dataRecap.galleryId.length() > 0) {
                MediaItem item = new MediaItem(dataRecap.galleryId, MediaItem.Type.PHOTOS);
                item.social = dataRecap.social;
                MediaActivity.playMediaItem(this, item,
                        this.getResources().getString(R.string.analytics_res_major_photo_thumbs));
            }
        }
        // The base class still sees every click, including those already handled above.
        super.onClick(v);
    }

    @Override
    public void shareInEmail() {
        String minor = this.getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
        Intent i = new Intent(Intent.ACTION_SEND);
        // The recipient is left empty, and the body is the social text and URL joined by a space.
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, "");
        i.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.recap_email_share_subject));
        i.putExtra(Intent.EXTRA_TEXT, dataRecap.social.text + " " + dataRecap.social.url);
        startActivity(Intent.createChooser(i, "Send email via"));
    }

    @Override
    public void shareInTextMessage() {
        String minor = this.getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
        // Opens the messaging app with an empty address and the same text-plus-URL body as the
        // email share.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.putExtra("address", "");
        intent.putExtra("sms_body", dataRecap.social.text + " " + dataRecap.social.url);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    @Override
    public void systemShare() {
        //System default sharing
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // Unlike email and SMS, the system share puts the URL on its own line after the text. The
        // chooser below is given no title.
        i.putExtra(Intent.EXTRA_TEXT, dataRecap.social.text + "\n" + dataRecap.social.url);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, null));
    }

    @Override
    public void shareOnFacebook() {
        String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

        Resources res = getResources();
        // Falls back to a default image string resource when the recap has no image URL.
        String image_url = dataRecap.imageUrl;

        if (image_url == null || image_url.length() == 0) {
            image_url = res.getString(R.string.facebook_url_default_image);
        }

        // The dialog opens only when it can show link content. In any case the analytics event has
        // already been logged by then. The content built here carries only the social URL.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(dataRecap.social.url))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
                    getResources().getString(R.string.analytics_event_minor_tweet_submit));
            // A completed tweet counts as two loyalty actions: one tweet and one content share.
            LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
            LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_recap;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_RECAP;

    }

    @Override
    public String getAnalyticsMinorString() {
        // Every analytics event from this screen uses the game id as its minor string. Each share
        // method then adds its own extra token.
        return gameId;
    }


    @Override
    protected boolean usesRefreshButton() {
        // The recap screen shows no refresh button.
        return false;
    }


}
