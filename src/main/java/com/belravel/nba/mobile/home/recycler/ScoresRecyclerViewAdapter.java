/*
 * Feeds a RecyclerView of schedule and score cards mixed with inline ads. Each row is an Item:
 * either a GameItem wrapping a ScheduleGame or an AdItem wrapping an AdsData.Ad. setGames stores
 * the rows and builds an id-to-position index, getItemViewType picks an ad, bye or score layout,
 * onCreateViewHolder inflates it, and the holder looks up only the views that layout contains.
 * Game sponsors are fetched once in the constructor and merged into rows in two ways: eagerly
 * through the index, and lazily while binding. Config.isAFLApp() switches every game card between
 * a fixture design and a score design, so holder creation and binding must agree on it.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Rows are read from the games array by position, so the array and gameIdMap must be replaced
 * together through setGames.
 */
public class ScoresRecyclerViewAdapter extends RecyclerView.Adapter<ScoresRecyclerViewAdapter.ScoresRecyclerViewHolder> {

    /**
     * View types returned by getItemViewType and passed back to onCreateViewHolder and the holder
     * constructor; when inflating, any value other than TYPE_SCORES or TYPE_BYE gets the inline ad
     * layout.
     */
    private static final int TYPE_INLINE_ADS = 1;
    private static final int TYPE_SCORES = 2;
    private static final  int TYPE_BYE = 3;

    /**
     * Used for resources, image loading and starting activities from ad, media and ticket clicks.
     */
    private Context context;
    /**
     * Starts the game stats screen on card click and posts row refreshes after sponsors arrive;
     * those refreshes are skipped when it is null.
     */
    private Activity activity;
    /**
     * Null until setGames runs; while null the adapter reports zero rows and binding returns
     * early.
     */
    private Item[] games;
    /**
     * Passed to the sponsor fetch and written into analytics-reporting views as their major
     * resource.
     */
    private String resourceMajor;
    /**
     * Handed to MediaActivity.playMediaItem when a watch button starts a video; null when the
     * three-argument constructor is used.
     */
    private String overrideLeague;
    /**
     * Read from resources once and sent with inline ad click analytics, together with
     * majorResMedia.
     */
    private String appId ;
    private String majorResMedia;
    /**
     * Maps each row's id to its position in games, so a sponsor keyed by game id can be applied
     * without scanning the array; rebuilt on every setGames.
     */
    private HashMap<String, Integer> gameIdMap;
    /**
     * Sponsor fetch started in the constructor; removeSubscriptions cancels it.
     */
    private Subscription subscription;
    /**
     * Starts empty so the lazy lookup in onBindViewHolder works before the fetch completes; it is
     * then replaced wholesale by the fetched map on the UI thread.
     */
    private Map<String, AdsData.GameSponsor> idToSponsorMap;


    /**
     * Delegates with a null overrideLeague, so media played from watch buttons gets no league
     * override.
     */
    public ScoresRecyclerViewAdapter(Context context, Activity activity, String resourceMajor){
        this(context, activity, resourceMajor, null);
    }

    /**
     * Stores the array and rebuilds the id index from scratch, so positions from a previous array
     * never remain. When two rows share an id, the later position wins. Every AdItem reports the
     * id "", so that key ends up pointing at the last ad, whose setSponsor ignores its argument.
     * Sponsors fetched earlier are not applied here; rows pick them up in onBindViewHolder.
     */
    public void setGames(Item[] games){
        this.games = games;
        gameIdMap.clear();
        // Example: for rows with ids "a", "" and "b" the index becomes a→0, ""→1 and b→2.
        for (int i=0;i<this.games.length;i++) {
            gameIdMap.put(games[i].getId(), i);
        }
    }

    /**
     * Cancels the sponsor fetch only if it is still active, so no later sponsor map reaches this
     * adapter; a second call does nothing.
     */
    public void removeSubscriptions(){
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * Reads the app id and the media analytics key from resources and creates both maps empty. It
     * then starts the sponsor fetch for resourceMajor, passing an empty string as the second
     * argument.
     */
    public ScoresRecyclerViewAdapter(Context context, Activity activity, String resourceMajor, String overrideLeague){
        this.context = context;
        this.activity = activity;
        this.resourceMajor = resourceMajor;
        appId = context.getResources().getString(R.string.app_id);
        majorResMedia = context.getResources().getString(R.string.analytics_res_major_media);
        gameIdMap = new HashMap<>();
        idToSponsorMap = new HashMap<>();
        // The sponsor map arrives on a computation thread, so the callback hops to the UI thread
        // before touching the games and the index. The subscription is started
        // before overrideLeague is assigned and is held so removeSubscriptions can cancel it when
        // the host goes away.
        subscription = AdService.getGameSponsorMapObservable(resourceMajor, "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Map<String, AdsData.GameSponsor>>() {
                    @Override
                    public void call(final Map<String, AdsData.GameSponsor> map) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The map reference is replaced rather than merged, so sponsors
                                // missing from the new map are no longer found by the lazy lookup;
                                // rows that already received a sponsor keep it.
                                idToSponsorMap = map;
                                // If setGames has not run yet, games is null but gameIdMap is
                                // still empty, so the loop matches nothing and never indexes the
                                // array.
                                addSponsorsToGames();
                            }
                        });
                    }
                });
        this.overrideLeague = overrideLeague;
    }

    /**
     * Applies each sponsor to the game with the same id using the id-to-position index from
     * setGames. Runs on the UI thread, so games and gameIdMap always match the array last passed
     * to setGames. Games whose id is
     * absent from gameIdMap are skipped and instead pick up their sponsor lazily in
     * onBindViewHolder.
     */
    private void addSponsorsToGames(){
        for (final String gameId:idToSponsorMap.keySet()){
            if (gameIdMap.containsKey(gameId)){
                // Example: a sponsor for id "g7" with gameIdMap holding g7→4 is set on games[4],
                // and only position 4 is refreshed.
                final Integer position = gameIdMap.get(gameId);
                games[position].setSponsor(idToSponsorMap.get(gameId));
                // Without an activity the sponsor is still stored on the row and shows the next
                // time that row is bound.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinds only the changed row, which makes onBindViewHolder load that
                            // row's sponsor image.
                            notifyItemChanged(position);

                        }
                    });
                }
            }
        }
    }

    /**
     * Chooses the layout from the view type and the app flavour. Under Config.isAFLApp() score and
     * bye rows share the fixture layout; otherwise each has its own, and every other type gets the
     * inline ad layout. Inflating with attachToRoot false leaves attaching the view to
     * RecyclerView.
     */
    @Override
    public ScoresRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cardView;
        if(viewType == TYPE_SCORES){
            if(Config.isAFLApp())
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_fixture, parent, false);
            else
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_score, parent, false);
        }else if (viewType == TYPE_BYE) {
            if(Config.isAFLApp())
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_fixture, parent, false);
            else
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item_bye, parent, false);
        }else {
            cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
        }
        // The holder also needs the view type, because it looks up only the views of the layout
        // just inflated.
        return new ScoresRecyclerViewHolder( cardView, viewType );
    }

    /**
     * Fills a recycled holder from games[position]. Because holders are reused, each branch sets
     * the visibility of the views it controls instead of relying on layout defaults. Ad rows
     * return early; game rows then split on Config.isAFLApp() into the fixture card and the score
     * card.
     */
    @Override
    public void onBindViewHolder(ScoresRecyclerViewHolder holder, int position) {

        // Covers binding before any array has been set.
        if(games == null)
            return;

        final Item item = games[position];

        if(item.isInlineAd()) {

            // A non-empty image URL means an image ad drawn with Glide; an empty one means a
            // network banner loaded into the AdView.
            if (!item.getAdImageUrl().isEmpty()) {

                // Both ad views live in the same holder, so one is hidden whenever the other is
                // shown.
                holder.adView.setVisibility(View.GONE);
                holder.adImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getAdImageUrl()).into(holder.adImage);

                // When the card is an analytics-reporting view, it is told the resource, ad id and
                // position it shows, so its reporting matches this row.
                if (holder.cardView instanceof AnalyticsReportingInlineAdView) {
                    ((AnalyticsReportingInlineAdView) holder.cardView).major = resourceMajor;
                    ((AnalyticsReportingInlineAdView) holder.cardView).typeMinor = item.getAdId();
                    ((AnalyticsReportingInlineAdView) holder.cardView).position = String.valueOf(position);
                }

                // A click records the inline click first and then opens the clickthrough URL if
                // there is one; an empty URL only records the click.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Log click for analytics
                        AnalyticsManager.registerInlineClickEvent( majorResMedia , null, item.getAdId() ,appId );
                        if( !TextUtils.isEmpty( item.getAdUrl() ) ) {

                            Intent in;
                            // URLs beginning with "http", which includes https, open in the in-app
                            // web screen with title and analytics extras. Any other URL is turned
                            // into an intent by the app URL resolver without launching it, and
                            // that intent is started below.
                            if( item.getAdUrl().startsWith("http") ) {
                                in = new Intent(context, WebActivity.class);
                                in.putExtra("Web activity extra url", item.getAdUrl());
                                in.putExtra("Web activity extra title", item.getAdTitle());
                                in.putExtra("Web activity extra analytics major res", "AD_WEB");
                                in.putExtra("Web activity extra analytics minor res", item.getAdId() );
                            } else {
                                in = YCUrlResolver.get().intentForUrl( item.getAdUrl(), context, URLResolver.LaunchType.DO_NOT_LAUNCH );
                            }
                            context.startActivity(in);
                        }
                    }
                });

            }
            else {
                holder.adImage.setVisibility(View.GONE);
                holder.adView.setVisibility(View.VISIBLE);

                // Size and unit id are set only while unset, because a recycled holder keeps the
                // AdView it was created with.
                if (holder.adView.getAdSize() == null) {
                    holder.adView.setAdSize(AdSize.BANNER);
                }

                // Only AdItem carries a unit id, which comes from getDoubleClickId.
                if (item instanceof AdItem && holder.adView.getAdUnitId() == null) {
                    holder.adView.setAdUnitId(((AdItem) item).getDoubleClickId());
                }

                // The AdView is created in code rather than inflated, so it is attached here with
                // MATCH_PARENT parameters. Removing it first keeps addView from being handed a
                // view that already has this card as its parent, which addView rejects.
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ((LinearLayout) holder.cardView).removeView(holder.adView);
                ((LinearLayout) holder.cardView).addView(holder.adView, lp);

                // A new request is built on every bind, so each time this row is bound a new
                // banner load starts.
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);

            }

            // Ad rows use none of the game views below.
            return;
        }

        // Fixture card: switches between the bye frame and the match frame, then fills the round,
        // date and click target for both.
        if(Config.isAFLApp()) {
            // setting visibility of fixture/bye layout
            if(item.isBye()){
                holder.byeView.setVisibility(View.VISIBLE);
                holder.nonByeView.setVisibility(View.GONE);

            }else{

                holder.byeView.setVisibility(View.GONE);
                holder.nonByeView.setVisibility(View.VISIBLE);

                // Colours are reset to the neutral bar before the game state is examined, so a
                // recycled holder that showed a current game does not keep its highlight.
                holder.roundDateBar.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
                holder.roundTextView.setTextColor(context.getResources().getColor(R.color.news_data_color));
                holder.dateTextView.setTextColor(context.getResources().getColor(R.color.news_data_color));

                // The fixture card puts the home side on the left and the away side on the right,
                // the reverse of the score card below.
                Picasso.get().load(LogoFactory.logoUrl(item.getHomeTricode(), LogoFactory.BackgroundType.LIGHT)).into(holder.leftLogo);
                Picasso.get().load(LogoFactory.logoUrl(item.getAwayTricode(), LogoFactory.BackgroundType.LIGHT)).into(holder.rightLogo);

                // Live and finished matches show totals, score detail and the result line.
                // Scheduled ones show ladder positions instead, plus a tickets button when a
                // tickets link exists.
                if(item.isGameFinal() || item.isCurrentGame()){
                    holder.leftScore.setText(item.getHomeScore());
                    holder.rightScore.setText(item.getAwayScore());

                    holder.leftBehindsGoals.setText(item.getHomeScoreDetail());
                    holder.rightBehindsGoals.setText(item.getAwayScoreDetail());

                    holder.boldLine.setText(item.getResult());
                    holder.boldLine.setVisibility(View.VISIBLE);
                    holder.leftLadder.setVisibility(View.GONE);
                    holder.rightLadder.setVisibility(View.GONE);
                    holder.leftScoreFrame.setVisibility(View.VISIBLE);
                    holder.rightScoreFrame.setVisibility(View.VISIBLE);
                    holder.ticketsButton.setVisibility(View.GONE);
                }else{
                    holder.leftScoreFrame.setVisibility(View.GONE);
                    holder.rightScoreFrame.setVisibility(View.GONE);
                    holder.leftLadder.setText(item.getHomeLadderPosition());
                    holder.rightLadder.setText(item.getAwayLadderPosition());
                    holder.leftLadder.setVisibility(View.VISIBLE);
                    holder.rightLadder.setVisibility(View.VISIBLE);
                    holder.boldLine.setVisibility(View.GONE);
                    if(item.hasTicketsLink()){
                        holder.ticketsButton.setVisibility(View.VISIBLE);
                        // The listener is set on every bind, so a recycled button opens this row's
                        // tickets URL.
                        holder.ticketsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                YCUrlResolver.get().resolveUrl(item.getTicketsUrl(), context);
                            }
                        });
                    }else{
                        holder.ticketsButton.setVisibility(View.GONE);
                    }
                }

                // setting color altering the completed game
                if(item.isGameFinal()){
                    // Finished matches hide the two centre lines and show the completion
                    // indicator. Other matches show the state above the venue, and a current match
                    // also gets the highlighted bar with white round and date text.
                    holder.centerTwoLineView.setVisibility(View.GONE);
                    holder.completeIndicator.setVisibility(View.VISIBLE);
                }else{
                    holder.completeIndicator.setVisibility(View.GONE);
                    holder.firstLine.setText(item.getGameState());
                    holder.secondLine.setText(item.getVenue());
                    holder.centerTwoLineView.setVisibility(View.VISIBLE);
                    if(games[position].isCurrentGame()){
                        holder.roundDateBar.setBackgroundColor(context.getResources().getColor(R.color.match_center_winning));
                        holder.roundTextView.setTextColor(context.getResources().getColor(com.pelrero.ads.R.color.text_white));
                        holder.dateTextView.setTextColor(context.getResources().getColor(com.pelrero.ads.R.color.text_white));
                    }
                }
            }

            // Non-bye rows get a separator after the round: round text "Round 5" is shown as
            // "Round 5 |" before the date, while a bye shows just "Round 5".
            holder.roundTextView.setText(games[position].getRoundText() + (games[position].isBye() ?  "" : " |"));
            holder.dateTextView.setText(games[position].getGameDate());

            // Every fixture row, bye rows included, opens the game stats screen for its id with
            // selected type 0.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", item.getId());
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    activity.startActivity(intent);
                }
            });
        }else{
            // On the score card a bye row only shows the round, in the bye layout's weekName.
            if(item.isBye()){
                holder.weekName.setText(item.getRoundText());
            }else{
                holder.cardView.setVisibility(View.VISIBLE);
                // The sponsor image starts hidden on every bind and appears only after Picasso
                // reports a successful load. A missing or failed sponsor image therefore leaves
                // the view hidden, and a recycled holder does not show the previous row's sponsor.
                holder.sponsorImage.setVisibility(View.GONE);

                // Lazy half of the sponsor merge: a row that the index did not cover, such as one
                // passed in by a later setGames, picks up its sponsor from the map here and keeps
                // it.
                if (item.getSponsor() == null && idToSponsorMap.containsKey(item.getId())){
                    item.setSponsor(idToSponsorMap.get(item.getId()));
                }

                if (item.getSponsor() != null){
                    // Marks the analytics view as a game sponsor image and gives it the resource
                    // and the sponsor id for its reporting.
                    holder.sponsorImage.isGameSponsorImage = true;
                    holder.sponsorImage.major = resourceMajor;
                    holder.sponsorImage.typeMinor = item.getSponsor().id;

                    Picasso.get().load(item.getSponsor().image_url).into(holder.sponsorImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.sponsorImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                }

                // On this card the left side is the away team and the right side the home team,
                // matching the logos below.
                holder.leftTeamName.setText(item.getAwayTeamName());
                holder.rightTeamName.setText(item.getHomeTeamName());
                holder.date.setText(item.getGameDate());
                holder.weekName.setText(item.getRoundText());

                // Scheduled games show start time, TV info and team records. Any other state shows
                // the two scores and puts the game state text where the time would be.
                if(item.isGamePreview()){
                    holder.time.setText(item.getGameTime());

                    // TV line: shown with its text when present; on phones hidden when empty; on
                    // tablets kept visible with a single space, so it still takes up its row.
                    if(!TextUtils.isEmpty(item.getTVInfo())) {
                        holder.leftTV.setText(item.getTVInfo());
                        holder.leftTV.setVisibility(View.VISIBLE);
                    }else if (!Config.isTABLET){
                        holder.leftTV.setVisibility(View.GONE);
                    }else {
                        holder.leftTV.setVisibility(View.VISIBLE);
                        holder.leftTV.setText(" ");
                    }
                    holder.leftRecord.setText(item.getAwayTeamRecord());
                    holder.rightRecord.setText(item.getHomeTeamRecord());

                    holder.leftRecord.setVisibility(View.VISIBLE);
                    holder.rightRecord.setVisibility(View.VISIBLE);

                    holder.leftTeamScore.setVisibility(View.GONE);
                    holder.rightTeamScore.setVisibility(View.GONE);
                }else{
                    holder.leftTeamScore.setText(item.getAwayScore());
                    holder.rightTeamScore.setText(item.getHomeScore());

                    holder.leftTeamScore.setVisibility(View.VISIBLE);
                    holder.rightTeamScore.setVisibility(View.VISIBLE);

                    holder.leftRecord.setVisibility(View.GONE);
                    holder.rightRecord.setVisibility(View.GONE);

                    if (!Config.isTABLET)
                        holder.leftTV.setVisibility(View.GONE);
                    else
                        holder.leftTV.setText(" ");

                    String dateTimeText = item.getGameState();

                    holder.time.setText( dateTimeText );
                }

                holder.date.setVisibility(View.VISIBLE);

                // A logo is loaded only when LogoFactory returns a non-empty URL; otherwise the
                // image view is left untouched.
                final String awayLogoUrl = LogoFactory.logoUrl( item.getAwayTricode(), LogoFactory.BackgroundType.LIGHT);
                if( !TextUtils.isEmpty( awayLogoUrl ) ) {
                    Picasso.get().load( awayLogoUrl ).into(holder.logoLeft);
                }

                final String homeLogoUrl = LogoFactory.logoUrl( item.getHomeTricode(), LogoFactory.BackgroundType.LIGHT);
                if( !TextUtils.isEmpty( homeLogoUrl ) ) {
                    Picasso.get().load( homeLogoUrl ).into(holder.logoRight);
                }

                // The button is driven by the row's first item button: its title, its icon when
                // non-empty, and its URL, which is resolved through the app URL resolver on click.
                if (item.hasButtons()){
                    holder.ticketsButton.setVisibility(View.VISIBLE);
                    holder.ticketsButtonText.setText(item.getButtonLabel());

                    if (item.getButtonIcon() != null && !item.getButtonIcon().isEmpty()) {
                        Picasso.get().load(item.getButtonIcon()).into(holder.ticketsButtonIcon);
                    }

                    holder.ticketsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resolves with the clicked view's context rather than the adapter's.
                            if(view.getContext() != null)
                                YCUrlResolver.get().resolveUrl(item.getButtonUrl(), view.getContext());
                        }
                    });
                }else{
                    holder.ticketsButton.setVisibility(View.GONE);
                }

                // The watch button appears only when the row has media. Its listener reads the
                // game object stored in the tag, so the same code serves both ScoresGame and
                // ScheduleGame objects and always plays the first media entry.
                if(item.getMediaItems() != null && !item.getMediaItems().isEmpty()){
                    holder.watchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() instanceof  ScoresGame){
                                ScoresGame game = (ScoresGame) view.getTag();
                                if(game.gameMedia != null && !game.gameMedia.isEmpty()){
                                    MediaItem item = game.gameMedia.get(0);
                                    MediaActivity.playMediaItem(context, item, context.getResources().getString(R.string.analytics_res_major_video_vod), overrideLeague);
                                }
                            }else if (view.getTag() instanceof  ScheduleGame){
                                ScheduleGame game = (ScheduleGame) view.getTag();
                                if(game.mediaList != null && !game.mediaList.isEmpty()){
                                    MediaItem item = game.mediaList.get(0);
                                    MediaActivity.playMediaItem(context, item, context.getResources().getString(R.string.analytics_res_major_video_vod), overrideLeague);
                                }
                            }
                        }
                    });
                    // The tag is refreshed on every bind, which keeps a recycled button pointing
                    // at this row's game.
                    holder.watchButton.setTag(item.getObject());
                    holder.watchButton.setVisibility(View.VISIBLE);
                    MediaItem mediaItem = item.getMediaItems().get(0);
                    holder.watchButtonLabel.setText(mediaItem.title);
                    // Masks off alpha and tests whether red, green and blue are all 0xFF. Text
                    // colour 0xFFFFFFFF gives 0x00FFFFFF and is switched to the team primary
                    // colour; 0xFF333333 gives 0x00333333 and is kept.
                    if ((holder.watchButtonLabel.getCurrentTextColor() & 0x00FFFFFF)==0x00FFFFFF)
                        holder.watchButtonLabel.setTextColor(ContextCompat.getColor(context, com.alletec.storyteller.R.color.team_primary));
                    // Icon precedence: the media item's own image first, then a bundled drawable
                    // named "youtube" or "facebook_live" chosen by video type (a resource id above
                    // 0 means it was found), otherwise no icon. The "facebook_live" case also sets
                    // a fixed label colour.
                    if (!TextUtils.isEmpty(mediaItem.fullImageUrl)) {
                        Picasso.get().load(mediaItem.fullImageUrl).into(holder.watchButtonLogo);
                    } else if (mediaItem.video_type == MediaItem.VideoType.YOUTUBE) {
                        int iconRes = ResourceCache.retrieveDrawableResourceId(context, "youtube");
                        if (iconRes > 0) {
                            holder.watchButtonLogo.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
                            holder.watchButtonLogo.setVisibility(View.VISIBLE);
                        } else {
                            holder.watchButtonLogo.setVisibility(View.GONE);
                        }
                    } else if (mediaItem.video_type == MediaItem.VideoType.FACEBOOK) {
                        int iconRes = ResourceCache.retrieveDrawableResourceId(context, "facebook_live");
                        holder.watchButtonLabel.setTextColor(Color.parseColor("#3b5998"));
                        if (iconRes > 0) {
                            holder.watchButtonLogo.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
                            holder.watchButtonLogo.setVisibility(View.VISIBLE);
                        } else {
                            holder.watchButtonLogo.setVisibility(View.GONE);
                        }

                    } else {
                        holder.watchButtonLogo.setVisibility(View.GONE);
                    }
                }else{
                    holder.watchButton.setVisibility(View.GONE);
                }

                // Opens the game stats screen for this game with selected type 0, the same as the
                // fixture card.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, GameStatsTabActivity.class);
                        intent.putExtra("Game stats tab activity extra game id", item.getId());
                        intent.putExtra("Game stats tab activity extra selected type", 0);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Zero rows until setGames supplies an array.
     */
    @Override
    public int getItemCount() {
        if(games != null)
            return games.length;
        else
            return 0;
    }

    /**
     * The ad test comes first, so a row reporting both flags is treated as an ad. With games null
     * it returns 0, which matches no layout; getItemCount is also 0 then, so RecyclerView asks for
     * no position.
     */
    @Override
    public int getItemViewType(int position) {
        if(games != null){
            if(games[position].isInlineAd()){
                return TYPE_INLINE_ADS;
            } else if (games[position].isBye()) {
                return TYPE_BYE;
            }else {
                return TYPE_SCORES;
            }
        }else
            return 0;

    }

    /**
     * Row model read by the adapter. Ad rows answer the ad getters and game rows the rest; each
     * implementation returns empty strings, false or null for getters that do not apply to it.
     * setSponsor is the only mutator and is used by both sponsor merge paths.
     */
    public interface Item {

        String getId();
        Object getObject();
        boolean isInlineAd();

        String getAdId();
        String getAdImageUrl();
        String getAdTitle();
        String getAdUrl();

        boolean hasTicketsLink();
        boolean hasButtons();
        void setSponsor(AdsData.GameSponsor sponsor);
        String getTicketsUrl();
        String getButtonUrl();
        String getButtonIcon();
        String getButtonLabel();
        String getTicketsLabel();
        ArrayList<MediaItem> getMediaItems();

        String getHomeTricode();
        String getAwayTricode();

        String getHomeScore();
        String getAwayScore();

        String getHomeScoreDetail();
        String getAwayScoreDetail();

        String getGameState();
        String getGameTime();
        String getGameDate();
        String getRoundText();
        String getResult();

        boolean isCurrentGame();
        boolean isGamePreview();
        boolean isGameFinal();

        String getTVInfo();

        String getHomeTeamName();

        String getAwayTeamName();

        boolean isBye();

        String getHomeTeamRecord();
        String getAwayTeamRecord();

        String getHomeLadderPosition();

        String getAwayLadderPosition();

        String getVenue();
        String getVenueCity();

        AdsData.GameSponsor getSponsor();
    }

    /**
     * Adapts a ScheduleGame that is seen from one followed team's side. game.home says whether
     * that team plays at home, and the home and away getters choose between game.team and the
     * opponent fields accordingly. The sponsor is held here rather than in the game.
     */
    public static class GameItem implements Item {

        private AdsData.GameSponsor sponsor;
        private ScheduleGame game;

        public GameItem( ScheduleGame game ) {
            this.game = game;
        }

        /**
         * Returns the ScheduleGame itself; onBindViewHolder stores it in the watch button's tag.
         */
        @Override
        public Object getObject() {
            return game;
        }

        @Override
        public String getId() {
            return game.id;
        }

        @Override
        public boolean isInlineAd() {
            return false;
        }

        @Override
        public String getAdId() {
            return null;
        }

        @Override
        public String getAdImageUrl() {
            return null;
        }

        @Override
        public String getAdTitle() {
            return null;
        }

        @Override
        public String getAdUrl() {
            return null;
        }

        @Override
        public boolean hasTicketsLink() {
            return game.has_tickets_link;
        }

        @Override
        public boolean hasButtons() {
            // True whenever the button list exists, even when it is empty. The button getters
            // below return "" for an empty list and otherwise read only its first element.
            return game.itemButton != null;
        }

        @Override
        public String getTicketsLabel() {
            return game.tickets_label;
        }

        @Override
        public String getTicketsUrl() {
            return game.tickets_url;
        }

        @Override
        public String getButtonIcon() {
            if (!game.itemButton.isEmpty())
                return game.itemButton.get(0).ImageURL;
            else
                return "";
        }

        @Override
        public String getButtonUrl() {
            if (!game.itemButton.isEmpty())
                return game.itemButton.get(0).ycUrl.toStringUrl();
            else
                return "";
        }

        @Override
        public String getButtonLabel() {
            if (!game.itemButton.isEmpty())
                return game.itemButton.get(0).title;
            else
                return "";
        }

        @Override
        public ArrayList<MediaItem> getMediaItems() {
            return game.mediaList;
        }

        @Override
        public String getHomeTricode() {
            // Example: with game.home true, team code "AAA" and opponent code "BBB", home is AAA
            // and away is BBB; with game.home false the two swap.
            return game.home ? game.team.triCode : game.opponentTriCode;
        }

        @Override
        public String getAwayTricode() {
            // When the followed team is away its own code is used, or "" if game.team is null.
            if(game.home){
                return game.opponentTriCode;
            }else{
                if(game.team != null)
                    return game.team.triCode;
                else
                    return "";
            }
        }

        @Override
        public String getHomeScore() {
            return game.homeScore;
        }

        @Override
        public String getAwayScore() {
            return game.awayScore;
        }

        @Override
        public String getHomeScoreDetail() {
            return game.homeScoreDetail;
        }

        @Override
        public String getAwayScoreDetail() {
            return game.awayScoreDetail;
        }

        @Override
        public boolean isCurrentGame() {
            // The type checks here and in isBye map ScheduleGame.Type CURRENT, SCHEDULED, FINAL
            // and BYE to current, preview, final and bye; a type outside these four answers false
            // to all of them.
            return game.type == ScheduleGame.Type.CURRENT;
        }

        @Override
        public boolean isGamePreview() {
            return game.type == ScheduleGame.Type.SCHEDULED;
        }

        @Override
        public boolean isGameFinal() {
            return game.type == ScheduleGame.Type.FINAL;
        }

        /**
         * Shown as the status text on both card designs: in the fixture's first centre line and in
         * the score card's time slot.
         */
        @Override
        public String getGameState() {
            return game.gameStateString;
        }

        @Override
        public String getHomeTeamName() {
            // The home name is the followed team's when it plays at home, otherwise the
            // opponent's; getAwayTeamName mirrors this and falls back to "" when game.team is
            // null.
            return game.home ? game.team.name : game.opponent;
        }

        @Override
        public String getAwayTeamName() {
            if(game.home){
                return game.opponent;
            }else {
                if(game.team != null)
                    return game.team.name;
                else
                    return "";
            }
        }

        @Override
        public String getGameTime() {
            return game.time_formatted;
        }

        @Override
        public String getGameDate() {
            return game.date_formatted;
        }

        @Override
        public String getRoundText() {
            return game.round;
        }

        /**
         * The followed team's ladder when it plays at home, otherwise the opponent's; the away
         * side gets the other one.
         */
        @Override
        public String getHomeLadderPosition() {
            return game.home ? game.team.ladder : game.opponentLadderPosition;
        }

        @Override
        public String getAwayLadderPosition() {
            return game.home ? game.opponentLadderPosition : game.team.ladder;
        }

        @Override
        public String getResult() {
            return game.result;
        }

        @Override
        public String getVenue() {
            return game.venue;
        }

        @Override
        public String getVenueCity() {
            return game.venueCity;
        }

        @Override
        public boolean isBye() {
            return game.type == ScheduleGame.Type.BYE;
        }

        @Override
        public String getHomeTeamRecord() {
            // Records follow the same home and away swap as names and codes.
            return game.home ? game.team.record : game.opponentRecord;
        }

        @Override
        public String getAwayTeamRecord() {
            return game.home ? game.opponentRecord : game.team.record;
        }

        @Override
        public String getTVInfo() {
            return game.tv;
        }

        /**
         * Stores the sponsor from either merge path; it stays until replaced, even if a later
         * sponsor map lacks it.
         */
        @Override
        public void setSponsor(AdsData.GameSponsor sponsor) {
            this.sponsor = sponsor;
        }

        @Override
        public AdsData.GameSponsor getSponsor() {
            return sponsor;
        }
    }

    /**
     * Adapts an AdsData.Ad as an inline ad row: isInlineAd is true, the ad getters read the ad,
     * and the game getters return "", false or null.
     */
    public static class AdItem implements Item {

        private AdsData.Ad ad;

        public AdItem( AdsData.Ad ad ) {
            this.ad = ad;
        }

        @Override
        public boolean isInlineAd() {
            return true;
        }

        /**
         * An empty value makes binding use the network banner instead of an image.
         */
        @Override
        public String getAdImageUrl() {
            return ad.image_url;
        }

        @Override
        public String getAdUrl() {
            return ad.clickthrough_url;
        }

        @Override
        public String getAdTitle() {
            return ad.title;
        }

        @Override
        public String getAdId() {
            return ad.id;
        }

        /**
         * Used as the banner's ad unit id when the ad has no image URL.
         */
        public String getDoubleClickId() { return ad.doubleclick_id; }

        @Override
        public Object getObject() {
            return ad;
        }

        /**
         * Every ad row shares the id "", so gameIdMap cannot tell ads apart.
         */
        @Override
        public String getId() {
            return "";
        }

        @Override
        public boolean hasTicketsLink() {
            return false;
        }

        @Override
        public boolean hasButtons() {
            return false;
        }

        /**
         * Ignores sponsors, so a sponsor keyed by "" has no effect on ad rows.
         */
        @Override
        public void setSponsor(AdsData.GameSponsor sponsor) {

        }

        @Override
        public String getTicketsUrl() {
            return "";
        }

        @Override
        public String getButtonUrl() {
            return "";
        }

        @Override
        public String getButtonIcon() {
            return "";
        }

        @Override
        public String getButtonLabel() {
            return "";
        }

        @Override
        public String getTicketsLabel() {
            return "";
        }

        /**
         * Null, which the media check in onBindViewHolder treats as having no media.
         */
        @Override
        public ArrayList<MediaItem> getMediaItems() {
            return null;
        }

        @Override
        public String getHomeTricode() {
            return "";
        }

        @Override
        public String getAwayTricode() {
            return "";
        }

        @Override
        public String getHomeScore() {
            return "";
        }

        @Override
        public String getAwayScore() {
            return "";
        }

        @Override
        public String getHomeScoreDetail() {
            return null;
        }

        @Override
        public String getAwayScoreDetail() {
            return null;
        }

        @Override
        public String getGameState() {
            return "";
        }

        @Override
        public String getGameTime() {
            return "";
        }

        @Override
        public String getGameDate() {
            return "";
        }

        @Override
        public String getRoundText() {
            return null;
        }

        @Override
        public String getResult() {
            return null;
        }

        @Override
        public boolean isCurrentGame() {
            return false;
        }

        @Override
        public boolean isGamePreview() {
            return false;
        }

        @Override
        public boolean isGameFinal() {
            return false;
        }

        @Override
        public String getTVInfo() {
            return "";
        }

        @Override
        public String getHomeTeamName() {
            return "";
        }

        @Override
        public String getAwayTeamName() {
            return "";
        }

        @Override
        public boolean isBye() {
            return false;
        }

        @Override
        public String getHomeTeamRecord() {
            return "";
        }

        @Override
        public String getAwayTeamRecord() {
            return "";
        }

        @Override
        public String getHomeLadderPosition() {
            return null;
        }

        @Override
        public String getAwayLadderPosition() {
            return null;
        }

        @Override
        public String getVenue() {
            return null;
        }

        @Override
        public String getVenueCity() {
            return null;
        }

        @Override
        public AdsData.GameSponsor getSponsor() {
            return null;
        }
    }

    /**
     * Holds the views for one of the inflated layouts. Only the fields of the layout chosen by
     * viewType and Config.isAFLApp() are looked up and the rest stay null, so binding code may
     * touch only the fields its own branch owns.
     */
    public static class ScoresRecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView leftTeamName;
        public TextView rightTeamName;
        public ImageView logoLeft;
        public ImageView logoRight;
        public TextView date;
        public TextView time;
        /**
         * Filled for both bye rows and score rows on the score card, from different view ids.
         */
        public FontTextView weekName;
        public TextView leftRecord;
        public TextView rightRecord;
        public TextView leftTeamScore;
        public TextView rightTeamScore;
        public TextView leftTV;
        /**
         * Private; created in code for ad rows and attached to the card during binding.
         */
        private AdView adView;

        public ImageView adImage ;
        public View watchButton;
        public TextView watchButtonLabel;
        public ImageView watchButtonLogo;
        public View ticketsButton;
        public TextView ticketsButtonText;
        public ImageView ticketsButtonIcon;
        public AnalyticsReportingImageView sponsorImage;

        /**
         * The inflated root, the same view as itemView.
         */
        public View cardView;

        /**
         * This field and the fixture fields after it are looked up only when Config.isAFLApp() is
         * true.
         */
        public View byeView;
        public View nonByeView;
        public View roundDateBar;
        public View centerTwoLineView;
        public View completeIndicator;
        public TextView leftScore;
        public TextView rightScore;
        public TextView leftBehindsGoals;
        public TextView rightBehindsGoals;
        public TextView firstLine;
        public TextView secondLine;
        public TextView boldLine;
        public TextView roundTextView;
        public TextView dateTextView;
        public TextView leftLadder;
        public TextView rightLadder;
        public View leftScoreFrame;
        public View rightScoreFrame;
        public ImageView leftLogo;
        public ImageView rightLogo;

        public ScoresRecyclerViewHolder(View _cardView, int viewType) {
            super(_cardView);
            cardView = _cardView;

            // Ad holders get a new AdView and the image view from the ad layout.
            if(viewType == TYPE_INLINE_ADS)
            {

                if (adView == null)
                    adView = new AdView(cardView.getContext());

                adImage = (ImageView) _cardView.findViewById(R.id.ad_image);

            }
            else{
                // The fixture layout serves score and bye rows alike, so both view types look up
                // the same ids.
                if(Config.isAFLApp()){
                    byeView = itemView.findViewById(R.id.fixture_bye);
                    nonByeView = itemView.findViewById(R.id.fixture_non_bye_frame);
                    roundDateBar = itemView.findViewById(R.id.fixture_round_date_bar);
                    centerTwoLineView = itemView.findViewById(R.id.fixture_center_two_line_frame);
                    completeIndicator = itemView.findViewById(R.id.fixture_complete_indicator);
                    ticketsButton = itemView.findViewById(R.id.fixture_tickets_button);
                    leftScore = (TextView) itemView.findViewById(R.id.fixture_left_score_total);
                    rightScore = (TextView) itemView.findViewById(R.id.fixture_right_score_total);
                    leftBehindsGoals = (TextView) itemView.findViewById(R.id.fixture_left_score_goals_behinds);
                    rightBehindsGoals = (TextView) itemView.findViewById(R.id.fixture_right_score_goals_behinds);
                    firstLine = (TextView) itemView.findViewById(R.id.fixture_center_line_1);
                    secondLine = (TextView) itemView.findViewById(R.id.fixture_center_line_2);
                    boldLine = (TextView) itemView.findViewById(R.id.fixture_bold_center_text);
                    roundTextView = (TextView) itemView.findViewById(R.id.fixture_round);
                    dateTextView = (TextView) itemView.findViewById(R.id.fixture_date);
                    leftLadder = (TextView) itemView.findViewById(R.id.fixture_left_ladder_position);
                    rightLadder = (TextView) itemView.findViewById(R.id.fixture_right_ladder_position);
                    leftScoreFrame = itemView.findViewById(R.id.fixture_left_score_frame);
                    rightScoreFrame = itemView.findViewById(R.id.fixture_right_score_frame);
                    leftLogo = (ImageView) itemView.findViewById(R.id.fixture_left_logo);
                    rightLogo = (ImageView) itemView.findViewById(R.id.fixture_right_logo);
                }else{
                    // A bye holder on the score card has only the week name; all other score-card
                    // fields stay null.
                    if(viewType == TYPE_BYE) {
                        weekName = (FontTextView) itemView.findViewById(R.id.schedule_item_week);
                    }else{
                        leftTeamName = (TextView) _cardView.findViewById(R.id.schedule_item_left_team);
                        rightTeamName = (TextView) _cardView.findViewById(R.id.schedule_item_right_team);
                        date = (TextView) _cardView.findViewById(R.id.schedule_item_left_time);
                        time = (TextView) _cardView.findViewById(R.id.schedule_item_right_time);
                        leftTeamScore = (TextView) _cardView.findViewById(R.id.schedule_item_left_team_score);
                        rightTeamScore = (TextView) _cardView.findViewById(R.id.schedule_item_right_team_score);
                        leftRecord = (TextView) _cardView.findViewById(R.id.schedule_item_left_team_record);
                        rightRecord = (TextView) _cardView.findViewById(R.id.schedule_item_right_team_record);
                        leftTV = (TextView) _cardView.findViewById(R.id.schedule_item_left_tv);
                        logoLeft = (ImageView) _cardView.findViewById(R.id.schedule_item_logo_left);
                        logoRight = (ImageView) _cardView.findViewById(R.id.schedule_item_logo_right);
                        // Looked up through itemView, which is the same view as _cardView.
                        weekName = (FontTextView) itemView.findViewById(R.id.game_week_name);
                        watchButton = _cardView.findViewById(R.id.watch_button);
                        watchButtonLabel = (TextView) _cardView.findViewById(R.id.watch_button_label);
                        watchButtonLogo = (ImageView) _cardView.findViewById(R.id.watch_button_logo);
                        ticketsButton = _cardView.findViewById(R.id.tickets_button);
                        ticketsButtonText = (TextView) _cardView.findViewById(R.id.tickets_button_text);
                        ticketsButtonIcon = (ImageView) _cardView.findViewById(R.id.button_item_box_icon);
                        sponsorImage = (AnalyticsReportingImageView) _cardView.findViewById(R.id.schedule_item_sponsor_image);
                    }
                }
            }
        }
    }
}
