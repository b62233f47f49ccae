/*
 * Feeds a RecyclerView with schedule-archive rows, each either an inline ad or a game card.
 * getItemViewType picks the layout from isInlineAd(), onCreateViewHolder inflates it, the holder
 * looks up only the views for that layout, and bind fills them. The context and app id come from
 * the RecyclerView the adapter is attached to, and the team of interest comes from setHomeTeam.
 * Both are read during binding, so the adapter must be attached and the home team set before any
 * game row binds. Game cards lay themselves out by game.type, with cases for S, C, F and B, and
 * their taps are routed through YCUrlResolver.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the games list in the schedule archive screen.
 * Shows game cells and inline ads.
 */
public class ScheduleArchiveGamesAdapter extends RecyclerView.Adapter<ScheduleArchiveGamesAdapter.SteelersGameViewHolder> {

    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView. bind uses it for Glide, intents and
     * URL resolution, so it is null until the adapter is attached.
     */
    private Context mContext;
    private static final int ITEM_TYPE_GAME = 1;
    private static final int ITEM_TYPE_AD = 2;
    /**
     * A private copy made in setGamesList, so later changes to the caller's list only reach the
     * adapter through another call. It is null until then, which getItemCount reports as zero
     * rows.
     */
    private List<GamesData.Game> mGamesList;
    /**
     * The app id string resource, read on attach and sent with each inline ad click event.
     */
    private String appId;
    /**
     * The team shown opposite game.opponentTeam on every game card. Whether it appears on the home
     * side or the away side of a card depends on game.home.
     */
    private GamesData.Team mHomeTeam;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mContext = recyclerView.getContext();
        this.appId = mContext.getString(R.string.app_id);
    }

    @NonNull
    @Override
    public SteelersGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Ad rows use the inline ad layout, and every other view type falls through to the game
        // card layout.
        if (viewType == ITEM_TYPE_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_schedulearchive, parent, false);
        }
        // Passing viewType lets the holder look up only the views that exist in the layout just
        // inflated.
        return new SteelersGameViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SteelersGameViewHolder holder, int position) {
        // bind() takes the ad branch from game.isInlineAd(), which matches the holder type chosen
        // in getItemViewType.
        holder.bind(mGamesList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setGamesList has been called.
        return mGamesList != null ? mGamesList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position whose item reports isInlineAd() becomes an ad cell.
        return (mGamesList != null && mGamesList.get(position).isInlineAd()) ?
                ITEM_TYPE_AD : ITEM_TYPE_GAME;
    }

    /**
     * Sets the list of games.
     *
     * @param list a list of games.
     */
    public void setGamesList(List<GamesData.Game> list) {
        // The copy keeps the adapter's size in step with what RecyclerView was last notified of,
        // even if the caller keeps editing its list. Passing a null list throws here.
        mGamesList = new ArrayList<>(list);
        // Triggers a full refresh, because no per-item change set is computed.
        notifyDataSetChanged();
    }

    /**
     * Sets the home team info.
     *
     * @param team the home team.
     */
    public void setHomeTeam(GamesData.Team team) {
        // No notify call follows, so rows already on screen keep the previous team until they
        // rebind. Calling this before setGamesList lets the first layout use the team.
        this.mHomeTeam = team;
    }


    /**
     * ViewHolder for a game.
     */
    class SteelersGameViewHolder extends RecyclerView.ViewHolder {

        /**
         * The view type of this holder.
         */
        private int viewType;

        private TextView mVenueTextView;

        private TextView mGameStateTextView;
        private ImageView mCaretImageView;

        private ImageView mAwayLogoImageView;
        private TextView mAwayCityTextView;
        private TextView mAwayNameTextView;
        private TextView mAwayExtraTextView;

        private ImageView mHomeLogoImageView;
        private TextView mHomeCityTextView;
        private TextView mHomeNameTextView;
        private TextView mHomeExtraTextView;

        private TextView mTopTextView;
        private TextView mMiddleTextView;
        private TextView mBottomTextView;
        private TextView mWeekTextView;
        private TextView mTVTextView;
        private CardView mButton;
        private TextView mButtonTextView;

        //added for ad game view
        private AdView adView;
        private ImageView adImage;

        SteelersGameViewHolder(View v, int viewType) {
            super(v);

            this.viewType = viewType;

            // Only the views of the matching layout are looked up. Game views stay null in ad
            // holders and adImage stays null in game holders, so bind must take the branch that
            // matches this type.
            if (viewType == ITEM_TYPE_AD) {
                adImage = v.findViewById(R.id.ad_image);
                if (adView == null) {
                    // The AdView is built in code rather than inflated from the layout. bind
                    // attaches it to the row only when the ad has no image URL.
                    adView = new AdView(v.getContext());
                }
            } else {
                mVenueTextView = v.findViewById(R.id.venue);
                mGameStateTextView = v.findViewById(R.id.game_state);
                mCaretImageView = v.findViewById(R.id.caret);
                mAwayLogoImageView = v.findViewById(R.id.away_logo);
                mAwayCityTextView = v.findViewById(R.id.away_city);
                mAwayNameTextView = v.findViewById(R.id.away_name);
                mAwayExtraTextView = v.findViewById(R.id.away_extra);
                mHomeLogoImageView = v.findViewById(R.id.home_logo);
                mHomeCityTextView = v.findViewById(R.id.home_city);
                mHomeNameTextView = v.findViewById(R.id.home_name);
                mHomeExtraTextView = v.findViewById(R.id.home_extra);
                mTopTextView = v.findViewById(R.id.top_text_view);
                mMiddleTextView = v.findViewById(R.id.middle_text_view);
                mBottomTextView = v.findViewById(R.id.bottom_text_view);
                mWeekTextView = v.findViewById(R.id.week_text_view);
                mTVTextView = v.findViewById(R.id.tv_text_view);
                mButton = v.findViewById(R.id.button);
                // The button's label is looked up inside the button card rather than the whole
                // row.
                mButtonTextView = mButton.findViewById(R.id.button_text);
            }
        }

        /**
         * Loads the data to the view components in this view holder.
         *
         * @param game the game data.
         */
        void bind(final GamesData.Game game, int position) {
            if (game.isInlineAd()) {

                // A non-empty image_url means the ad is drawn as an image with its own click
                // handling. An empty one falls back to a network banner loaded through adView.
                if (!game.ad.image_url.isEmpty()) {
                    Glide.with(mContext).load(game.ad.image_url).into(adImage);

                    // Only this ad view type carries the analytics fields. position is the adapter
                    // position at bind time, converted to a string.
                    if (itemView instanceof AnalyticsReportingInlineAdView) {
                        ((AnalyticsReportingInlineAdView) itemView).major = "SCHED_ARCHIVE";
                        ((AnalyticsReportingInlineAdView) itemView).typeMinor = game.ad.id;
                        ((AnalyticsReportingInlineAdView) itemView).position = String.valueOf(position);
                    }

                    // Every tap logs the click under the SCHED_ARCHIVE key before any navigation
                    // happens.
                    itemView.setOnClickListener((view) -> {

                        AnalyticsManager.registerInlineClickEvent(
                                "SCHED_ARCHIVE",
                                null,
                                game.ad.id,
                                appId
                        );

                        // A tap on an ad with no clickthrough URL is still logged but opens
                        // nothing.
                        if (!TextUtils.isEmpty(game.ad.clickthrough_url)) {
                            Intent intent = null;
                            // URLs starting with http open in the in-app web view, with the title
                            // and analytics extras attached. Any other URL is turned into an
                            // intent by the resolver.
                            if (game.ad.clickthrough_url.startsWith("http")) {
                                intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("Web activity extra url", game.ad.clickthrough_url);
                                intent.putExtra("Web activity extra title", game.ad.title);
                                intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                intent.putExtra("Web activity extra analytics minor res", game.ad.id);
                            } else {
                                // DO_NOT_LAUNCH makes the resolver return the intent instead of
                                // starting it, so the startActivity call below launches it.
                                intent = YCUrlResolver.get().intentForUrl(game.ad.clickthrough_url, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
                            }

                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Banner branch: the image is hidden and the network ad view is shown in its
                    // place.
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);

                    // Size and unit id are set only while they are unset. A recycled holder
                    // therefore keeps the values from its first bind.
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(AdSize.BANNER);
                    }
                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId(game.ad.doubleclick_id);
                    }

                    // The AdView is removed before it is re-added because adding a view that
                    // already has a parent throws. This cast needs the ad layout's root to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    ((LinearLayout) itemView).removeView(adView);
                    ((LinearLayout) itemView).addView(adView, params);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // A fresh request is made on every bind, so an ad row scrolled back into view
                    // loads a new banner.
                    adView.loadAd(adRequest);
                }
                // Ad rows stop here, since the game views are null in ad holders.
                return;
            }

            // Visibility is reset first because the B case hides many of these views, and holders
            // are recycled between rows of different types.
            mGameStateTextView.setVisibility(View.VISIBLE);
            mGameStateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl("yc://feature/GT_BOX?id=" + game.id, mContext);
                }
            });
            mCaretImageView.setVisibility(View.VISIBLE);

            mHomeLogoImageView.setVisibility(View.VISIBLE);
            mHomeCityTextView.setVisibility(View.VISIBLE);
            mHomeNameTextView.setVisibility(View.VISIBLE);
            mHomeExtraTextView.setVisibility(View.VISIBLE);

            mAwayLogoImageView.setVisibility(View.VISIBLE);
            mAwayCityTextView.setVisibility(View.VISIBLE);
            mAwayNameTextView.setVisibility(View.VISIBLE);
            mAwayExtraTextView.setVisibility(View.VISIBLE);

            mWeekTextView.setVisibility(View.VISIBLE);
            mTVTextView.setVisibility(View.VISIBLE);

            // venue and type are uppercased with no null check, so every game row needs both
            // fields set.
            mVenueTextView.setText(game.venue.toUpperCase());
            // Gives PREVIEW, BOX SCORE or RECAP for S, C or F, and an empty label for any other
            // type, such as B.
            mGameStateTextView.setText(typeToTopCornerText(game.type).toUpperCase());

            // Load the caret image.
            Picasso.get().load("https://assets.example/common/mask_icons_android/icon_caret.png").into(mCaretImageView);

            // The game state label opens the box score.
            mGameStateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl("yc://feature/GT_BOX?id=" + game.id, mContext);
                }
            });

            // The caret opens the box score.
            mCaretImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl("yc://feature/GT_BOX?id=" + game.id, mContext);
                }
            });

            GamesData.Team homeTeam = null, awayTeam = null;

            // When game.home is true, the team from setHomeTeam takes the home side. For example,
            // home=false puts opponentTeam on the home side and mHomeTeam on the away side.
            if (game.home) {
                homeTeam = mHomeTeam;
                awayTeam = game.opponentTeam;
            } else {
                homeTeam = game.opponentTeam;
                awayTeam = mHomeTeam;
            }

            // If the logo URL is null or empty, the view keeps whatever image it showed at its
            // previous bind.
            String homeLogoURL = LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            if (homeLogoURL != null && !homeLogoURL.isEmpty()) {
                Picasso.get().load(homeLogoURL).into(mHomeLogoImageView);
            }
            // The city is uppercased with no null check, while the name is shown as given.
            mHomeCityTextView.setText(homeTeam.city.toUpperCase());
            mHomeNameTextView.setText(homeTeam.name);

            String awayLogoURL = LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            if (awayLogoURL != null && !awayLogoURL.isEmpty()) {
                Picasso.get().load(awayLogoURL).into(mAwayLogoImageView);
            }
            mAwayCityTextView.setText(awayTeam.city.toUpperCase());
            mAwayNameTextView.setText(awayTeam.name);

            // Only the visibility depends on buttonTitle here; the "S", "C" and "F" cases below
            // set the button text, using an empty text when the title is null.
            if (game.buttonTitle != null && !game.buttonTitle.isEmpty()) {
                mButton.setVisibility(View.VISIBLE);
            } else {
                mButton.setVisibility(View.GONE);
            }

            // Visibility was reset at the top, so a game without tv hides the label for this bind
            // only.
            if (game.tv != null && !game.tv.isEmpty()) {
                mTVTextView.setText(game.tv.toUpperCase());
            } else {
                mTVTextView.setVisibility(View.GONE);
            }

            // Each case decides which of the top, middle and bottom texts show, and what the extra
            // text beside each team holds.
            switch (game.type) {
                case "S":
                    // Date goes in top (hidden if TBA), start time in middle, team records
                    // replace the scores.
                    mTopTextView.setVisibility(View.VISIBLE);
                    mMiddleTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setVisibility(View.GONE);

                    // If parsing fails, the top text keeps its previous content. The time is
                    // parsed in a separate try, so a failure in one does not skip the other.
                    try {
                        if (game.isTBA) {
                            mTopTextView.setVisibility(View.GONE);
                        } else {
                            mTopTextView.setVisibility(View.VISIBLE);
                            mTopTextView.setText(DateFormatter.formatDate(DateFormatter.parseIso8601(game.timestamp), true).toUpperCase());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        mMiddleTextView.setText(DateFormatter.formatTime(DateFormatter.parseIso8601(game.timestamp), false));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mWeekTextView.setText(game.week.toUpperCase());
                    // Scheduled games show each side's record where the C and F cases show the
                    // scores.
                    mHomeExtraTextView.setText(homeTeam.record);
                    mAwayExtraTextView.setText(awayTeam.record);

                    mBottomTextView.setText(game.date);

                    // The listener is set on every bind so it captures this row's game.
                    // buttonYCURL is resolved only when the button is tapped.
                    mButton.setOnClickListener((view) -> YCUrlResolver.get().resolveUrl(game.buttonYCURL, mContext));
                    mButtonTextView.setText(game.buttonTitle != null ? game.buttonTitle.trim() : "");

                    break;
                case "C":
                    // Quarter goes in middle, clock goes in bottom, scores are shown.
                    mTopTextView.setVisibility(View.GONE);
                    mMiddleTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setVisibility(View.VISIBLE);
                    mMiddleTextView.setText(game.quarterShorthand);
                    mBottomTextView.setText(game.clock);
                    mWeekTextView.setText(game.week.toUpperCase());
                    mHomeExtraTextView.setText(game.homeScore);
                    mAwayExtraTextView.setText(game.awayScore);

                    mButton.setOnClickListener((view) -> YCUrlResolver.get().resolveUrl(game.buttonYCURL, mContext));
                    mButtonTextView.setText(game.buttonTitle != null ? game.buttonTitle.trim() : "");

                    break;
                case "F":
                    // Game state goes in the middle, date goes in the bottom, scores are shown.
                    mTopTextView.setVisibility(View.GONE);
                    mMiddleTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setVisibility(View.VISIBLE);
                    // gameState is uppercased with no null check, so F games need it set.
                    mMiddleTextView.setText(game.gameState.toUpperCase());

                    try {
                        mBottomTextView.setText(DateFormatter.formatDate(DateFormatter.parseIso8601(game.timestamp), true).toUpperCase());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mWeekTextView.setText(game.week.toUpperCase());
                    mHomeExtraTextView.setText(game.homeScore);
                    mAwayExtraTextView.setText(game.awayScore);

                    mButton.setOnClickListener((view) -> YCUrlResolver.get().resolveUrl(game.buttonYCURL, mContext));
                    mButtonTextView.setText(game.buttonTitle != null ? game.buttonTitle.trim() : "");

                    break;
                case "B":
                    // Teams hidden, BYE shown in middle.
                    mVenueTextView.setText("BYE WEEK");

                    // INVISIBLE rather than GONE keeps each view's space, so a bye card keeps the
                    // same shape as a game card.
                    mGameStateTextView.setVisibility(View.INVISIBLE);
                    mCaretImageView.setVisibility(View.INVISIBLE);

                    mHomeLogoImageView.setVisibility(View.INVISIBLE);
                    mHomeCityTextView.setVisibility(View.INVISIBLE);
                    mHomeNameTextView.setVisibility(View.INVISIBLE);
                    mHomeExtraTextView.setVisibility(View.INVISIBLE);

                    mAwayLogoImageView.setVisibility(View.INVISIBLE);
                    mAwayCityTextView.setVisibility(View.INVISIBLE);
                    mAwayNameTextView.setVisibility(View.INVISIBLE);
                    mAwayExtraTextView.setVisibility(View.INVISIBLE);

                    mWeekTextView.setVisibility(View.VISIBLE);
                    mMiddleTextView.setVisibility(View.VISIBLE);
                    mBottomTextView.setVisibility(View.VISIBLE);
                    mTopTextView.setVisibility(View.GONE);

                    mWeekTextView.setText(game.week.toUpperCase());
                    mMiddleTextView.setText("BYE");
                    // The record shown is homeTeam's, which is either mHomeTeam or opponentTeam
                    // depending on game.home.
                    mBottomTextView.setText(homeTeam.record);

                    break;
            }
        }

        // Maps the game type to the label shown in the top corner.
        private String typeToTopCornerText(String type) {
            // Any unmatched type, including B, keeps this empty label.
            String gameLabelText = "";
            switch (type) {
                case "S":
                    gameLabelText = "PREVIEW";
                    break;
                case "C":
                    gameLabelText = "BOX SCORE";
                    break;
                case "F":
                    gameLabelText = "RECAP";
                    break;
                default:

            }
            return gameLabelText;
        }
    }
}
