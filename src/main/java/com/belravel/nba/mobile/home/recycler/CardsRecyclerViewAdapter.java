/*
 * Turns a list of Card models into the rows of a RecyclerView home screen. getItemViewType maps
 * each card to an int view type. onCreateViewHolder sends types 2000 to 3998 to
 * CardsViewHolderFactory and builds every other type as a header, web, HTML, standings or
 * HomeRecyclerViewHolder. onBindViewHolder first applies the shared style, then either lets a
 * BaseViewHolder bind itself or fills the legacy holder by card type and content type; legacy
 * carousel content arrives later from Config caches, Rx network observables or the
 * RecyclerViewDataLoader and is added on the UI thread. The adapter also acts as the
 * ViewHolderCacheProvider: per-key maps that outlive recycled holders, some of which setCards
 * clears when the card list changes, while onViewRecycled detaches each holder's listeners and
 * subscriptions.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.leaders.Leader;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.cards.NBAStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.NFLStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView;
import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.cards.pager.RatioViewPager;
import com.belravel.nba.mobile.home.cards.pager.ViewPagerAdapter;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingSubCardView;
import com.belravel.nba.mobile.home.cards.view_extension.RenderThirdPartyCard;
import com.belravel.nba.mobile.home.recycler.standingsviewholders.StandingsViewHolder;
import com.belravel.nba.mobile.home.view.CurrentGamesView;
import com.belravel.nba.mobile.home.view.MediaItemGridView;
import com.belravel.nba.mobile.home.view.MediaItemListView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.playoffs.PlayoffsData;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.collections.ArraysKt;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CardsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderCacheProvider {

    /**
     * Log tag for the adapter's own messages. Other log calls in this class use literal tags
     * instead.
     */
    private final static String TAG = CardsRecyclerViewAdapter.class.getSimpleName();

    /**
     * Used for layout inflation, resources, Glide and Picasso loads, URL resolution and starting
     * activities. It is also cast to Activity when a player card launches with a shared-element
     * transition.
     */
    private Context context;

    /**
     * Used where an Activity is required: runOnUiThread for cache callbacks, ViewPagerAdapter
     * construction, cache registration and startActivity with transition options.
     */
    private Activity activity;

    /**
     * Analytics "major" value. It is handed to every holder, sub-card view and click event the
     * adapter creates.
     */
    private String resourceMajor;

    /**
     * When non-null, it is added as the league extra on the intents for event details, playoff
     * games and player pages; when null, those intents carry no league extra.
     */
    private String leagueOverride;

    /**
     * Starts as an immutable empty list, so getItemCount returns 0 and the equals check in
     * setCards works before any cards are set.
     */
    private List<Card> cards = Collections.emptyList();

    /**
     * Legacy view types. Every one of these values lies outside 2000–3998, so isNewCardViewType
     * never hands them to CardsViewHolderFactory and onCreateViewHolder's own branches build them.
     */
    private final static int TYPE_INLINE_AD = 1234;
    private final static int TYPE_EVENT = 4321;
    private final static int TYPE_SIMULATED_HEADER = 5000;
    private final static int TYPE_WEB = 5001;
    private final static int TYPE_STANDINGS_CARD = 5002;
    private final static int TYPE_HTML = 5003;
    private static final int TYPE_CUSTOM_PHOTO = 6381;
    private static final int TYPE_NFL_LIVE_STREAM = 7001;

    /**
     * First TeamData delivered by the team data cache to a Standings view. It stays null until
     * that callback arrives, is never replaced afterwards, and is read by every Standings card
     * bind.
     */
    private TeamData teamData;

    private boolean isIconSizeCards = false; // when set, the page indicators of a carousel are hidden once it is set up

    /**
     * Passed unchanged to CardsViewHolderFactory for preset holders; the short constructors leave
     * it null.
     */
    private RedesignCardsListPopup editPopup;

    /**
     * Given to preset holders and to WebCardViewHolder; it stays null when the adapter is built
     * with a short constructor.
     */
    private MiscDataProvider dataProvider;

    /**
     * Fetches data for cards that have none yet, as with media carousels. The full constructor
     * rejects null, but the short constructors leave it null, so callers check it before use.
     */
    private RecyclerViewDataLoader loader;

    /**
     * Passed only to CardsViewHolderFactory for preset holders.
     */
    private CardsActionProvider actionProvider;

    /**
     * Builds an adapter with no loader, popup, data provider or action provider. Media carousels
     * then never request their data, and preset holders receive nulls for all four.
     */
    public CardsRecyclerViewAdapter(Context context, Activity activity, String resourceMajor, String leagueOverride) {
        this.context = context;
        this.activity = activity;
        this.resourceMajor = resourceMajor;
        this.leagueOverride = leagueOverride;
    }

    /**
     * Full constructor used when preset holders are needed. A null loader throws
     * IllegalArgumentException before the popup and providers are stored, so the object is never
     * left half built.
     */
    public CardsRecyclerViewAdapter(Context context, Activity activity, String major, String leagueOverride, RecyclerViewDataLoader loader, RedesignCardsListPopup popup, MiscDataProvider dataProvider, CardsActionProvider actionProvider ) {
        this.context = context;
        this.activity = activity;
        this.resourceMajor = major;
        this.leagueOverride = leagueOverride;
        if (loader == null) {
            throw new IllegalArgumentException("RecyclerViewDataLoader cannot be null");
        } else {
            this.loader = loader;
        }
        this.editPopup = popup;
        this.dataProvider = dataProvider;
        this.actionProvider = actionProvider;
    }

    /**
     * Same as the four-argument constructor with no league override, so intents carry no league
     * extra.
     */
    public CardsRecyclerViewAdapter(Context context, Activity activity, String major) {
        this(context, activity, major, null);
    }

    /**
     * A null array is ignored and the previous list kept. Arrays.asList wraps the array without
     * copying it, so later writes to that array show in the adapter. The caller must still call a
     * notify method; none is called here.
     */
    @Deprecated
    public void setCards(Card[] cards) {
        if (cards != null) {
            List<Card> cardList = Arrays.asList(cards);
            if (!this.cards.equals(cardList)) {
                Log.d(TAG, "Cards changed! Clearing viewholder caches");
                clearCaches();
            }
            this.cards = cardList;
        }
    }

    /**
     * A null list is ignored. An element-wise different list clears the caches keyed to the old
     * list, and the new list is copied, so later changes to the caller's list do not reach the
     * adapter. No notify is called here.
     */
    public void setCards(List<Card> cards) {
        if (cards != null) {
            if (!this.cards.equals(cards)) {
                Log.d(TAG, "Cards changed! Clearing viewholder caches");
                clearCaches();
            }
            this.cards = new ArrayList<>(cards);
        }
    }

//  ViewHolderCacheProvider
    private Map<Integer, Integer> viewPagerCurrentItemMap = new HashMap<>();
    /**
     * Maps handed out through the ViewHolderCacheProvider getters below. Holders write their own
     * state here under Integer keys so that it survives when a holder is recycled and rebound.
     */
    private Map<Integer, CustomViewPagerAdapter> viewPagerAdapterMap = new HashMap<>();
    private Map<Integer, Integer> teamSelectionCache = new HashMap<>();
    private Map<Integer, Integer> secondTeamSelectionCache = new HashMap<>();
    private Map<Integer, Integer> statsSelectionCache = new HashMap<>();
    private Map<Integer, WebView> webViewMap = new HashMap<>();
    private Map<Integer, Bitmap> profileImageCache = new HashMap<>();
    private Map<Integer, Map<String, String>> ssoFormCache = new HashMap<>();
    private Map<Integer, String> loyaltyVoucherCache = new HashMap<>();
    private Map<Integer, Boolean> gameScoreExpandedCache = new HashMap<>();
    private Map<Integer, Boolean> playerBioExpandedCache = new HashMap<>();
    private Map<Integer, Boolean> cardCollapseStateCache = new HashMap<>();
    private Map<Integer, Boolean> selectionCache = new HashMap<>();
    private Map<Integer, Boolean> bioCardsSeeMoreVisibilityCache = new HashMap<>();
    private Map<Integer, Boolean> injuryReportCardSeeMoreVisibilityCache = new HashMap<>();

    /*
        Clears the view holder caches that depend on the current card list
     */
    private void clearCaches() {
        // Only these eight maps are cleared when the card list changes. The stats selection,
        // expanded, collapse, selection and see-more caches keep their entries across setCards.
        viewPagerAdapterMap.clear();
        viewPagerCurrentItemMap.clear();
        teamSelectionCache.clear();
        secondTeamSelectionCache.clear();
        webViewMap.clear();
        profileImageCache.clear();
        loyaltyVoucherCache.clear();
        ssoFormCache.clear();
    }

    /**
     * Each getter returns the live map rather than a copy, so holders read and write the adapter's
     * shared state directly.
     */
    @Override
    public Map<Integer, Boolean> getD9GameScoreExpandedCache() {
        return gameScoreExpandedCache;
    }

    @Override
    public Map<Integer, Boolean> getCardCollapseStateCache() {
        return cardCollapseStateCache;
    }

    @Override
    public Map<Integer, Boolean> getF33PlayerBioExpandedCache() {
        return playerBioExpandedCache;
    }

    @Override
    public Map<Integer, Boolean> getF28SelectionCache() {
        return selectionCache;
    }

    /**
     * Current page per key for view pagers; cleared when the card list changes, so pagers restart
     * at their first page.
     */
    @Override
    public Map<Integer, Integer> getViewPagerScrollPositionMap() {
        return viewPagerCurrentItemMap;
    }

    @Override
    public Map<Integer, CustomViewPagerAdapter> getViewPagerAdapterMap() {
        return viewPagerAdapterMap;
    }

    /**
     * WebView instances kept per key so web cards can reuse them; the map is emptied by
     * clearCaches on a card list change.
     */
    @Override
    public Map<Integer, WebView> getWebViewMap() {
        return webViewMap;
    }

    @Override
    public Map<Integer, Integer> getF22teamSelectionCache() {
        return teamSelectionCache;
    }

    @Override
    public Map<Integer, Integer> getG50teamSelectionCache() {
        return secondTeamSelectionCache;
    }

    @Override
    public Map<Integer, Integer> getF13StatsSelectionCache() {
        return statsSelectionCache;
    }

    @Override
    public Map<Integer, Bitmap> getH15ProfileImageCache() {
        return profileImageCache;
    }

    @Override
    public Map<Integer, String> getH22LoyaltyVoucherCache() {
        return loyaltyVoucherCache;
    }

    @Override
    public Map<Integer, Map<String, String>> getH16SSOFormCache() {
        return ssoFormCache;
    }

    @Override
    public Map<Integer, Boolean> getBioCardsSeeMoreVisibilityCache() {
        return bioCardsSeeMoreVisibilityCache;
    }

    @Override
    public Map<Integer, Boolean> getInjuryReportCardSeeMoreVisibilityCache() {
        return injuryReportCardSeeMoreVisibilityCache;
    }
//  END ViewHolderCacheProvider


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Preset types are checked first. The factory receives this adapter as the cache provider
        // along with the loader, popup and providers.
        if (isNewCardViewType(viewType)){
            return CardsViewHolderFactory.INSTANCE.getCardViewHolder(parent, viewType, resourceMajor, loader, editPopup, this, dataProvider , actionProvider);
        } else if (viewType == TYPE_SIMULATED_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_header, parent, false);
            return new SimulatedHeaderViewHolder(view);
        } else if (viewType == TYPE_WEB) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_web, parent, false);
            return new WebCardViewHolder(view, this, dataProvider);
        } else if (viewType == TYPE_HTML) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_web, parent, false);
            return new HtmlCardViewHolder(view);
        } else if (viewType == TYPE_STANDINGS_CARD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_standings_redesign, parent, false);
            return new StandingsViewHolder(view, loader);
        }
        // Every remaining type shares HomeRecyclerViewHolder, and only the layout differs. Any
        // type not matched below, including the Pager, Single, Table and Grid ordinals, inflates
        // card_view_pager.
        View view;
        if (viewType == Card.CardType.Carousel.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_carousel, parent, false);
        } else if (viewType == TYPE_EVENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_view_large, parent, false);
        } else if (viewType == TYPE_CUSTOM_PHOTO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_custom_photo, parent, false);
        } else if (viewType == Card.CardType.MenuSection.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_section_card, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_pager, parent, false);
        }
        // The holder constructor uses viewType to decide which child views to look up, so a field
        // not found for its type stays null.
        return new HomeRecyclerViewHolder(view, viewType, resourceMajor);
    }

    /**
     * Binds the card at position. Order matters: span and global styling come first, then the
     * holder class decides the path. Preset, header and standings holders bind themselves; legacy
     * holders are filled here and may return early, in which case the allocation width at the end
     * is not applied.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // When RecyclerView asks for a position past the list, an error is logged and the holder
        // is left unbound rather than throwing.
        if (position < cards.size()) {

            final Card card = cards.get(position);
            StaggeredGridLayoutManager.LayoutParams params;

            // Full-span control exists only under a StaggeredGridLayoutManager; with other layout
            // managers isFullWidth has no effect.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (cards.get(position).isFullWidth){
                    params.setFullSpan(true);
                } else {
                    params.setFullSpan(false);
                }
            }

            // Global styling needs a Style, so cards without one keep whatever margins and
            // elevation the recycled holder already had. The last card also gets a bottom margin.
            if(card.getStyle() != null){
                applyGlobalStyling(holder, card, position == cards.size() - 1);
            }

            // Analytics attributes are set before bind so that anything the holder reports during
            // bind already carries the major and the card's analytics id.
            if(holder instanceof BaseViewHolder){
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                baseViewHolder.setAnalyticsAttributes(resourceMajor, null, card.analyticsId);
                baseViewHolder.bind(card);
            } else {

                if (holder instanceof SimulatedHeaderViewHolder) {
                    final SimulatedHeaderViewHolder simulatedHeaderViewHolder = (SimulatedHeaderViewHolder) holder;
                    simulatedHeaderViewHolder.bind(card.header,card.getStyle());

                } else if (holder instanceof StandingsViewHolder) {
                    StandingsViewHolder standingsHolder = (StandingsViewHolder) holder;

                    standingsHolder.setAnalyticsMajor(this.resourceMajor);
                    standingsHolder.bind(card);

                } else {
                    // Every holder that is not a BaseViewHolder, header or standings holder is
                    // treated as a HomeRecyclerViewHolder here.
                    final HomeRecyclerViewHolder vh = (HomeRecyclerViewHolder) holder;

                    if(Config.isAllBlacksApp()){
                        vh.cardView.setAlpha(0.88f);
                    }

                    // Reset on every bind so that team-leader results keyed to the card this
                    // holder showed before are ignored. The GameStats and Players branches set it
                    // again.
                    vh.statsRefreshKey = "";


                    // In the AllBlacks app a CustomPhoto card just shows the bundled logo; the
                    // return skips all other setup, including the allocation width at the end.
                    if (Config.isAllBlacksApp() && card.cardType == Card.CardType.CustomPhoto) {
                        vh.adImage.setImageResource(R.drawable.home_logo);
                        return;
                    } else if (card.isEvent) {
                        if (vh.eventView != null && vh.eventView.findViewById(R.id.date_widget) instanceof DateWidget) {
                            ((DateWidget) vh.eventView.findViewById(R.id.date_widget)).setDate(card.event.date);
                            ((TextView) vh.eventView.findViewById(R.id.event_item_title)).setText(card.event.title);
                            ((TextView) vh.eventView.findViewById(R.id.event_item_date)).setText(card.event.dow_time);
                            // An empty subVenue hides the venue line. A null subVenue is not equal
                            // to "", so it is passed to setText.
                            if (!"".equals(card.event.subVenue)) {
                                ((TextView) vh.eventView.findViewById(R.id.event_item_venue)).setText(card.event.subVenue);
                            } else {
                                vh.eventView.findViewById(R.id.event_item_venue).setVisibility(View.GONE);
                            }
                            // Clicking the card opens the event detail screen for this event id.
                            vh.cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = EventDetailActivity.createIntent(context, card.event.id);
                                    if (leagueOverride != null) {
                                        i.putExtra("yinz actvity extra league param", leagueOverride);
                                    }
                                    context.startActivity(i);
                                }
                            });

                            // Content description precedence: the first view with accessibility
                            // text, then the style's accessibility text, then the card's internal
                            // name.
                            if (card.views != null && ArraysKt.firstOrNull(card.views, view -> !TextUtils.isEmpty(view.accessibilityText)) != null){
                                vh.eventView.setContentDescription(ArraysKt.firstOrNull(card.views, view -> !TextUtils.isEmpty(view.accessibilityText)).accessibilityText);
                            } else if(card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())){
                                vh.eventView.setContentDescription(card.getStyle().getAccessibilityText());
                            } else {
                                vh.eventView.setContentDescription(card.internalName);
                            }

                            Glide.with(context)
                                .load(card.event.image_url)
                                .into((ImageView) vh.eventView.findViewById(R.id.event_item_image));

                            final View buyTicketsButton = vh.eventView.findViewById(R.id.event_item_ticket_button);
                            if (buyTicketsButton != null) {

                                // Ticket link precedence: tickets_url, then url, then none. For
                                // example, empty tickets_url and a non-empty url uses url; when
                                // both are empty no click listener is set.
                                String url = TextUtils.isEmpty(card.event.tickets_url) ? (TextUtils.isEmpty(card.event.url) ? null : card.event.url) : card.event.tickets_url;

                                if(url != null){
                                    final String finalUrl1 = url;

                                    buyTicketsButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            YCUrl ticketsUrl = new YCUrl(finalUrl1);
                                            // Links the app's resolver recognises are handled
                                            // in-app; any other URL opens in WebActivity titled
                                            // "Buy Tickets".
                                            if (ticketsUrl.isYCLink()) {
                                                YCUrlResolver.get().resolveUrl(ticketsUrl, buyTicketsButton.getContext());
                                            } else {
                                                Intent i = new Intent(context, WebActivity.class);
                                                i.putExtra("Web activity extra url", finalUrl1);
                                                i.putExtra("Web activity extra title", "Buy Tickets");
                                                context.startActivity(i);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Event binding ends here, so event cards never get the button, pager or
                        // allocation handling below.
                        return;
                    } else {
                        if (card.cardType == Card.CardType.MenuSection) {
                            // Menu sections fill their own frame and return before the background
                            // and button handling.
                            setUpMenuCards(vh, card);
                            return;
                        } else {
                            // A None background or a hidden shadow makes the card transparent.
                            // Before Lollipop the background drawable is tinted transparent; from
                            // Lollipop a CardView gets a transparent background and zero
                            // elevation.
                            if (card.backgroundType == Card.BackgroundType.None || !card.getStyle().getShadowVisible()) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    vh.cardView.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                                } else if (vh.cardView instanceof CardView){
                                    ((CardView) vh.cardView).setCardBackgroundColor(Color.TRANSPARENT);
                                    vh.cardView.setElevation(0f);
                                }
                            } else {
                                // Otherwise a CardView is reset to white, so a recycled holder
                                // does not keep the transparency of a previous card.
                                if (vh.cardView instanceof CardView) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        Drawable CFDrawable = vh.cardView.getBackground();
                                        CFDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
                                        CFDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
                                    } else {
                                        ((CardView) vh.cardView).setCardBackgroundColor(Color.WHITE);
                                    }
                                }

                            }

                            // Tags the card view with this card's analytics id so its reporting is
                            // attributed to the current card.
                            if (vh.cardView instanceof AnalyticsReportingCardView) {
                                ((AnalyticsReportingCardView) vh.cardView).typeMinor = card.analyticsId;
                            }

                            //remove all buttons first, if any are returned in the current card they'll be re-added later
                            if (vh.buttonFrame != null) {
                                vh.buttonFrame.removeAllViews();
                            }

                            // Table and Grid cards never get footer buttons here, even when they
                            // define some.
                            if(card.cardType != Card.CardType.Table && card.cardType != Card.CardType.Grid && card.buttons != null && vh.buttonFrame != null) {

                                // Keeps the divider of the last button added, so it can be hidden
                                // after the loop. With three buttons only the first two keep a
                                // divider below them.
                                View lastDivider = null;

                                for (final Card.Button button : card.buttons) {

                                    // Inflated without a parent, so the layout's root layout
                                    // params are dropped and buttonFrame's defaults apply when it
                                    // is added.
                                    final View buttonView = LayoutInflater.from(context).inflate(R.layout.card_button, null);

                                    final FontTextView buttonTextView = buttonView.findViewById(R.id.card_button_text);
                                    buttonTextView.setText(button.title);
                                    buttonTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The click is reported to analytics before the
                                            // button's URL is resolved.
                                            AnalyticsManager.registerCardButtonClickEvent(resourceMajor, null, button.analyticsId, Config.APP_ID);
                                            YCUrlResolver.get().resolveUrl(new YCUrl(button.URL), context);
                                        }
                                    });

                                    vh.buttonFrame.addView(buttonView);

                                    lastDivider = buttonView.findViewById(R.id.card_button_divider);
                                }

                                if(lastDivider != null){
                                    lastDivider.setVisibility(View.GONE);
                                }
                            }

                            // Both pagers are hidden and emptied first so that a recycled holder
                            // shows nothing from its previous card until the new content is
                            // attached.
                            if (card.cardType == Card.CardType.Pager || card.cardType == Card.CardType.Single) {

                                vh.viewPager.setVisibility(View.GONE);

                                // viewPager255 exists only on holders created for the Pager or
                                // Single view type, so the clearing runs only there.
                                if (vh.viewPager255 != null) {
                                    vh.viewPager255.setVisibility(View.GONE);
                                    vh.viewPager.setAdapter(null);
                                    vh.viewPager255.setAdapter(null);
                                    vh.viewPager.removeAllViews();
                                    vh.viewPager255.removeAllViews();
                                }

                                if (card.contentType == Card.ContentType.Views) {

                                    // A second transparency check, driven by the style's
                                    // background type string rather than the card's backgroundType
                                    // enum.
                                    if ("None".equals(card.getStyle().getBackgroundType())
                                            || !card.getStyle().getShadowVisible()) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            vh.cardView.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                                        } else if (vh.cardView instanceof CardView){
                                            ((CardView) vh.cardView).setCardBackgroundColor(Color.TRANSPARENT);
                                            vh.cardView.setElevation(0f);
                                        }
                                    }

                                    if (card.views != null && card.views.length > 0) {
                                        ViewPager viewPager;
                                        // Stats cards use viewPager255. Other cards use viewPager,
                                        // whose aspect ratio is set from the first view's layout
                                        // size when that size exists.
                                        if (card.containsStats) {
                                            viewPager = vh.viewPager255;
                                        } else {
                                            viewPager = vh.viewPager;
                                            if (card.views[0] != null && card.views[0].getLayout() != null && card.views[0].getLayout().getSize() != null) {
                                                // The cast assumes the card_view_pager_holder view
                                                // in the layout is a RatioViewPager.
                                                RatioViewPager ratioViewPager = (RatioViewPager) viewPager;
                                                ratioViewPager.setWidthHeight(card.views[0].getLayout().getSize().getWidth(), card.views[0].getLayout().getSize().getHeight());
                                            }
                                        }
                                        ViewPagerAdapter adapter;
                                        if(!TextUtils.isEmpty(card.getParameters().getPath())){
                                            // The listener moves the page dots to the selected
                                            // page. Both branches build the adapter from the
                                            // card's views and the card itself.
                                            adapter = new ViewPagerAdapter(card.views, activity, new ViewPagerAdapter.SelectedItemListener() {
                                                @Override
                                                public void onItemSelected(int index) {
                                                    vh.page_control.setSelected(index);
                                                }
                                            }, resourceMajor, card);
                                        } else {
                                            adapter = new ViewPagerAdapter(card.views, activity, new ViewPagerAdapter.SelectedItemListener() {
                                                @Override
                                                public void onItemSelected(int index) {
                                                    vh.page_control.setSelected(index);
                                                }
                                            }, resourceMajor, card);
                                        }

                                        // Lets the pager resize to the height of the child the
                                        // adapter reports.
                                        adapter.setChildHeightListener(new ResizeToChildHeightListener(viewPager));

                                        viewPager.setAdapter(adapter);
                                        viewPager.setVisibility(View.VISIBLE);

                                        // Dots show only when there are at least two views and the
                                        // style enables them. For example, one view hides them,
                                        // while three views with page control on shows three dots
                                        // starting at the first.
                                        boolean hideDots = card.views.length <= 1;
                                        if (hideDots || !card.getStyle().getShowPageControl()) {
                                            vh.page_control.setVisibility(View.GONE);
                                        } else {
                                            vh.page_control.setVisibility(View.VISIBLE);
                                        }
                                        // The dot count is set even when the dots are hidden, so
                                        // it always matches the number of views.
                                        vh.page_control.setNumberOfDots(card.views.length);
                                        vh.page_control.setSelected(0);
                                    } else {
                                        // A Views card with no views shows no dots; both pagers
                                        // stay hidden from the reset above.
                                        vh.page_control.setVisibility(View.GONE);
                                    }
                                } else if (card.contentType == Card.ContentType.GameStats) {
                                    // Cards with an empty id get no stats and no refresh key.
                                    // Otherwise the refresh key is path plus id.
                                    if (!"".equals(card.id)) {
                                        vh.statsRefreshKey = card.getParameters().getPath() + card.id;
                                        // The stats callback may arrive off the main thread, so
                                        // the pager work is posted to the UI thread. Each bind
                                        // registers another listener for this card id.
                                        Config.gameStatsCache.registerForGameStatsCallback(card.id, new GameStatsCache.GameStatsListener() {
                                            @Override
                                            public void onGameStatsLoaded(String gameID, final GameStatsCardData gameStatsCardData) {

                                                // The Thread object is used only as a Runnable:
                                                // runOnUiThread calls its run on the UI thread, and
                                                // no new thread is started.
                                                activity.runOnUiThread(new Thread(){
                                                    @Override
                                                    public void run() {
                                                        ViewPagerAdapter adapter = new ViewPagerAdapter(gameStatsCardData, activity, new ViewPagerAdapter.SelectedItemListener() {
                                                            @Override
                                                            public void onItemSelected(int index) {
                                                                vh.page_control.setSelected(index);
                                                            }
                                                        }, resourceMajor);

                                                        // The adapter is built from the loaded stats data,
                                                        // shown in viewPager255, and its page count sets the
                                                        // number of dots.
                                                        adapter.setChildHeightListener(new ResizeToChildHeightListener(vh.viewPager255));

                                                        vh.viewPager255.setAdapter(adapter);
                                                        vh.viewPager255.setVisibility(View.VISIBLE);

                                                        vh.page_control.setNumberOfDots(adapter.getCount());
                                                    }
                                                });


                                            }
                                        });

                                        // Dot visibility for stats cards depends only on the
                                        // style, because the page count is unknown until the
                                        // callback arrives.
                                        if (!card.getStyle().getShowPageControl()) {
                                            vh.page_control.setVisibility(View.GONE);
                                        } else {
                                            vh.page_control.setVisibility(View.VISIBLE);
                                            vh.page_control.setSelected(0);
                                        }
                                    }
                                }

                            } else if (card.cardType == Card.CardType.Carousel) {

                                // A carousel bind on a holder without a carousel frame schedules a
                                // full refresh. This bind then stops, because carouselFrame is
                                // null here.
                                if (vh.carouselFrame == null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    return;
                                }
                                // The frame is emptied and the dots hidden before the content-type
                                // branch adds children, so children from the previous card never
                                // remain.
                                vh.carouselFrame.removeAllViews();
                                vh.page_control.setVisibility(View.GONE);

                                if (card.contentType == Card.ContentType.Views) {
                                    // Views carousels use the horizontal scroll frame, not the
                                    // pager.
                                    setUpViewsCards(vh, card);
                                    vh.viewPager.setVisibility(View.GONE);
                                } else if (card.contentType == Card.ContentType.Media) {
                                    setUpMediaCards(vh, card);
                                    vh.viewPager.setVisibility(View.VISIBLE);
                                    vh.page_control.setVisibility(View.VISIBLE);
                                    // The page count comes from the adapter that setUpMediaCards
                                    // attached or kept.
                                    if(vh.viewPager.getAdapter() != null){
                                        vh.page_control.setNumberOfDots(vh.viewPager.getAdapter().getCount());
                                    }
                                } else if (card.contentType == Card.ContentType.Games){
                                    // Game cards load over the network into carouselFrame; the
                                    // pager's visibility is left as it was.
                                    setUpGamesCards(vh, card);
                                } else if (card.contentType == Card.ContentType.Players) {
                                    // The Players branch sets the key the team-leaders listener
                                    // compares incoming results against, so results for another
                                    // key are dropped.
                                    vh.statsRefreshKey = card.getParameters().getPath()+card.id;
                                    setUpPlayerCards(vh, card);
                                    vh.viewPager.setVisibility(View.GONE);
                                } else if (card.contentType == Card.ContentType.Draft) {
                                    setUpDraftCards(vh, card);
                                    vh.viewPager.setVisibility(View.GONE);

                                } else if (card.contentType == Card.ContentType.Playoffs) {
                                    setUpPlayoffsCards(vh, card);
                                    vh.viewPager.setVisibility(View.GONE);

                                }

                                // The dots follow the style's primary tint and secondary text
                                // colors.
                                vh.page_control.updateStyling(card.getStyle().getCardPrimaryTintColor(context), card.getStyle().getCardSecondaryTextColor(context));

                                // The carousel frame's parent is expected to be a
                                // ReactiveHorizontalScrollView. On each scroll, getVisibleView
                                // picks the child to mark as selected, and a result of -1 leaves
                                // the dots unchanged.
                                ReactiveHorizontalScrollView scrollView = (ReactiveHorizontalScrollView) vh.carouselFrame.getParent();
                                scrollView.setOnScrollListener(new ReactiveHorizontalScrollView.OnScrollListener() {
                                    @Override
                                    public void onScrollChanged(int xPos, int yPos, int oldXPos, int oldYPos) {

                                        int visibleIndex = getVisibleView(vh.carouselFrame);
                                        if(visibleIndex >= 0){
                                            vh.page_control.setSelected(visibleIndex);
                                        }

                                    }
                                });

                                // The style decides final dot visibility, overriding what the
                                // content branches set above.
                                if (card.getStyle().getShowPageControl()) {
                                    vh.page_control.setVisibility(View.VISIBLE);
                                } else {
                                    vh.page_control.setVisibility(View.GONE);
                                }

                            } else if (card.cardType == Card.CardType.Table) {
                                if (card.contentType == Card.ContentType.Views) {
                                    // Table cards with views get a column of styled buttons added
                                    // directly to the card view.
                                    setupStyledButtons(vh, card);
                                    vh.viewPager.setVisibility(View.GONE);

                                } else if (card.contentType == Card.ContentType.Media) {

                                    // The media list loads its items from the card path itself.
                                    // Its more link is the first button's URL, replaced by
                                    // mediaListMoreLink when that is non-empty.
                                    vh.mMediaItemListView.setVisibility(View.VISIBLE);
                                    vh.mMediaItemListView.loadMediaItems(card.getParameters().getPath());

                                    if (card.buttons != null && card.buttons.length > 0) {
                                        vh.mMediaItemListView.setYCURL(card.buttons[0].URL);
                                    }
                                    if (!TextUtils.isEmpty(card.mediaListMoreLink)) {
                                        vh.mMediaItemListView.setYCURL(card.mediaListMoreLink);
                                    }
                                    vh.viewPager.setVisibility(View.GONE);
                                    // The stats pager is hidden by id because the Table holder
                                    // type never stores it in viewPager255.
                                    vh.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);
                                } else if(card.contentType == Card.ContentType.Schedule){
                                    vh.currentGamesView.setVisibility(View.VISIBLE);
                                    vh.currentGamesView.loadGames(card.getParameters().getPath());
                                    vh.viewPager.setVisibility(View.GONE);
                                    vh.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);

                                    // An empty games list collapses the card to zero height and a
                                    // non-empty list restores wrap content, so empty schedule
                                    // cards take no space.
                                    vh.currentGamesView.setOnGamesListEmptyListener(new CurrentGamesView.OnGamesListEmptyListener() {
                                        @Override
                                        public void onGamesListIsEmpty(CurrentGamesView gamesView) {
                                            ViewGroup.LayoutParams layoutParams = vh.cardView.getLayoutParams();
                                            layoutParams.height = 0;
                                            vh.cardView.setLayoutParams(layoutParams);
                                        }

                                        @Override
                                        public void onGamesListBecameNonEmpty(CurrentGamesView gamesView) {
                                            ViewGroup.LayoutParams layoutParams = vh.cardView.getLayoutParams();
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            vh.cardView.setLayoutParams(layoutParams);
                                        }
                                    });
                                }
                            } else if (card.cardType == Card.CardType.Grid) {
                                // Grid media cards follow the same pattern as Table media cards,
                                // using the grid view instead of the list view.
                                if (card.contentType == Card.ContentType.Media) {
                                    vh.mMediaItemGridView.setVisibility(View.VISIBLE);
                                    vh.mMediaItemGridView.loadMediaItems(card.getParameters().getPath());
                                    if (card.buttons != null && card.buttons.length > 0) {
                                        vh.mMediaItemGridView.setYCURL(card.buttons[0].URL);
                                    }
                                    if (!TextUtils.isEmpty(card.mediaListMoreLink)) {
                                        vh.mMediaItemGridView.setYCURL(card.mediaListMoreLink);
                                    }
                                    vh.viewPager.setVisibility(View.GONE);
                                    vh.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);

                                }
                            }
                        }
                    }
                    // An allocation below 1 sets the card width to that fraction of the display
                    // width, with 5dp margins on all sides. For example, a 1080 px display with
                    // allocation 0.5 gives 540 px. This replaces the layout params set by global
                    // styling.
                    if((cards.get(position).getLayout() != null) && (cards.get(position).getLayout().getAllocation() < 1.0f)){
                        final int margin_amount = UiUtils.dpToPixels(5);

                        final int width = (int) (UiUtils.getDisplaySize(context).x * (cards.get(position).getLayout().getAllocation()) );

                        FrameLayout.LayoutParams paramLinear = new FrameLayout.LayoutParams(
                                width,
                                FrameLayout.LayoutParams.WRAP_CONTENT);

                        paramLinear.setMargins(margin_amount,margin_amount,margin_amount,margin_amount);

                        vh.cardView.setLayoutParams(paramLinear);
                    }
                }
            }
        } else {
            // Reached when the list and RecyclerView disagree on the count; the holder is left as
            // it was.
            Log.e(TAG, "Recyclerview Data structures out of sync!");
        }

    }

    /**
     * Stores loaded data on the card and rebinds just that row; an index past the list is ignored.
     * The rebind goes through onBindViewHolder, where setUpMediaCards then finds media items and
     * builds the pager.
     */
    public void updateDataForCardAtIndex(Object data, int index) {
        if (index < cards.size()) {
            Card card = cards.get(index);
            card.setData(data);
            notifyItemChanged(index);
        }
    }

    // applies the card style's margins, corner radius, shadow and background image
    private void applyGlobalStyling(@NonNull RecyclerView.ViewHolder holder, @NonNull Card card, boolean isLastItem) {

        // Margins are styled only when the item view has margin layout params, and never for
        // header cards.
        if((holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) &&
                !(holder instanceof SimulatedHeaderViewHolder)){ // ignore header cards
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The top margin comes from the style's vertical margin. Only the last card gets a
            // bottom margin, 8dp, so the list ends with a gap and cards do not double up spacing.
            params.topMargin = UiUtils.dpToPixels(card.getStyle().getCardVerticalMargin().getMarginInDp());

            if(isLastItem){
                params.bottomMargin = UiUtils.dpToPixels(8);
            } else {
                params.bottomMargin = 0;
            }

            // Carousels run edge to edge, so horizontal margins are zeroed.
            if(card.cardType == Card.CardType.Carousel) { // carousel's have no horizontal space
                params.rightMargin = 0;
                params.leftMargin = 0;
            } else { // apply horizontal margins
                params.rightMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
                params.leftMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
            }

            // A split-equally layout restores the style's horizontal margins, even for carousels.
            if(card.getLayout() != null){
                if(card.getLayout().isSplitEqually()){
                    params.rightMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
                    params.leftMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
                }
            }

            // Setting the params again makes the view request a new layout with the changed
            // margins.
            holder.itemView.setLayoutParams(params);
        }

        // styling cards for CardViews
        if(holder.itemView instanceof CardView){

            // The style's radius is set first and then overridden for carousels, grids and pagers,
            // which always get zero radius and zero elevation.
            CardView holderCardView = (CardView) holder.itemView;
            holderCardView.setRadius(UiUtils.dpToPixels(card.getStyle().getCardCornerRadius().getRadiusInDp()));

            if(card.cardType == Card.CardType.Carousel
                    || card.cardType == Card.CardType.Grid
                    || card.cardType == Card.CardType.Pager){ // carousels, grids and pagers have no shadow or corner radius

                holderCardView.setElevation(UiUtils.dpToPixels(0));
                holderCardView.setRadius(UiUtils.dpToPixels(Style.CardCornerRadius.NONE.getRadiusInDp()));
            } else {
                // Other card types get a 3dp elevation when the style shows a shadow and none
                // otherwise.
                if (card.getStyle().getShadowVisible()){
                    holderCardView.setElevation(UiUtils.dpToPixels(3));
                } else{
                    holderCardView.setElevation(UiUtils.dpToPixels(0));
                }
            }

            // Same accessibility precedence as events, but without the internal-name fallback, so
            // the card may keep an earlier description. holder.itemView and holderCardView are the
            // same view here.
            if (card.views != null && ArraysKt.firstOrNull(card.views, view -> !TextUtils.isEmpty(view.accessibilityText)) != null){
                holder.itemView.setContentDescription(ArraysKt.firstOrNull(card.views, view -> !TextUtils.isEmpty(view.accessibilityText)).accessibilityText);
            } else if(!TextUtils.isEmpty(card.getStyle().getAccessibilityText())){
                holderCardView.setContentDescription(card.getStyle().getAccessibilityText());
            }
        }

        // styling CardBGImage for HomeRecyclerViewHolder
        if(holder instanceof HomeRecyclerViewHolder){
            // The background image loads through Glide when the style gives a URL; otherwise it is
            // hidden, so a recycled holder loses the previous card's image.
            if(((HomeRecyclerViewHolder) holder).cardBGImage != null){
                if(!TextUtils.isEmpty(card.getStyle().getCardBackgroundImageUrl())){
                    Glide.with(context).load(card.getStyle().getCardBackgroundImageUrl()).into(((HomeRecyclerViewHolder) holder).cardBGImage);
                    ((HomeRecyclerViewHolder) holder).cardBGImage.setVisibility(View.VISIBLE);
                } else {
                    ((HomeRecyclerViewHolder) holder).cardBGImage.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Legacy holder for all non-preset card types. Fields are looked up by view type in the
     * constructor and may stay null. The listener fields are created once per holder so that
     * onViewRecycled can unregister the exact instances the holder registered.
     */
    public class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item view itself, cast to ViewGroup. Bind code adds children to it, changes its
         * background, elevation and layout params, and finds child views through it.
         */
        public ViewGroup cardView;
        LinearLayout buttonFrame;
        PageControl page_control;
        ViewPager viewPager;
        LinearLayout carouselFrame;
        LinearLayout menuFrame;
        CurrentGamesView currentGamesView;
        /**
         * Subscriptions kept so that onViewRecycled can cancel in-flight loads when the holder is
         * reused.
         */
        Subscription mediaSubscription;
        public Subscription gameSubscription;
        ViewPager viewPager255;
        ReactiveHorizontalScrollView scrollView;
        View eventView;
        AdView adView;
        ImageView adImage;
        MediaItemListView mMediaItemListView;
        MediaItemGridView mMediaItemGridView;
        ImageView cardBGImage;
        /**
         * The key team-leader results must match to be shown. Bind clears it and the Players and
         * GameStats branches set it to path plus card id.
         */
        String statsRefreshKey;
        /**
         * The media list the pager was last built from. setUpMediaCards compares it by reference
         * to decide whether to rebuild.
         */
        List<MediaItem> mediaItems;


        /**
         * Builds a game flow card from the loaded stats and appends it to carouselFrame on the UI
         * thread.
         */
        GameStatsCache.GameStatsListener mGameFlowListener = new GameStatsCache.GameStatsListener() {
            @Override
            public void onGameStatsLoaded(String gameID, final GameStatsCardData gameStatsCardData) {
                final ViewGroup gameFlowCard = CardCreator.getGameFlowCard(cardView, gameStatsCardData, activity, resourceMajor);
                addViewToFrame(gameFlowCard, carouselFrame);
            }
        };

        /**
         * Results whose key differs from statsRefreshKey are dropped. This keeps a recycled holder
         * from showing leaders requested for the card it held before.
         */
        GameStatsCache.TeamLeadersListener mTeamLeadersListener = new GameStatsCache.TeamLeadersListener() {
            @Override
            public void onTeamLeadersLoaded(String from, final TeamLeadersData data) {
                if (from.equals(statsRefreshKey)) {
                    setPlayerCardData(data, HomeRecyclerViewHolder.this);
                }
            }
        };

        /**
         * Hands playoffs data to setPlayoffsData, which rebuilds carouselFrame on the UI thread.
         */
        PlayoffsDataCache.PlayoffsDataListener mPlayoffsDataListener = new PlayoffsDataCache.PlayoffsDataListener() {

            @Override
            public void onPlayoffsDataReceived(PlayoffsData playoffsData) {
                setPlayoffsData(playoffsData, HomeRecyclerViewHolder.this);
            }

        };

        /**
         * Hands draft data to setDraftData, which rebuilds carouselFrame on the UI thread.
         */
        DraftDataCache.HomeDraftDataListener mHomeDraftDataListener = new DraftDataCache.HomeDraftDataListener() {

            @Override
            public void onDraftDataReceived(HomeDraftData data) {
                setDraftData(data, HomeRecyclerViewHolder.this);
            }
        };

        /**
         * Looks up child views by view type. Ad, event, custom-photo and menu holders return
         * early, so buttonFrame, page_control, the pagers and carouselFrame stay null for them.
         */
        HomeRecyclerViewHolder(View v, int viewType, String major) {
            super(v);
            cardView = (ViewGroup) v;

            // A new holder has no AdView yet, so one is created with the item view's context for
            // every view type.
            if (adView == null) {
                adView = new AdView(v.getContext());
            }

            if (viewType == TYPE_INLINE_AD) {
                adImage = v.findViewById(R.id.ad_image);
                
                return;
            } else if(viewType == TYPE_EVENT){
                eventView = v;
                return;
            } else if (viewType == TYPE_CUSTOM_PHOTO) {
                adImage = v.findViewById(R.id.custom_photo);
                return;
            }

            if(viewType == Card.CardType.MenuSection.ordinal()){
                menuFrame = (LinearLayout) v;
                return;
            }

            // Sets the analytics major on the card view; minor starts as null until bind assigns
            // typeMinor.
            if (cardView instanceof AnalyticsReportingCardView) {
                ((AnalyticsReportingCardView) cardView).major = major;
                ((AnalyticsReportingCardView) cardView).minor = null;
            }
            buttonFrame = v.findViewById(R.id.card_view_button_frame);
            page_control = v.findViewById(R.id.detail_dots);
            viewPager = v.findViewById(R.id.card_view_pager_holder);

            // Pager and Single holders get viewPager255 and no carouselFrame; every other type
            // gets carouselFrame. A carousel card bound to a Pager or Single holder therefore
            // finds carouselFrame null.
            if (viewType == Card.CardType.Pager.ordinal() || viewType == Card.CardType.Single.ordinal()) {
                viewPager255 = v.findViewById(R.id.card_view_pager_holder_255);
            } else {
                carouselFrame = v.findViewById(R.id.card_view_carousel_frame);
            }

            // These lookups return null when the inflated layout lacks the id, so each bind branch
            // uses only the views its own layout provides.
            scrollView = v.findViewById(R.id.scroll_view);
            currentGamesView = v.findViewById(R.id.today_games_view);
            mMediaItemListView = v.findViewById(R.id.media_item_list_view);
            mMediaItemGridView = v.findViewById(R.id.media_item_grid_view);
            cardBGImage = v.findViewById(R.id.card_view_carousel_bg_image);
        }
    }

    /**
     * Cache callbacks may run off the main thread, so the view is added to the frame on the UI
     * thread.
     */
    private void addViewToFrame(final View v, final LinearLayout frame) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frame.addView(v);
            }
        });
    }

    /**
     * Detaches the recycled holder from the game flow, team-leader and draft caches and cancels
     * its pending media and game subscriptions. The variable named adapter holds the holder.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeRecyclerViewHolder) {
            HomeRecyclerViewHolder adapter = (HomeRecyclerViewHolder) holder;
            Config.gameStatsCache.unregisterGameStatsListener(adapter.mGameFlowListener);
            Config.gameStatsCache.unregisterTeamLeadersListener(adapter.mTeamLeadersListener);
            Config.draftDataCache.unregisterForHomeDraftDataCallback(adapter.mHomeDraftDataListener);

            if (adapter.mediaSubscription != null && !adapter.mediaSubscription.isUnsubscribed()) {
                adapter.mediaSubscription.unsubscribe();
            }

            if (adapter.gameSubscription != null && !adapter.gameSubscription.isUnsubscribed()) {
                adapter.gameSubscription.unsubscribe();
            }
        }
    }

    /**
     * Lies above 3998, so isNewCardViewType would not send this type to the factory.
     */
    private static final int TYPE_MEMBER_INFO = 9998;

    @Override
    public int getItemCount() {
        // The row count is the card list size; nothing is added for headers or ads beyond the
        // cards themselves.
        return cards.size();
    }

    /**
     * Checks run in order and the first match wins. For example, a SimulatedHeader card with Web
     * content becomes a header, and a Single card with a preset goes to the preset resolver before
     * the standings check. The fixed preset numbers returned below fall in 2000–3998, so the
     * factory builds them; a card matching nothing returns its type's ordinal for the legacy
     * holder, and a position past the list returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(position < cards.size()){
            Card card = cards.get(position);

            if (card.cardType == Card.CardType.SimulatedHeader) {
                return TYPE_SIMULATED_HEADER;
            } else if (card.contentType == Card.ContentType.Web) {
                return TYPE_WEB;
            } else if (card.contentType == Card.ContentType.HTML) {
                return TYPE_HTML;
            } else if(card.isEvent){
                return TYPE_EVENT;
            } else if (card.cardType == Card.CardType.CustomPhoto) { // photo card type
                return TYPE_CUSTOM_PHOTO;
            } else if (card.cardType == Card.CardType.Single && !TextUtils.isEmpty(card.getResolvedPreset())) {

                // Single cards with a resolved preset get a preset view type from
                // PresetItemViewResolver, keyed by content type and preset name.
                return PresetItemViewResolver.INSTANCE.getResolvedItemViewType(card.contentType, card.getResolvedPreset(), false);

            } else if (card.isInlineAd) {

                // Inline ads always use the style's default preset rather than the card's resolved
                // preset.
                return PresetItemViewResolver.INSTANCE.getResolvedItemViewType(card.contentType, card.getStyle().getDefaultPreset(), false);

            } else if(card.cardType == Card.CardType.Carousel && card.contentType != Card.ContentType.Views && !TextUtils.isEmpty(card.getResolvedPreset())){

                // Carousel, Grid and Pager cards whose content is not Views but that have a preset
                // get fixed preset types; Carousel and Pager share one value.
                return 2033;
            } else if(card.cardType == Card.CardType.Grid && card.contentType != Card.ContentType.Views && !TextUtils.isEmpty(card.getResolvedPreset())){

                return 2082;
            } else if(card.cardType == Card.CardType.Pager && card.contentType != Card.ContentType.Views && !TextUtils.isEmpty(card.getResolvedPreset())){

                return 2033;
            } else if (card.cardType == Card.CardType.Single && card.contentType == Card.ContentType.Views
                    && card.views != null && card.views.length > 0 && card.views[0] != null
                    && card.views[0].type == com.belravel.nba.mobile.home.cards.View.ViewType.Standings) {

                return TYPE_STANDINGS_CARD;

            } else {
                // Cards matching nothing above use their card type's ordinal, which
                // onCreateViewHolder compares against Carousel and MenuSection to choose a layout.
                return cards.get(position).cardType.ordinal();
            }
        } else{
            return 0;
        }
    }

    /**
     * Maps a media card's preset name to a fixed view type, with 2006 for unknown names. A
     * Carousel with preset A14 gets 2002 instead of the 2005 that A14 gives on its own. The
     * resolved preset must be non-null, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static int getMediaItemViewType(ShadowCard shadowCard) {
        if (shadowCard.getCardType() == Card.CardType.Carousel && shadowCard.getResolvedPreset().equals("A14")) {
            return 2002;
        }
        String presetName = shadowCard.getResolvedPreset();

        switch (presetName) {
            case "A1":
                return 2000;
            case "B1":
                return 2009;
            case "A4":
                return 2002;
            case "A13":
                return 2004;
            case "A14":
                return 2005;
            case "A16":
                return 2007;
            case "B6":
                return 2012;
            case "B7":
                return 2013;
            case "B8":
                return 2014;
            case "B9":
                return 2015;
            case "C4":
                return 2019;
            case "C5":
                return 2020;
            case "B10":
                return 2022;
            case "B12":
                return 2023;
            case "D12":
                return 2060;
            default:
                return 2006;
        }
    }

    /**
     * Preset D2 maps to 2035 and every other schedule preset to 2034. As above, the preset must be
     * non-null.
     */
    public static int getScheduleItemViewType(ShadowCard shadowCard) {

        String presetName = shadowCard.getResolvedPreset();

        switch (presetName) {
            case "D2":
                return 2035;
            default:
                return 2034;
        }
    }

    /**
     * Four named game-box presets map to their own types and all others fall back to 2043.
     */
    public static int getGameBoxItemViewType(ShadowCard shadowCard) {

        String presetName = shadowCard.getResolvedPreset();

        switch (presetName) {
            case "G32":
                return 2044;
            case "E1":
                return 2047;
            case "E2":
                return 2046;
            case "F25":
                return 2053;
            default:
                return 2043;

        }
    }

    /**
     * Every game-stats card gets 2048 whatever its preset, but the preset is still switched on, so
     * it must be non-null.
     */
    public static int getGameStatsItemViewType(ShadowCard shadowCard) {

        String presetName = shadowCard.getResolvedPreset();

        switch (presetName) {
            default:
                return 2048;

        }
    }

    // View types from 2000 up to 3998 use the preset card view holders, others use the alternate flow
    public boolean isNewCardViewType(int viewType) {
        // For example, 2033 and 3998 return true, while 3999 and 5000 go to the legacy flow.
        return (viewType >= 2000 && viewType < 3999);

    }

    /**
     * Only preset holders receive attach and detach events; legacy holders rely on onViewRecycled
     * instead.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {

        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onDetachedFromWindow();
        }
    }

    /**
     * Nothing runs until the observable is subscribed; synchronized guards only the creation of
     * the observable, not the network call. The base URL uses the activity's league override when
     * the activity is a YinzActivity. A failed or empty response yields an empty list, and
     * otherwise every item of every media group is flattened into one list in order.
     */
    private synchronized Observable<ArrayList<MediaItem>> getMediaItemObservable(String path) {
        return Observable.fromCallable(new Callable<ArrayList<MediaItem>>() {
            @Override
            public ArrayList<MediaItem> call() throws Exception {
                Connection c = ConnectionFactory.getConnection(((activity instanceof YinzActivity) ? Config.getBaseUrl(((YinzActivity)activity).getOverrideLeagueString()) : Config.getBaseUrl()) + path, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true );
                ArrayList<MediaItem> items = new ArrayList<>();
                if (c.data != null && c.successfulResponse()) {
                    Node mediaNode = NodeFactory.nodeFromBytes(c.data);
                    MediaData mediaData = new MediaData(mediaNode);
                    for (MediaGroup g : mediaData) {
                        for (MediaItem item : g) {
                            items.add(item);
                        }
                    }
                }
                return items;
            }
        });
    }

    /**
     * Fetches the path from the same league-aware base URL and builds one BoxScoreData per child
     * node named Boxscore. A failed or empty response yields an empty list, never null.
     */
    private synchronized Observable<ArrayList<BoxScoreData>> getGameItemObservable(String path) {
        return Observable.fromCallable(new Callable<ArrayList<BoxScoreData>>() {
            @Override
            public ArrayList<BoxScoreData> call() throws Exception {
                Connection c = ConnectionFactory.getConnection(((activity instanceof YinzActivity) ? Config.getBaseUrl(((YinzActivity)activity).getOverrideLeagueString()) : Config.getBaseUrl()) + path, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true );
                ArrayList<BoxScoreData> items = new ArrayList<>();
                if (c.data != null && c.successfulResponse()) {
                    Node gameItem = NodeFactory.nodeFromBytes(c.data);
                    for (Node item: gameItem.getChildrenWithName("Boxscore")) {
                        BoxScoreData gameData = new BoxScoreData(item);
                        items.add(gameData);
                    }
                }
                return items;
            }
        });
    }

    /**
     * Builds a vertical column with a 4px black divider followed by one row per view, each row
     * resolving its view's URL on click, and appends the column to the card view. A header title
     * adds 45dp of top padding so the column starts below it. card.views must be non-null here.
     */
    private void setupStyledButtons(final HomeRecyclerViewHolder holder, final Card card) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        if(!TextUtils.isEmpty(card.header.getTitle())){
            linearLayout.setPadding(0, UiUtils.dpToPixels(45), 0, 0);
        }


        final View divider = new View(context);
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
        divider.setBackgroundColor(Color.BLACK);
        divider.setLayoutParams(dividerParams);
        linearLayout.addView(divider);
        holder.cardView.addView(linearLayout);
        
        
        
        for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
            final View buttonRoot = inflater.inflate(R.layout.item_styled_button, linearLayout, false);
            TextView textView = buttonRoot.findViewById(R.id.title_text_view);
            textView.setText(view.title);
            buttonRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl(view.URL, context);
                }
            });


            linearLayout.addView(buttonRoot);
        }
    }

    /**
     * If the card has no media items yet, the loader is asked to fetch them and the card is
     * rebound later through updateDataForCardAtIndex. Otherwise the pager is rebuilt whenever its
     * items differ from the ones it was built with.
     */
    private void setUpMediaCards(final HomeRecyclerViewHolder holder, final Card card) {

        // A null media list means the data has not loaded yet. The loader fetches it for this
        // adapter position, and the card is bound again once the data arrives.
        List<MediaItem> items = Card.getMediaItems(card);
        if (items == null) {
            if (loader != null) {
                loader.loadDataFor(card, holder.getAdapterPosition());
            }
        } else {
            Log.i("card debug", "holder: " + holder + " card path:" + card.getParameters().getPath());
            if (context != null) {
                // Rebuilds only when there is no adapter or when the list is a different object;
                // the check compares references, not contents. Rebinding the same list object
                // keeps the existing pages and scroll position.
                if (holder.viewPager.getAdapter() == null || holder.mediaItems != items) {
                    SimpleViewPagerAdapter pagerAdapter = new SimpleViewPagerAdapter(){

                    /*
                        One page per column of the home screen grid
                     */
                        @Override
                        public float getPageWidth(int position) {
                            // Each page gets one column's share of the width. For example, a span
                            // count of 2 gives 0.5, so two pages show at once.
                            return 1 / (float) context.getResources().getInteger(R.integer.home_screen_span_count);
                        }
                    };
                    float offset = context.getResources().getDimension(R.dimen.media_carousel_offset);
                    // The page margin and disabled padding clipping let neighbouring pages show
                    // inside the padding area.
                    holder.viewPager.setPageMargin((int) offset);
                    holder.viewPager.setClipToPadding(false);

                    holder.viewPager.setAdapter(pagerAdapter);
                    holder.mediaItems = items;

                    // The page count is capped by the card's carousel maximum. For example, a
                    // maximum of 5 with 8 items gives 5 pages.
                    for (int i = 0; i < card.getParameters().getCarouselMaxLength() && i < items.size(); i++) {
                        pagerAdapter.addView(mediaViewFromItem(items.get(i), holder.viewPager));
                    }

                    holder.page_control.setNumberOfDots(pagerAdapter.getCount());

                    // Old listeners are removed before the new one is added, so rebuilding does
                    // not stack dot updates.
                    holder.viewPager.clearOnPageChangeListeners();
                    holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            holder.page_control.setSelected(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    holder.page_control.setVisibility(View.VISIBLE);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Inflates a data-bound media card for the item. A tap plays the item through MediaActivity
     * with the "RELATED_MEDIA" tag.
     */
    private View mediaViewFromItem(final MediaItem item, ViewPager parent){
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.media_carousel_card, parent, false);
        MediaCarouselCardBinding binding = MediaCarouselCardBinding.bind(v);
        binding.setItem(item);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaActivity.playMediaItem(context, item, "RELATED_MEDIA");
            }
        });

        return v;

    }


    /**
     * Loads box scores on the io scheduler and delivers them on the main thread. The subscription
     * is kept on the holder so that onViewRecycled can cancel it.
     */
    private void setUpGamesCards(final HomeRecyclerViewHolder holder, final Card card) {
        holder.gameSubscription = getGameItemObservable(card.getParameters().getPath()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<BoxScoreData>>() {
            @Override
            public void call(ArrayList<BoxScoreData> gameStatsCardData) {

                Log.i("card debug", "holder: " + holder + " card path:" + card.getParameters().getPath());
                if (context != null) {
                    if (gameStatsCardData != null) {
                        SimpleViewPagerAdapter pagerAdapter = new SimpleViewPagerAdapter(){

                            /*
                                One page per column of the home screen grid
                             */
                            @Override
                            public float getPageWidth(int position) {
                                return 1 / (float) context.getResources().getInteger(R.integer.home_screen_span_count);
                            }
                        };
                        float offset = context.getResources().getDimension(R.dimen.media_carousel_offset);
                        holder.viewPager.setPageMargin((int) offset);
                        holder.viewPager.setClipToPadding(false);

                        // An empty pager adapter is attached and mediaItems is cleared, so a later
                        // media bind on this holder always rebuilds its pager.
                        holder.viewPager.setAdapter(pagerAdapter);
                        holder.mediaItems = null;

                        // Existing game cards are removed before the loaded ones are added; null
                        // entries in the result are skipped.
                        if (holder.carouselFrame.getChildCount() > 0 ) {
                            holder.carouselFrame.removeAllViews();
                        }
                        for (BoxScoreData game : gameStatsCardData) {
                            if (game != null)
                                holder.carouselFrame.addView(gameViewFromItem(game, holder.carouselFrame));
                        }

                        // The subscription is ended after the first result; the error path below
                        // ends it too, so a failed load leaves the frame as it was.
                        holder.gameSubscription.unsubscribe();
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                holder.gameSubscription.unsubscribe();
            }

        });
    }


    /**
     * Builds one game tile with both teams' tricodes and light-background logos. Its state label
     * and numbers depend on box_state, and a tap opens the game stats screen on its first tab.
     */
    private View gameViewFromItem(final BoxScoreData game, LinearLayout parent){
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.game_carousel_card, parent, false);
       
        TextView gameStateView = v.findViewById(R.id.game_carousel_card_game_state);
        TextView homeTriCode = v.findViewById(R.id.game_carousel_card_home_team_tri);
        TextView awayTriCode = v.findViewById(R.id.game_carousel_card_away_team_tri);
        ImageView homeImage = v.findViewById(R.id.game_carousel_card_home_team_logo);
        ImageView awayImage = v.findViewById(R.id.game_carousel_card_away_team_logo);
        TextView homeScore = v.findViewById(R.id.game_carousel_card_home_team_score);
        TextView awayScore = v.findViewById(R.id.game_carousel_card_away_team_score);

        homeTriCode.setText(game.homeTeam.triCode);
        awayTriCode.setText(game.awayTeam.triCode);

        Picasso.get()
                .load(LogoFactory.logoUrl(game.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT))
                .into(awayImage);
        Picasso.get()
                .load(LogoFactory.logoUrl(game.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT))
                .into(homeImage);

        switch(game.box_state){
            case PREVIEW:
                // Before tip-off the label prefers the date with day of week and falls back to the
                // time; the score fields show each team's record instead of a score.
                if (!TextUtils.isEmpty(game.date_time_formatted_dow))
                    gameStateView.setText(game.date_time_formatted_dow);
                else{
                    gameStateView.setText(game.time_formatted);
                }



                gameStateView.setBackgroundColor(context.getResources().getColor(R.color.white));
                gameStateView.setTextColor(context.getResources().getColor(R.color.text_black));

                homeScore.setText(game.homeTeam.record);
                awayScore.setText(game.awayTeam.record);

                break;
            case CURRENT:
                // A live game shows the live indicator background with the game state text and
                // current scores.
                gameStateView.setBackgroundResource(R.drawable.live_indicator_bg);
                gameStateView.setTextColor(context.getResources().getColor(R.color.text_white));
                gameStateView.setText(game.game_state);

                homeScore.setText(game.homeTeam.score);
                awayScore.setText(game.awayTeam.score);
                break;
            case FINAL:
                // A finished game shows "FINAL" on white with the final scores.
                gameStateView.setBackgroundColor(context.getResources().getColor(R.color.white));
                gameStateView.setTextColor(context.getResources().getColor(R.color.text_black));
                gameStateView.setText("FINAL");

                homeScore.setText(game.homeTeam.score);
                awayScore.setText(game.awayTeam.score);
                break;

        }


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, GameStatsTabActivity.class);
                i.putExtra("Game stats tab activity extra game id", game.gameId);
                i.putExtra("Game stats tab activity extra selected type", 0);

                context.startActivity(i);
            }
        });


        return v;

    }

    /**
     * Converts dp to pixels using the horizontal dpi over the default density of 160. For example,
     * an xdpi of 320 turns 10dp into 20px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Fills carouselFrame with one tile per view; a null or empty view array adds nothing. A card
     * with a resolved preset uses the T2 thumbnail layout for every view; otherwise the layout
     * depends on each view's type.
     */
    private void setUpViewsCards(final HomeRecyclerViewHolder holder, Card card){

        if(card.views == null){
            return;
        }
        if(card.views.length == 0){
            return;
        }

        for(final com.belravel.nba.mobile.home.cards.View view : card.views){

            final LayoutInflater inflater = LayoutInflater.from(context);

            if(!TextUtils.isEmpty(card.getResolvedPreset())){
                AnalyticsReportingSubCardView analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card_style_none, holder.carouselFrame, false);

                analyticsReportingCardView.major = resourceMajor;
                analyticsReportingCardView.minor = null;
                analyticsReportingCardView.typeMinor = view.analyticsId;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

                int widthPixels = 0;

                // Split-equally width: the total horizontal margin plus 3dp per gap is taken from
                // the display width and the rest shared evenly. For example, on a 1080 px display,
                // with margins converting to 48 px and two gaps to 18 px, three views get (1080 -
                // 66) / 3 = 338 px each.
                if(card.getLayout() != null && card.getLayout().isSplitEqually()){


                    widthPixels = (UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp()) * 2) + (UiUtils.dpToPixels(3 * (card.views.length - 1)));


                    FrameLayout.LayoutParams carouselParams = card.views.length > 0
                            ? new FrameLayout.LayoutParams(
                            (displayMetrics.widthPixels - widthPixels ) / card.views.length,
                            FrameLayout.LayoutParams.WRAP_CONTENT)
                            : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    analyticsReportingCardView.setLayoutParams(carouselParams);
                } else if(view.getLayout().getAllocation() < 1.0f){

                    widthPixels = UiUtils.dpToPixels(10) + UiUtils.dpToPixels(3 * (card.views.length));

                    FrameLayout.LayoutParams carouselParams = new FrameLayout.LayoutParams(
                            (int) ((displayMetrics.widthPixels - widthPixels ) * (view.getLayout().getAllocation())),
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    analyticsReportingCardView.setLayoutParams(carouselParams);
                }


                // Inflating with a root attaches the thumbnail to that root and returns the root,
                // so contentView is the sub-card view itself; layout params set on contentView
                // below replace the width set above.
                View contentView = inflater.inflate(R.layout.card_view_thumbnail_t2, analyticsReportingCardView);
                if (card.getLayout() != null && !card.getLayout().isSplitEqually()) {
                    Log.d("Inside carousel frame", "icons_size" + isIconSizeCards);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Layouts that do not split equally size the tile at a quarter of the view's
                    // size in pixels plus 30. For example, 400 by 300 dp at a 3x density gives 330
                    // by 255 px.
                    layoutParams.height = UiUtils.pixelsFromDips(view.getLayout().getSize().getHeight(), context) / 4 + 30;
                    layoutParams.width = UiUtils.pixelsFromDips(view.getLayout().getSize().getWidth(), context) / 4 + 30;
                    Log.d("icons_size:", layoutParams.height + " " + layoutParams.width);
                    contentView.setLayoutParams(layoutParams);
                }

                //shadow
                if ((view.backgroundTypeStyle != null && view.backgroundTypeStyle.equalsIgnoreCase("None")) || !view.shadowVisible ) {
                    contentView.setElevation(0f);
                }

                final ImageView imageView = contentView.findViewById(R.id.card_thumb_image);
                final TextView textView = contentView.findViewById(R.id.card_thumb_title);
                final ViewGroup parentContainer = contentView.findViewById(R.id.card_parent_container);

                Glide.with(context).load(view.imageUrl).into(imageView);

                // The title starts hidden and is shown only when non-empty, in the style's primary
                // text color.
                textView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(view.title)) {

                    textView.setText(view.title);
                    textView.setTextColor(card.getStyle().getCardPrimaryTextColor(context));

                    textView.setVisibility(View.VISIBLE);
                }

                // In the preset path only links the app's resolver recognises do anything, and
                // analytics are recorded only for those links.
                parentContainer.setOnClickListener(v -> {
                    YCUrl url = new YCUrl(view.URL);
                    if (url.isYCLink()) {
                        AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);
                        YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP);
                    }
                });
                // contentView is the sub-card view returned by the inflate above, so the whole
                // tile goes into the frame.
                holder.carouselFrame.addView(contentView);

            } else {

                switch(view.type){

                    case Thumbnail: {

                        AnalyticsReportingSubCardView analyticsReportingCardView;
                        // && binds tighter than ||, so this reads as (non-empty style and "None")
                        // or shadow hidden; either case uses the style-none container.
                        if (!TextUtils.isEmpty(view.backgroundTypeStyle) && view.backgroundTypeStyle.equalsIgnoreCase("None") || !view.shadowVisible) {
                             analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card_style_none, holder.carouselFrame, false);
                        } else {
                             analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card, holder.carouselFrame, false);
                        }

                        analyticsReportingCardView.major = resourceMajor;
                        analyticsReportingCardView.minor = null;
                        analyticsReportingCardView.typeMinor = view.analyticsId;

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

                        int widthPixels = 0;

                        if(card.getLayout() != null && card.getLayout().isSplitEqually()){


                            widthPixels = (UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp()) * 2) + (UiUtils.dpToPixels(3 * (card.views.length - 1)));


                            FrameLayout.LayoutParams carouselParams = card.views.length > 0
                                    ? new FrameLayout.LayoutParams(
                                    (displayMetrics.widthPixels - widthPixels ) / card.views.length,
                                    FrameLayout.LayoutParams.WRAP_CONTENT)
                                    : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                            analyticsReportingCardView.setLayoutParams(carouselParams);
                        } else if(view.getLayout().getAllocation() < 1.0f){

                            widthPixels = UiUtils.dpToPixels(10) + UiUtils.dpToPixels(3 * (card.views.length));

                            FrameLayout.LayoutParams carouselParams = new FrameLayout.LayoutParams(
                                    (int) ((displayMetrics.widthPixels - widthPixels ) * (view.getLayout().getAllocation())),
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            analyticsReportingCardView.setLayoutParams(carouselParams);
                        }


                        View contentView = inflater.inflate(R.layout.card_view_thumbnail, analyticsReportingCardView);
                        if (card.getLayout() != null && !card.getLayout().isSplitEqually()) {
                            Log.d("Inside carousel frame", "icons_size" + isIconSizeCards);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.height = UiUtils.pixelsFromDips(view.getLayout().getSize().getHeight(), context) / 4 + 30;
                            layoutParams.width = UiUtils.pixelsFromDips(view.getLayout().getSize().getWidth(), context) / 4 + 30;
                            Log.d("icons_size:", layoutParams.height + " " + layoutParams.width);
                            contentView.setLayoutParams(layoutParams);
                        }

                        //shadow
                        if ((view.backgroundTypeStyle != null && view.backgroundTypeStyle.equalsIgnoreCase("None")) || !view.shadowVisible ) {
                            contentView.setElevation(0f);
                        }

                        final ImageView imageView = contentView.findViewById(R.id.card_view_image_thumb);
                        final View gradientView = contentView.findViewById(R.id.card_view_image_gradient);
                        final TextView textView = contentView.findViewById(R.id.card_view_image_title);

                        Glide.with(context).load(view.imageUrl).into(imageView);

                        gradientView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(view.title)) {

                            // The gradient runs from transparent to black down the image and is
                            // shown only under a non-empty title when the view enables it.
                            if(view.gradientEnabled){
                                GradientDrawable gradient = new GradientDrawable();
                                gradient. setShape(GradientDrawable.RECTANGLE);

                                gradient.setColors(new int[] {Color.TRANSPARENT, Color.BLACK});
                                gradientView.setBackground(gradient);
                                gradientView.setVisibility(View.VISIBLE);
                            }

                            textView.setText(view.title);
                            // Titles in this path use the style's primary tint text color rather
                            // than the primary text color.
                            textView.setTextColor(card.getStyle().getCardPrimaryTintTextColor(context));

                            textView.setVisibility(View.VISIBLE);
                        }

                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrl url = new YCUrl(view.URL);
                                // Unlike the preset path, every click is recorded in analytics
                                // here, even when the URL is not resolved.
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);
                                if (url.isYCLink()) {
                                    YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            }
                        });
                        holder.carouselFrame.addView(contentView);
                        break;
                    }

                    // Player and Uber views share the image page layout with a title and a
                    // description.
                    case Player:
                    case Uber: {

                        AnalyticsReportingSubCardView analyticsReportingCardView;
                        if (!TextUtils.isEmpty(view.backgroundTypeStyle) && view.backgroundTypeStyle.equalsIgnoreCase("None") || !view.shadowVisible) {
                            analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card_style_none, holder.carouselFrame, false);
                        } else {
                            analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card, holder.carouselFrame, false);
                        }


                        analyticsReportingCardView.major = resourceMajor;
                        analyticsReportingCardView.minor = null;
                        analyticsReportingCardView.typeMinor = view.analyticsId;

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

                        int widthPixels = 0;

                        if(card.getLayout() != null && card.getLayout().isSplitEqually()){


                            widthPixels = (UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp()) * 2) + (UiUtils.dpToPixels(3 * (card.views.length - 1)));


                            FrameLayout.LayoutParams carouselParams = card.views.length > 0
                                    ? new FrameLayout.LayoutParams(
                                    (displayMetrics.widthPixels - widthPixels ) / card.views.length,
                                    FrameLayout.LayoutParams.WRAP_CONTENT)
                                    : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                            analyticsReportingCardView.setLayoutParams(carouselParams);
                        } else if(view.getLayout().getAllocation() < 1.0f){

                            widthPixels = UiUtils.dpToPixels(10) + UiUtils.dpToPixels(3 * (card.views.length));

                            FrameLayout.LayoutParams carouselParams = new FrameLayout.LayoutParams(
                                    (int) ((displayMetrics.widthPixels - widthPixels ) * (view.getLayout().getAllocation())),
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            analyticsReportingCardView.setLayoutParams(carouselParams);
                        }

                        View contentView = inflater.inflate(R.layout.card_view_image_page, analyticsReportingCardView);

                        if (card.getLayout() != null && !card.getLayout().isSplitEqually()) {
                            Log.d("Inside carousel frame", "icons_size" + isIconSizeCards);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.height = UiUtils.pixelsFromDips(view.getLayout().getSize().getHeight(), context) / 4 + 30;
                            layoutParams.width = UiUtils.pixelsFromDips(view.getLayout().getSize().getWidth(), context) / 4 + 30;
                            Log.d("icons_size:", layoutParams.height + " " + layoutParams.width);
                            contentView.setLayoutParams(layoutParams);
                        }

                        Glide.with(context).load(view.imageUrl).into((ImageView) contentView.findViewById(R.id.card_view_image_thumb));

                        //shadow
                        if ((view.backgroundTypeStyle != null && view.backgroundTypeStyle.equalsIgnoreCase("None")) || !view.shadowVisible ) {
                            contentView.setElevation(0f);
                        }

                        // The text block is hidden only when both title and description equal "".
                        // A null field is not equal to "", so it is passed to setText.
                        if ("".equals(view.title) && "".equals(view.description)) {
                            contentView.findViewById(R.id.text_fields).setVisibility(View.GONE);
                        } else {
                            if (!"".equals(view.title)) {
                                ((TextView) contentView.findViewById(R.id.title)).setText(view.title);
                            } else {
                                contentView.findViewById(R.id.title).setVisibility(View.GONE);
                            }

                            if (!"".equals(view.description)) {
                                ((TextView) contentView.findViewById(R.id.description)).setText(view.description);
                            } else {
                                contentView.findViewById(R.id.description).setVisibility(View.GONE);
                            }
                        }

                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrl url = new YCUrl(view.URL);
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);
                                if (url.isYCLink()) {
                                    YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            }
                        });

                        // For Uber views, an application that implements RenderThirdPartyCard
                        // draws its own content into the sub-card view.
                        if(view.type.equals(com.belravel.nba.mobile.home.cards.View.ViewType.Uber) && context.getApplicationContext() instanceof RenderThirdPartyCard){
                            RenderThirdPartyCard applcationClass =(RenderThirdPartyCard)context.getApplicationContext();
                            applcationClass.drawCard(view,analyticsReportingCardView);
                        }
                        holder.carouselFrame.addView(contentView);

                        break;

                    }

                    // Each bind registers for team data. The callback keeps only the first
                    // TeamData and posts a full refresh, so the standings card is rebuilt with the
                    // data; until then it is created with a null teamData.
                    case Standings:

                        Config.teamDataCache.registerForTeamDataCallback(new TeamDataCache.TeamDataListener() {

                            @Override
                            public void onTeamDataReceived(final TeamData teamData) {

                                if(CardsRecyclerViewAdapter.this.teamData == null){
                                    CardsRecyclerViewAdapter.this.teamData = teamData;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        }, activity, card);

                        // NBA apps use the NBA standings creator with the whole card; other apps
                        // use the NFL creator with only the card's style.
                        ViewGroup standingsCard = Config.isNBAApp() ?
                                NBAStandingsCardCreator.getStandingsCard(holder.carouselFrame, this.teamData, activity, resourceMajor, view.analyticsId, card) :
                                NFLStandingsCardCreator.getStandingsCard(holder.carouselFrame, this.teamData, activity, resourceMajor, view.analyticsId, card.getStyle());

                        holder.carouselFrame.addView(standingsCard);

                        break;
                }

                // More than one view turns on dots, one per view.
                if(card.views.length > 1){
                    holder.page_control.setNumberOfDots(card.views.length);
                    holder.page_control.setVisibility(View.VISIBLE);

                }
                // When the icon-size flag is set, the dots are hidden and the flag cleared, so it
                // affects only one carousel.
                if(isIconSizeCards){
                    holder.page_control.setVisibility(View.GONE);
                    isIconSizeCards = false;
                }
            }
        }



    }



    /**
     * Registers the holder's own team-leaders listener for this card id and path, so
     * onViewRecycled can remove it.
     */
    private void setUpPlayerCards(final HomeRecyclerViewHolder holder, final Card card) {
        Config.gameStatsCache.registerForTeamLeadersCallback(card.id, card.getParameters().getPath(), holder.mTeamLeadersListener);
    }

    /**
     * Registers the holder's draft listener; the card itself is not passed to the cache.
     */
    private void setUpDraftCards(final HomeRecyclerViewHolder holder, final Card card) {
        Config.draftDataCache.registerForHomeDraftDataCallback(holder.mHomeDraftDataListener);
    }

    /**
     * Runs on the UI thread. Empty draft data hides the dots and leaves the frame's existing
     * children. Otherwise the frame is rebuilt with one card per non-null pick.
     */
    private void setDraftData(final HomeDraftData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout frame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater inflater = LayoutInflater.from(context);
                if (data.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {

                    if (frame.getChildCount() > 0) {
                        frame.removeAllViews();
                    }
                    for (final Pick pick : data) {
                        if (pick != null) {
                            AnalyticsReportingSubCardView analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_draft_page, frame, false);
                            analyticsReportingCardView.major = resourceMajor;
                            // The pick id becomes the analytics minor for each draft card.
                            analyticsReportingCardView.minor = pick.id;

                            ((TextView) analyticsReportingCardView.findViewById(R.id.draft_player_name)).setText(pick.title);
                            ((TextView) analyticsReportingCardView.findViewById(R.id.draft_player_university)).setText(pick.college);
                            ((TextView) analyticsReportingCardView.findViewById(R.id.draft_player_position)).setText(pick.position);
                            ((TextView) analyticsReportingCardView.findViewById(R.id.draft_player_round)).setText("Round " + pick.round);
                            ((TextView) analyticsReportingCardView.findViewById(R.id.draft_player_pick)).setText("Pick " + pick.pick_in_round);
                            final ImageView draftPlayerImage = analyticsReportingCardView.findViewById(R.id.draft_player_image);

                            // The player image loads only when the view exists and the pick has an
                            // image URL.
                            if (draftPlayerImage != null && !TextUtils.isEmpty(pick.imageURL)) {
                                Glide.with(context)
                                    .load(pick.imageURL)
                                    .into(draftPlayerImage);
                            }

                            frame.addView(analyticsReportingCardView);
                        }
                    }
                    holder.page_control.setNumberOfDots(data.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the menu frame from scratch: an optional header row from the card title, then one
     * row per view that resolves the view's URL on click.
     */
    private void setUpMenuCards(final HomeRecyclerViewHolder holder, final Card card) {
        LayoutInflater inflater = LayoutInflater.from(context);
        holder.menuFrame.removeAllViews();
        if(!TextUtils.isEmpty(card.header.getTitle())){
            View headerView = inflater.inflate(R.layout.table_header_row, holder.menuFrame, false);
            TextView titleTextView = headerView.findViewById(R.id.table_header_row_text);
            titleTextView.setText(card.header.getTitle());
            holder.menuFrame.addView(headerView);
        }

        if (card.views != null && card.views.length > 0) {
            for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
                View rowView = inflater.inflate(R.layout.table_item_row, holder.menuFrame, false);

                if(!TextUtils.isEmpty(view.imageUrl)) {
                    final ImageView imageView = rowView.findViewById(R.id.table_item_icon);
                    Picasso.get()
                            .load(view.imageUrl)
                            .into(imageView);

                    // Icon and row descriptions use the same precedence: the view's accessibility
                    // text, then the style's, then the view's internal name.
                    if(!TextUtils.isEmpty(view.accessibilityText)){
                        imageView.setContentDescription(view.accessibilityText);
                    } else if(card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())){
                        imageView.setContentDescription(card.getStyle().getAccessibilityText());
                    } else {
                        imageView.setContentDescription(view.internalName);
                    }
                }


                final TextView titleView = rowView.findViewById(R.id.table_item_title);
                titleView.setText(view.title);


                // An empty description hides its line and shows nothing in its place.
                if (TextUtils.isEmpty(view.description)) {
                    rowView.findViewById(R.id.table_item_description).setVisibility(View.GONE);
                } else {
                    TextView descriptionView = rowView.findViewById(R.id.table_item_description);
                    descriptionView.setText(view.description);
                }

                if(view.settingsStyleEnabled){
                    //Indent the title and show it in the settings style
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                   // setMarginStart takes pixels, so the indent is 65 px on every screen density,
                   // and setTextSize with a bare float uses scaled pixels.
                   params.setMarginStart(65);
                   titleView.setLayoutParams(params);
                   titleView.setTextSize(12);
                   titleView.setTextColor(card.getStyle().getCardPrimaryTextColor(context));
                   titleView.setTypeface(null, Typeface.BOLD);
                }

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(view.URL, v.getContext());
                    }
                });

                if(!TextUtils.isEmpty(view.accessibilityText)){
                    rowView.setContentDescription(view.accessibilityText);
                } else if(card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())){
                    rowView.setContentDescription(card.getStyle().getAccessibilityText());
                } else {
                    rowView.setContentDescription(view.internalName);
                }

                holder.menuFrame.addView(rowView);
            }
        }
    }

    /**
     * Registers the holder's playoffs listener; the data arrives through setPlayoffsData.
     */
    private void setUpPlayoffsCards(final HomeRecyclerViewHolder holder, final Card card) {
        DLog.v("PLAYOFFS", "in setUpPlayoffsCards");
        Config.playoffsDataCache.registerForPlayoffsDataCallback(holder.mPlayoffsDataListener);
    }

    /**
     * Runs on the UI thread and rebuilds the frame with an overview card followed by one card per
     * series game. The dot count is the game count plus one for the overview, so four games give
     * five dots.
     */
    private void setPlayoffsData(final PlayoffsData data, final HomeRecyclerViewHolder holder) {

        DLog.v("PLAYOFFS", "in setPlayoffsData");
        final LinearLayout frame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater inflater = LayoutInflater.from(context);

                if (frame.getChildCount() > 0) {
                    frame.removeAllViews();
                }
                AnalyticsReportingSubCardView analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_overview_card, frame, false);

                // Playoff cards use fixed analytics majors instead of resourceMajor; each game
                // card uses its game id as minor.
                analyticsReportingCardView.major = "PLAYOFF_SUMMARY";
                analyticsReportingCardView.minor = null;

                TextView teamNameView = analyticsReportingCardView.findViewById(R.id.playoffs_overview_right_team);
                teamNameView.setText(data.opponentName);

                teamNameView = analyticsReportingCardView.findViewById(R.id.playoffs_overview_left_team);
                teamNameView.setText(data.name);

                teamNameView = analyticsReportingCardView.findViewById(R.id.playoffs_overview_right_seed);
                teamNameView.setText(data.opponentSeed);

                teamNameView = analyticsReportingCardView.findViewById(R.id.playoffs_overview_left_seed);
                teamNameView.setText(data.seed);

                teamNameView = analyticsReportingCardView.findViewById(R.id.playoffs_overview_at_vs);
                teamNameView.setText(data.vsAt);
                String leftLogoURL = LogoFactory.logoUrl(data.triCode, LogoFactory.BackgroundType.LIGHT);
                String rightLogoURL = LogoFactory.logoUrl(data.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

                // Overview logos load only when LogoFactory returns a non-empty URL.
                if (!TextUtils.isEmpty(rightLogoURL))
                    Picasso.get()
                            .load(rightLogoURL)
                            .into((ImageView) analyticsReportingCardView.findViewById(R.id.playoffs_overview_right_logo));
                if (!TextUtils.isEmpty(leftLogoURL))
                    Picasso.get()
                            .load(leftLogoURL)
                            .into((ImageView) analyticsReportingCardView.findViewById(R.id.playoffs_overview_left_logo));

                LinearLayout chipsFrame = analyticsReportingCardView.findViewById(R.id.playoffs_chips_frame);

                for (final PlayoffsData.PlayoffsGame s : data.series) {

                    View chip = null;

                    // A decided game shows a chip with the winner's tricode on a circle of that
                    // team's primary color. An undecided game shows a numbered chip, where indexOf
                    // + 1 gives the game's position in the series, starting at 1.
                    if (s.winnerTriCode != null) {
                        chip = inflater.inflate(R.layout.playoffs_chip, chipsFrame, false);
                        GradientDrawable circleDrawable = (GradientDrawable) ((ImageView) chip.findViewById(R.id.playoffs_chip_circle)).getDrawable();
                        // The hex color from LogoFactory is prefixed with "#" for
                        // Color.parseColor, which throws IllegalArgumentException on an
                        // unparseable value.
                        int primaryColor = Color.parseColor("#" + LogoFactory.primaryColorForTriCode(s.winnerTriCode));
                        ((TextView) chip.findViewById(R.id.playoffs_chip_tricode)).setText(s.winnerTriCode);
                        circleDrawable.setColor(primaryColor);
                    } else {
                        chip = inflater.inflate(R.layout.layout_playoffs_unplayed_chip, chipsFrame, false);
                        ((TextView) chip.findViewById(R.id.playoffs_chip_number)).setText(String.valueOf(data.series.indexOf(s) + 1));
                    }

                    chipsFrame.addView(chip);
                }

                frame.addView(analyticsReportingCardView);

                for (final PlayoffsData.PlayoffsGame game : data.series) {
                    AnalyticsReportingSubCardView gameView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_game_card, frame, false);

                    gameView.major = "PLAYOFF_GAME";
                    gameView.minor = game.id;

                    teamNameView = gameView.findViewById(R.id.playoffs_game_left_team);
                    teamNameView.setText(game.awayName);

                    teamNameView = gameView.findViewById(R.id.playoffs_game_right_team);
                    teamNameView.setText(game.homeName);

                    teamNameView = gameView.findViewById(R.id.playoffs_game_number);
                    teamNameView.setText(game.label);

                    teamNameView = gameView.findViewById(R.id.playoffs_game_tv_text);
                    teamNameView.setText(game.tv);

                    teamNameView = gameView.findViewById(R.id.playoffs_game_left_score);
                    teamNameView.setText(game.awayScore);

                    teamNameView = gameView.findViewById(R.id.playoffs_game_right_score);
                    teamNameView.setText(game.homeScore);

                    // An empty home score marks an unplayed game: scores are hidden and the TV
                    // line, date and time are shown. A played game shows scores with its state and
                    // numeric text.
                    if ("".equals(game.homeScore)) {
                        gameView.findViewById(R.id.playoffs_game_left_score).setVisibility(View.GONE);
                        gameView.findViewById(R.id.playoffs_game_right_score).setVisibility(View.GONE);
                        gameView.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.VISIBLE);
                        teamNameView = gameView.findViewById(R.id.playoffs_game_date);
                        teamNameView.setText(game.date);
                        teamNameView = gameView.findViewById(R.id.playoffs_game_time);
                        teamNameView.setText(game.time);
                    } else {
                        gameView.findViewById(R.id.playoffs_game_left_score).setVisibility(View.VISIBLE);
                        gameView.findViewById(R.id.playoffs_game_right_score).setVisibility(View.VISIBLE);
                        gameView.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.GONE);
                        teamNameView = gameView.findViewById(R.id.playoffs_game_date);
                        teamNameView.setText(game.gameState);
                        teamNameView = gameView.findViewById(R.id.playoffs_game_time);
                        teamNameView.setText(game.numeric);
                    }

                    String awayLogoURL = LogoFactory.logoUrl(game.awayTriCode, LogoFactory.BackgroundType.LIGHT);
                    String homeLogoURL = LogoFactory.logoUrl(game.homeTriCode, LogoFactory.BackgroundType.LIGHT);

                    Picasso.get()
                            .load(homeLogoURL)
                            .into((ImageView) gameView.findViewById(R.id.playoffs_game_right_logo));
                    Picasso.get()
                            .load(awayLogoURL)
                            .into((ImageView) gameView.findViewById(R.id.playoffs_game_left_logo));

                    // Tapping a game opens its stats screen, carrying the league override when one
                    // is set.
                    gameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, GameStatsTabActivity.class);
                            i.putExtra("Game stats tab activity extra game id", game.id);
                            if (leagueOverride != null) {
                                i.putExtra("yinz actvity extra league param", leagueOverride);
                            }

                            context.startActivity(i);
                        }
                    });

                    frame.addView(gameView);
                }
                holder.page_control.setNumberOfDots(data.series.size() + 1);
                holder.page_control.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Runs on the UI thread. Null or empty leaders hide the dots and leave the frame as it was;
     * otherwise the frame is rebuilt with one player card per leader and a dot for each.
     */
    private void setPlayerCardData(final TeamLeadersData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout frame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater inflater = LayoutInflater.from(context);
                if (data.leaders == null || data.leaders.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {

                    if (frame.getChildCount() > 0 ) {
                        frame.removeAllViews();
                    }
                    for (final Leader leader : data.leaders) {
                        final AnalyticsReportingSubCardView analyticsReportingCardView = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_player_page, frame, false);
                        analyticsReportingCardView.major = resourceMajor;
                        analyticsReportingCardView.minor = null;
                        final String playerId = leader.id;

                        // The analytics minor type is "PLAYER|" plus the player id, the same value
                        // reported on click.
                        analyticsReportingCardView.typeMinor = "PLAYER|" + playerId;

                        ((TextView)analyticsReportingCardView.findViewById(R.id.player_name)).setText(leader.name);
                        ((TextView)analyticsReportingCardView.findViewById(R.id.player_position)).setText(leader.position);
                        ((TextView)analyticsReportingCardView.findViewById(R.id.player_height_weight)).setText(String.format("%s, %s", leader.height, leader.weight));

                        // The cases fall through on purpose: a leader with 3 stats fills slots 3,
                        // 2 and 1, leaves slots 4 and 5 as inflated, and more than 5 stats fills
                        // the first five through the default label.
                        switch (leader.stats.size()) {
                            default:
                            case 5:
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_5_title)).setText(leader.stats.get(4).statAbbreviation);
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_5_value)).setText(leader.stats.get(4).statValueShort);
                            case 4:
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_4_title)).setText(leader.stats.get(3).statAbbreviation);
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_4_value)).setText(leader.stats.get(3).statValueShort);
                            case 3:
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_3_title)).setText(leader.stats.get(2).statAbbreviation);
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_3_value)).setText(leader.stats.get(2).statValueShort);
                            case 2:
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_2_title)).setText(leader.stats.get(1).statAbbreviation);
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_2_value)).setText(leader.stats.get(1).statValueShort);
                            case 1:
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_1_title)).setText(leader.stats.get(0).statAbbreviation);
                                ((TextView) analyticsReportingCardView.findViewById(R.id.player_stat_1_value)).setText(leader.stats.get(0).statValueShort);
                            case 0:
                                break;
                        }

                        final ImageView imageView = analyticsReportingCardView.findViewById(R.id.player_image);

                        Glide.with(context)
                            .load(leader.imageUrl)
                            .into(imageView);

                        frame.addView(analyticsReportingCardView);

                        analyticsReportingCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = PlayerActivity.getIntent(context, playerId);
                                // context is cast to Activity to animate the player image as a
                                // shared element named "playerImage" into the player screen.
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(((Activity) context),
                                                analyticsReportingCardView.findViewById(R.id.player_image),"playerImage");

                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "PLAYER|" + playerId, Config.APP_ID);
                                i.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
                                if (leagueOverride != null) {
                                    i.putExtra("yinz actvity extra league param", leagueOverride);
                                }
                                activity.startActivity(i, options.toBundle());
                            }
                        });
                    }
                    holder.page_control.setNumberOfDots(data.leaders.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Returns the index of the first child whose left edge is at or right of the scroll window's
     * left edge and whose right edge, scaled by 0.75, is at or before the window's right edge, or
     * -1 if none. For example, in a window from 350 to 1350, a child at 0 fails, and a child at
     * 400 that is 400 wide passes (600 ≤ 1350), giving 1.
     */
    private int getVisibleView(ViewGroup viewGroup) {
        Rect scrollBounds = new Rect();

        ((HorizontalScrollView) viewGroup.getParent()).getDrawingRect(scrollBounds);

        //determines how much view should be on screen when considering the view selected
        float selectedThreshold = 0.75f;
        for(int i = 0; i < viewGroup.getChildCount(); i++){
            View child = viewGroup.getChildAt(i);

            float left = child.getX();
            float right = child.getWidth() + left;
            // The threshold scales the child's right-edge coordinate, not its width, so the test
            // grows looser for children further along the frame.
            float pixelsVisibleThreshold = right * selectedThreshold;

            if (scrollBounds.right >= pixelsVisibleThreshold && scrollBounds.left <= left) {

                return i;
            }
        }

        return -1;
    }
}
