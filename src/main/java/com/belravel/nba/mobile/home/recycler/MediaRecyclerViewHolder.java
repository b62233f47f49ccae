/*
 * Fills a standard media card from a MediaItem: a generic icon that the feature image replaces
 * when there is one, a type badge, title, localized date and live markers. It also sets a read
 * overlay and a share button that shows only when the item has a social URL. The read overlay is
 * driven by IsItemReadTask lookups and is also shown directly on tap, just before MediaActivity
 * plays the item. Share taps go to whatever listener the adapter set through
 * addOnShareClickListener. No-media placeholder items return before any view is touched.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DateFormat;

public class MediaRecyclerViewHolder extends Bindable<MediaItem> implements ShareButtonClick {

    private View cardView;

    @BindView(R.id.media_card_image) ImageView imageView;
    @BindView(R.id.media_card_type_overlay) ImageView typeOverlay;
    @BindView(R.id.media_card_title) TextView titleTextView;
    @BindView(R.id.media_card_date) TextView dateTextView;
    @BindView(R.id.media_card_read_overlay) View readOverlay;
    @BindView(R.id.media_card_live) View liveView;
    @BindView(R.id.media_card_live_active) View liveActiveView;
    @BindView(R.id.card_view_media_share_button) ImageView shareButton;

    /**
     * Set by the adapter after each bind; while null, share taps are ignored.
     */
    private View.OnClickListener mShareOnClick;

    private String leagueParam;

    MediaRecyclerViewHolder(View cardView) {
        this(cardView, null);
    }

    /**
     * The league is passed on to MediaActivity.playMediaItem when the card is tapped.
     */
    MediaRecyclerViewHolder(View cardView, String league) {
        super(cardView);
        ButterKnife.bind(this, cardView);
        this.cardView = cardView;
        this.leagueParam = league;
    }

    @Optional
    public void bind(final MediaItem item)
    {
        if(item.typeNoMedia)
        {
            return;
        }

        Context context = cardView.getContext();
        // A generic bitmap chosen by media type is shown first; Glide replaces it below when a
        // feature image URL is present.
        imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));

        if(!item.live_event)
        {
            // Prefer the item id, fall back to the group id.
            String id = TextUtils.isEmpty(item.id) ?
                    TextUtils.isEmpty(item.groupId) ? null : item.groupId : item.id;

            // An empty id with groupId "g1" looks up "g1"; with both empty no lookup runs. Live
            // events and the excluded apps skip this lookup, so the overlay keeps its current
            // visibility.
            if(id != null && !Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV"))
            {
                new IsItemReadTask(readOverlay, context).execute(id);
            }

            imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));
        }
        
        if (Config.isNBADLeagueApp()) {
            // Posted so the 16:9 resize of the image and both overlays runs later on the UI
            // thread, after bind returns.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    UiUtils.resizeTo16x9(imageView);
                    UiUtils.resizeTo16x9(readOverlay);
                    UiUtils.resizeTo16x9(typeOverlay);
                }
            });
        }

        // The cropping flag picks a stateful or plain badge for each type; news has only a
        // stateful badge, so it is hidden when cropping is off.
        if(item.type == MediaItem.Type.PHOTOS)
        {
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ?
                                         R.drawable.item_photo_overlay_state : R.drawable.item_overlay_photo);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_photo));
            typeOverlay.setVisibility(View.VISIBLE);
        }
        else if(item.type == MediaItem.Type.VIDEO)
        {
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ?
                                         R.drawable.item_video_overlay_state : R.drawable.item_overlay_video);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_video));
            typeOverlay.setVisibility(View.VISIBLE);
        }
        else if(item.type == MediaItem.Type.NEWS)
        {
            if (MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES) {
                typeOverlay.setImageResource(R.drawable.item_news_overlay_state);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_news));
                typeOverlay.setVisibility(View.VISIBLE);
            } else {
                typeOverlay.setVisibility(View.GONE);
            }
        }
        else if(item.type == MediaItem.Type.AUDIO)
        {
            typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ?
                                         R.drawable.item_audio_overlay_state : R.drawable.item_overlay_audio);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_audio));
            typeOverlay.setVisibility(View.VISIBLE);
        }
        else if(item.type == MediaItem.Type.MULTIPLE)
        {
            typeOverlay.setImageResource(R.drawable.multimedia_overlay);
            typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_multi));
            typeOverlay.setVisibility(View.VISIBLE);
        }
        else
        {
            typeOverlay.setVisibility(View.GONE);
        }

        titleTextView.setText(item.title);

        if(item.dateObject != null)
        {
            // MEDIUM style in the device configuration's locale.
            java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, context.getResources().getConfiguration().locale);
            dateTextView.setText(format.format(item.dateObject));
        }

        // Both are hidden first, and live_now wins over live_event when both are set.
        liveActiveView.setVisibility(View.GONE);
        liveView.setVisibility(View.GONE);
        if(item.live_now)
        {
            liveActiveView.setVisibility(View.VISIBLE);
        }
        else if(item.live_event)
        {
            liveView.setVisibility(View.VISIBLE);
        }

        cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.registerMediaItemClickEvent(item.getResourceMajor(), item.getResourceMinor(), item.id, null);

                // The overlay is shown at once rather than after a database lookup; v is the card,
                // so the search stays inside it.
                if (!item.live_event && !Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV"))
                {
                    View readOverlayView = v.findViewById(R.id.media_card_read_overlay);
                    readOverlayView.setVisibility(View.VISIBLE);
                }

                // context is the card's context captured at bind time.
                MediaActivity.playMediaItem(context, item, null, leagueParam);
            }
        });

        if (!item.featureImageUrl.isEmpty()) {
            // This second lookup has no live-event check, so a live item with a feature image can
            // still show the overlay if its id is recorded.
            String id = TextUtils.isEmpty(item.id) ?
                    TextUtils.isEmpty(item.groupId) ? null : item.groupId : item.id;
            if (id != null) {
                new IsItemReadTask(readOverlay, context).execute(id);
            }
            Glide.with(context).load(item.featureImageUrl).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // Only an empty or null social URL hides the button; getSocial() must not return null.
        if (TextUtils.isEmpty(item.getSocial().url)) {
            DLog.v("SHARE", "Share button being set to GONE");
            shareButton.setVisibility(View.GONE);
        } else {
            DLog.v("SHARE", "Share button being set to VISIBLE as item.getSocial().url = " + item.getSocial().url);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.card_view_media_share_button)
    @Optional
    void onClickShareButton(View view) {
        if (mShareOnClick != null) {
            mShareOnClick.onClick(view);
        }
    }

    /**
     * Only one listener is kept; each call replaces the last.
     */
    @Optional
    @Override
    public void addOnShareClickListener(View.OnClickListener clickListener) {
        mShareOnClick = clickListener;
    }
}
