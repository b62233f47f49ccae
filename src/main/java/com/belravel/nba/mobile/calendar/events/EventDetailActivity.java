/*
 * Shows the detail screen for a single event, using LoadingActivity to fetch it by id. onCreate
 * takes the event id from the intent, or from saved state when present, before calling the base
 * onCreate. loadRequired asks for a load only while data is null, and loadWithNode turns the
 * fetched node into an EventDetailData. populateViews inflates and binds the layout, and populate
 * then fills those views from data. The push toggle sends tag changes to BetterC2DMManager, whose
 * settings callbacks either report success or revert the toggle.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

/**
 * Registers for BetterC2DMManager callbacks; only the two settings callbacks do anything.
 */
public class EventDetailActivity extends LoadingActivity implements BetterC2DMManager.RegistrationListener {

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_EVENT_DETAIL;
    }

    @Override
    protected boolean loadRequired() {
        // Data restored in onCreate from a saved bundle skips the network load, so rotation does
        // not refetch.
        return data == null;
    }

    @Override
    protected void loadWithNode(Node node) {
        // The parsed data is what populate, sharing and onSaveInstanceState all read.
        this.data = new EventDetailData(node);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_detail;
    }

    @Override
    public String getAnalyticsMinorString() {
        // Also used when building the ShareLauncher in onCreate, which runs after eventId is set.
        return eventId;
    }

    /**
     * Intent key written by the default branch of createIntent and read in onCreate.
     */
    public static final String EXTRA_ID = "blog article extra article id";
    /**
     * When set, createIntent delegates entirely to it, so the returned intent need not carry
     * EXTRA_ID at all.
     */
    public static CustomizeEventDetail customizeEventDetail;
    public static String EVENT_ID = "";

    /**
     * Use this rather than a bare intent so that an installed CustomizeEventDetail can redirect
     * the launch.
     */
    public static Intent createIntent(Context context, String eventId) {
        if(customizeEventDetail != null){
            return customizeEventDetail.getIntent(context, eventId);
        } else {
            Intent result = new Intent(context, EventDetailActivity.class);
            result.putExtra(EXTRA_ID,eventId);
            return result;
        }
    }

    public interface CustomizeEventDetail {
        Intent getIntent(Context context, String eventId);
    }

    /**
     * Bundle keys; data is saved only once loaded, while the id is always saved.
     */
    public static final String SAVE_INSTANCE_EVENT_DATA = "Event detail Activity event data";
    public static final String SAVE_INSTANCE_EVENT_ID = "Event detail Activity event id";

    private String eventId;
    /**
     * Null until loaded or restored; loadRequired keys off this null.
     */
    protected EventDetailData data;

    @BindView(R.id.event_image) public ImageView eventImageView;
    @BindView(R.id.event_share_button) public ImageView eventShareButton;
    @BindView(R.id.event_title) public TextView mEventTitle;
    @BindView(R.id.event_date_day) public TextView eventDay;
    @BindView(R.id.event_date_month) public TextView eventMonth;
    @BindView(R.id.event_date_time) public TextView eventTime;
    @BindView(R.id.scroll_view) ScrollView descriptionScrollView;
    @BindView(R.id.event_description) TextView mEventDescription;
    @BindView(R.id.event_description_html) WebView eventDescriptionHtml;
    @BindView(R.id.event_state) TextView eventState;
    @BindView(R.id.buttons_container) ViewGroup buttonsContainer;
    @BindView(R.id.push_parent_container) View pushContainer;
    @BindView(R.id.push_tag_name) TextView pushTextView;
    @BindView(R.id.push_tag_toggle) SwitchCompat pushToggle;
    @BindView(R.id.event_sub_venue) public TextView mEventSubVenue;

    private ShareLauncher mShareLauncher;
    /**
     * True only while onSettingsUpdateError flips the toggle back, so the change listener does not
     * send that revert as a new setting.
     */
    private boolean revertingPushToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A saved bundle overrides the intent extra for both the id and the data.
        eventId = intent.getStringExtra(EXTRA_ID);
        if (savedInstanceState != null) {
            data = (EventDetailData)savedInstanceState.getSerializable(SAVE_INSTANCE_EVENT_DATA);
            eventId = savedInstanceState.getString(SAVE_INSTANCE_EVENT_ID);
        }

        // Built after eventId is assigned, since its analytics minor string is the event id.
        mShareLauncher = new ShareLauncher(
                this,
                getAnalyticsMajorString(),
                getAnalyticsMinorString());

        // Called last, once eventId and any restored data are set, so base-class calls such as
        // loadRequired and getLoadingId see them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (data != null) {
            outState.putSerializable(SAVE_INSTANCE_EVENT_DATA, data);
        }
        outState.putString(SAVE_INSTANCE_EVENT_ID, eventId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    private void onClickShare() {
        mShareLauncher.setShareData(data);
        mShareLauncher.systemShare();
    }

    @Override
    protected String getLoadingId() {
        return eventId;
    }

    public static ArrayList<Integer> canned_articles = null;
    @Override
    protected int getCannedLoadingId() {
        // Event ids are taken as 1-based: eventId "3" gives index 2, and a non-numeric id falls
        // back to index 0.
        int cannedId = 0;
        try {
            cannedId = Integer.parseInt(eventId) - 1;
        } catch(NumberFormatException e) {
            DLog.v("Caught NFE parsing event id");
        }
        return canned_articles.get(cannedId);
    }

    @Override
    protected void populateViews() {
        // Fields annotated with BindView stay null until bind runs, so populate depends on this
        // step having happened first.
        setContentView(R.layout.event_detail_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void populate() {
        mEventTitle.setText(data.title);
        // The title is 4 dip larger than the article body size; for example, 16 gives 20.
        mEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Config.ARTICLE_TEXT_SIZE+4);
        // A null date or one DateFormatter cannot format hides all three date views together.
        if (data.date != null) {
            try{
                eventMonth.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_MONTH_ONLY));
                eventDay.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_DAY_ONLY));
                eventTime.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_WEEK_TIME_ONLY));
            }catch(ParseException parseException){
                DLog.e("Invalid date format in Event Detail page.", parseException);
                eventMonth.setVisibility(View.GONE);
                eventDay.setVisibility(View.GONE);
                eventTime.setVisibility(View.GONE);
            }
        } else {
            eventMonth.setVisibility(View.GONE);
            eventDay.setVisibility(View.GONE);
            eventTime.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.subVenue)) {
            mEventSubVenue.setVisibility(View.VISIBLE);
            mEventSubVenue.setText(data.subVenue);
        }else{
            mEventSubVenue.setVisibility(View.GONE);
        }
        // HTML description wins over plain info; when both are empty, the description views keep
        // whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(data.descriptionHtml)) {
            // Load using web view
            descriptionScrollView.setVisibility(View.GONE);
            mEventDescription.setVisibility(View.GONE);
            eventDescriptionHtml.setVisibility(View.VISIBLE);

            // Base64 encoding lets loadData take the HTML literally, with no escaping of
            // characters such as '#' or '%'; getBytes uses the platform default charset, which on
            // Android is UTF-8 and matches the declared charset.
            String html64 = Base64.encodeToString(data.descriptionHtml.getBytes(), Base64.DEFAULT);
            eventDescriptionHtml.loadData(html64, "text/html; charset=UTF-8", "base64");

        } else if(!TextUtils.isEmpty(data.info)) {
            // Load using text view
            eventDescriptionHtml.setVisibility(View.GONE);
            descriptionScrollView.setVisibility(View.VISIBLE);
            mEventDescription.setVisibility(View.VISIBLE);

            mEventDescription.setText(data.info);
            mEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE);
        }
        // The state label's own background is tinted, so its color depends on the last state
        // shown.
        Drawable drawable = eventState.getBackground();
        // Only LIVE and EXPIRED show a label.
        switch (data.state) {
            case UNKNOWN:
            case FUTURE:
                eventState.setVisibility(View.GONE);
                break;
            case EXPIRED:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(drawable, getColor(R.color.card_h4_expired_background));
                eventState.setText(getString(R.string.card_h4_expired));
                break;
            case LIVE:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(drawable, getColor(R.color.card_h4_live_background));
                eventState.setText(getString(R.string.card_h4_live));

                // For LIVE the week/time text set above is replaced by dropEndsText followed by
                // the end time, such as "9:30 PM", formatted in the default locale.
                SimpleDateFormat endsTextFormat = new SimpleDateFormat("h:mm a");
                String endsText = data.dropEndsText + endsTextFormat.format(data.endDate);
                eventTime.setText(endsText);
                break;
        }

        if (data.buttons != null && data.buttons.size() > 0) {
            // Clearing first keeps a repeated populate from stacking duplicate buttons.
            buttonsContainer.removeAllViews();
            buttonsContainer.setVisibility(View.VISIBLE);

            for (EventDetailData.Button button : data.buttons) {
                // Inflated with attachToRoot false so it can be configured before the explicit
                // addView below.
                ConstraintLayout buttonLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.drop_button_layout, buttonsContainer, false);
                TextView buttonTextView = buttonLayout.findViewById(R.id.drop_button);
                ImageView buttonImageView = buttonLayout.findViewById(R.id.button_image);

                if(!TextUtils.isEmpty(button.imageUrl)) {
                    buttonImageView.setVisibility(View.VISIBLE);
                    Glide
                            .with(this)
                            .load(button.imageUrl)
                            .into(buttonImageView);
                } else {
                    buttonImageView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(button.Title)) {
                    buttonTextView.setVisibility(View.VISIBLE);
                    buttonTextView.setText(button.Title);
                    buttonTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    buttonTextView.setVisibility(View.GONE);
                }

                // A button with no ycUrl gets no click listener and does nothing when tapped.
                if (button.ycUrl != null) {
                    buttonLayout.setOnClickListener((View v) -> {
                        // App links go through YCUrlResolver; any other URL opens in WebActivity
                        // with the YCUrl object itself as the extra.
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get().resolveUrl( button.ycUrl, EventDetailActivity.this, URLResolver.LaunchType.PUSH_TOP);
                        } else {
                            Intent webIntent = new Intent(EventDetailActivity.this, WebActivity.class);
                            webIntent.putExtra("Web activity extra url", button.ycUrl);
                            startActivity(webIntent);
                        }
                    });
                }

                buttonsContainer.addView(buttonLayout);
            }
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }


        // The push row appears only when both the copy and the tag are non-empty.
        if (!TextUtils.isEmpty(data.pushSwitchCopy) && !TextUtils.isEmpty(data.pushTag)) {
            pushContainer.setVisibility(View.VISIBLE);
            // Rounded background built in code: 4 dp corners and a 1 dp border.
            GradientDrawable pushBackground = new GradientDrawable();
            pushBackground.setShape(GradientDrawable.RECTANGLE);
            pushBackground.setCornerRadius(UiUtils.dpToPixels(4));
            pushBackground.setStroke(UiUtils.dpToPixels(1), ContextCompat.getColor(this, R.color.card_border_color));
            pushBackground.setColor(ContextCompat.getColor(this, R.color.cards_BG_color));
            pushContainer.setBackground(pushBackground);
            pushTextView.setText(data.pushSwitchCopy);

            // The toggle is switched on when the event tag is already registered; it is never
            // switched off here.
            Set<String> tags = BetterC2DMManager.getAllTags();
            if (tags.size() > 0) {
                for (String tag : tags) {
                    if(tag.equals(data.pushTag)){
                        pushToggle.setChecked(true);
                    }
                }
            }
            // The old listener is removed before the new one is attached, and the setChecked above
            // runs while no new listener is set, so showing the current state does not send an
            // update.
            pushToggle.setOnCheckedChangeListener(null);
            pushToggle.setOnCheckedChangeListener((v, isChecked) -> {
                if (revertingPushToggle) {
                    return;
                }
                pushToggle.setChecked(isChecked);
                // The outcome comes back through onSettingsUpdateSuccess or onSettingsUpdateError.
                BetterC2DMManager.updateSetting(data.pushTag, pushToggle.isChecked(), EventDetailActivity.this, true);
            });
        } else {
            pushContainer.setVisibility(View.GONE);
        }

        // The share button shows only for data whose social block is marked shareable.
        if (data.social != null && data.social.isShareable) {
            eventShareButton.setVisibility(View.VISIBLE);
            eventShareButton.setOnClickListener((View v) -> {
                    mShareLauncher.setShareData(data);
                    Popup.sharePopup(EventDetailActivity.this, mShareLauncher);
            });
        } else {
            eventShareButton.setVisibility(View.GONE);
        }

        // titlebar comes from the base class; the title is set only when it exists.
        if (titlebar != null) {
            setTitle(data.title);
        }

        // Load image
        if (!TextUtils.isEmpty(data.imageUrl)) {
            // With no URL the image view keeps the image from its layout.
            Picasso.get().load(data.imageUrl).into(eventImageView);
        }
    }

    /**
     * Forwards activity results to the share launcher.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        mShareLauncher.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode c2DMCode) {
        // No-op
    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode c2DMCode) {
        // No-op
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void onSettingsUpdateSuccess() {
        // After a tag change succeeds, the full tag data is published as an integration action
        // event.
        IntegrationEventManager.performActionEvent(
                "gcm tag register action type",
                BetterC2DMManager.getTagData()
        );
    }

    @Override
    public void onSettingsUpdateError() {

        // The error popup appears before the toggle is flipped back to its earlier state.
        Popup.popup(this, getResources().getString(R.string.push_error_title),
                getResources().getString(R.string.push_error_message));
        // The toggle is reverted after a failure; its listener skips sending while the revert
        // runs.
        revertingPushToggle = true;
        pushToggle.setChecked(!pushToggle.isChecked());
        revertingPushToggle = false;
    }

}
