/*
 * Supplies the pages of a ViewPager in one of two modes: a fixed array of card descriptors, or a
 * game stats mode whose page count depends on which league app is running. instantiateItem builds
 * each page, detaches it from any old parent, tags it with its position, adds it to the container
 * and reports its measured height to an optional listener. Stat pages in descriptor mode register
 * with the shared game stats cache. The first data that arrives is stored and triggers
 * notifyDataSetChanged, and because getItemPosition always answers POSITION_NONE, every page is
 * then rebuilt with that data. setPrimaryItem passes each primary position to the selection
 * listener.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.cards.View;
import com.belravel.nba.mobile.home.cards.creator.DriveCardCreator;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.home.cards.view_extension.RenderThirdPartyCard;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * ViewPager Adapter for games stats/pager views
 */

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate layouts, run Glide loads, hop to the UI thread and resolve links; it is also
     * the only field compared in equals and hashCode.
     */
    Activity context;
    /**
     * Set by the game stats constructor, or in descriptor mode filled by the first cache callback;
     * it stays null until then, so stat cards are first built without data.
     */
    GameStatsCardData gameStatsCardData;
    TeamData teamData;
    String resourceMajor;
    Card.ContentType contentType; // The type of content the ViewPager contains
    /**
     * One descriptor per page, indexed by pager position; used only in Views mode.
     */
    View[] views;
    /**
     * Optional; while null, measured page heights are computed but not reported.
     */
    private ChildHeightListener mHeightChangeListener;

    /**
     * Receives the measured height of each page right after it is added to the container.
     */
    public interface ChildHeightListener {
        void notifyChildHeight(int height);
    }

    /**
     * Dereferenced without a null check in setPrimaryItem, so every constructor caller must pass a
     * non-null listener.
     */
    SelectedItemListener listener;
    Handler mHandler = new Handler();

    /**
     * Only the third constructor sets this; when present its style supplies a fallback
     * accessibility text and the thumbnail title colour.
     */
    Card card;

    public interface SelectedItemListener {
        void onItemSelected(int position);
    }

    /**
     * Game stats mode: page count and page kinds come from the data and the running app, not from
     * descriptors.
     */
    public ViewPagerAdapter(GameStatsCardData gameStatsCardData, Activity context, SelectedItemListener listener, String resourceMajor) {
        this.gameStatsCardData = gameStatsCardData;
        this.context = context;
        this.listener = listener;
        this.resourceMajor = resourceMajor;
        this.contentType = Card.ContentType.GameStats;
    }

    /**
     * Descriptor mode without a card, so accessibility text falls back straight from the
     * descriptor to its internal name.
     */
    public ViewPagerAdapter(View[] views, Activity context, SelectedItemListener listener, String resourceMajor) {
        this.views = views;
        this.context = context;
        this.listener = listener;
        this.resourceMajor = resourceMajor;
        this.contentType = Card.ContentType.Views;
    }

    /**
     * Descriptor mode with a card whose style feeds accessibility text and title colour.
     */
    public ViewPagerAdapter(View[] views, Activity context, SelectedItemListener listener, String resourceMajor, final Card card) {
        this.views = views;
        this.context = context;
        this.listener = listener;
        this.resourceMajor = resourceMajor;
        this.contentType = Card.ContentType.Views;
        this.card = card;
    }

    /**
     * Pages instantiated before this is called do not report their height.
     */
    public void setChildHeightListener(ChildHeightListener listener) {
        this.mHeightChangeListener = listener;
    }

    /**
     * Builds the page for a position by content type and descriptor type, or an empty FrameLayout
     * when nothing matches, and returns the view itself as the page key checked by
     * isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DLog.v("in instantiateItem position = " + position);
        ViewGroup view = null;

        switch (contentType) {
            case Views:
                // Safe to index because getCount returns views.length in this mode.
                final View v = views[position];
                LayoutInflater inflater = LayoutInflater.from(context);

                switch (v.type) {
                    case GameMatchup:
                        DLog.v("viewType = GameMatchup");
                        // The callback acts only while no data is stored, so later updates for
                        // this or any other id are ignored; notifyDataSetChanged is posted through
                        // runOnUiThread so it runs on the main thread whichever thread the cache
                        // calls from.
                        Config.gameStatsCache.registerForGameStatsCallback(v.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData updatedData) {
                                DLog.v("in onGameStatsLoaded for id " + id);
                                if (ViewPagerAdapter.this.gameStatsCardData == null) {
                                    DLog.v("setting gameStatsCardData");
                                    ViewPagerAdapter.this.gameStatsCardData = updatedData;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewPagerAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        // Built from whatever data is stored now, possibly null; the rebuild
                        // triggered by the callback redraws it with loaded data.
                        view = CardCreator.getBoxCard(container, this.gameStatsCardData, context, resourceMajor);

                        break;
                    case ShotTracker:
                        // Same lazy-load pattern as GameMatchup: the first loaded data is kept and
                        // all pages are rebuilt.
                        Config.gameStatsCache.registerForGameStatsCallback(v.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData updatedData) {
                                if (ViewPagerAdapter.this.gameStatsCardData == null) {
                                    ViewPagerAdapter.this.gameStatsCardData = updatedData;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ViewPagerAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        view = CardCreator.getShotTrackerCard(container, this.gameStatsCardData, context, resourceMajor);
                        break;
                    case GameFlow:
                        // Same first-data-only registration, here for the game flow page.
                        Config.gameStatsCache.registerForGameStatsCallback(v.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData updatedData) {
                                if (ViewPagerAdapter.this.gameStatsCardData == null) {
                                    ViewPagerAdapter.this.gameStatsCardData = updatedData;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ViewPagerAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        view = CardCreator.getGameFlowCard(container, this.gameStatsCardData, context, resourceMajor);
                        break;
                    case Drive:
                        // Same first-data-only registration, here for the drive page.
                        Config.gameStatsCache.registerForGameStatsCallback(v.id, new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String id, GameStatsCardData updatedData) {
                                if (ViewPagerAdapter.this.gameStatsCardData == null) {
                                    ViewPagerAdapter.this.gameStatsCardData = updatedData;
                                    ViewPagerAdapter.this.context.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ViewPagerAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        // Requires the stored data to be a FootballStatsCardData or null, or the
                        // cast throws ClassCastException.
                        view = new DriveCardCreator().getDriveCard(container, (FootballStatsCardData) this.gameStatsCardData, context, resourceMajor);
                        break;
                    case Thumbnail:
                        // Inflated without attaching so the analytics fields and content can be
                        // set before the view is added.
                        view = (ViewGroup) inflater.inflate(R.layout.card_view_thumbnail, container, false);
                        // The layout root must be an AnalyticsReportingRelativeLayout; it reports
                        // under the adapter's major and the descriptor's analytics id with minor
                        // cleared.
                        AnalyticsReportingRelativeLayout layout = (AnalyticsReportingRelativeLayout) view;
                        layout.major = resourceMajor;
                        layout.typeMinor = v.analyticsId;
                        layout.minor = null;

                        ImageView cardCreatorImage = (ImageView) view.findViewById(R.id.card_view_image_thumb);
                        android.view.View cardImageGradient = view.findViewById(R.id.card_view_image_gradient);
                        TextView cardImageTitle = (TextView) view.findViewById(R.id.card_view_image_title);

                        // Fallback order: the descriptor's own text, then the card style's text,
                        // then the descriptor's internal name.
                        if (!TextUtils.isEmpty(v.accessibilityText)) {
                            cardCreatorImage.setContentDescription(v.accessibilityText);
                        } else if (this.card != null && this.card.getStyle() != null && !TextUtils.isEmpty(this.card.getStyle().getAccessibilityText())) {
                            cardCreatorImage.setContentDescription(this.card.getStyle().getAccessibilityText());
                        } else {
                            cardCreatorImage.setContentDescription(v.internalName);
                        }

                        // Glide loads asynchronously, so the image fills in after the page is
                        // already shown.
                        Glide.with(context).load(v.imageUrl).into(cardCreatorImage);

                        // Both overlays start hidden and are shown only when the descriptor has a
                        // non-empty title.
                        cardImageGradient.setVisibility(android.view.View.GONE);
                        cardImageTitle.setVisibility(android.view.View.GONE);

                        if (!TextUtils.isEmpty(v.title)) {

                            if (v.gradientEnabled) {
                                // Colours go from 0, which is fully transparent, to opaque black,
                                // darkening the image behind the title so it stays readable.
                                GradientDrawable g = new GradientDrawable();
                                g.setShape(GradientDrawable.RECTANGLE);
                                g.setColors(new int[]{0, Color.BLACK});
                                cardImageGradient.setBackground(g);
                                cardImageGradient.setVisibility(android.view.View.VISIBLE);
                            }

                            cardImageTitle.setText(v.title);
                            // Set the title's text color to match the card's style primary tint text color
                            if (this.card != null && this.card.getStyle() != null) {
                                cardImageTitle.setTextColor(this.card.getStyle().getCardPrimaryTintTextColor(context));
                            }

                            cardImageTitle.setVisibility(android.view.View.VISIBLE);
                        }

                        // Only links that YCUrl recognises as its own are acted on: a click event
                        // is logged, then the link is resolved with PUSH_TOP; clicks on other URLs
                        // do nothing.
                        view.setOnClickListener(v1 -> {
                            YCUrl url = new YCUrl(v.URL);
                            if (url.isYCLink()) {
                                //send insight
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, v.analyticsId, Config.APP_ID);
                                YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP);
                            }
                        });
                        if (!TextUtils.isEmpty(v.accessibilityText)) {
                            view.setContentDescription(v.accessibilityText);
                        } else if (this.card != null && this.card.getStyle() != null && !TextUtils.isEmpty(this.card.getStyle().getAccessibilityText())) {
                            view.setContentDescription(this.card.getStyle().getAccessibilityText());
                        } else {
                            view.setContentDescription(v.internalName);
                        }
                        // addView throws if the child already has a parent, so any existing parent
                        // is removed first.
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        container.addView(view);
                        break;
                    default:
                        // Every descriptor type without its own case, including Uber, uses the
                        // generic image page layout.
                        view = (ViewGroup) inflater.inflate(R.layout.card_view_image_page, container, false);
                        AnalyticsReportingRelativeLayout imageLayout = (AnalyticsReportingRelativeLayout) view;
                        imageLayout.major = resourceMajor;
                        imageLayout.typeMinor = v.analyticsId;
                        imageLayout.minor = null;

                        ImageView image = (ImageView) view.findViewById(R.id.card_view_image_thumb);

                        if (!TextUtils.isEmpty(v.accessibilityText)) {
                            image.setContentDescription(v.accessibilityText);
                        } else if (this.card != null && this.card.getStyle() != null && !TextUtils.isEmpty(this.card.getStyle().getAccessibilityText())) {
                            image.setContentDescription(this.card.getStyle().getAccessibilityText());
                        } else {
                            image.setContentDescription(v.internalName);
                        }

                        // Loads into the same image view found above, again asynchronously.
                        Glide.with(context).load(v.imageUrl).into((ImageView) view.findViewById(R.id.card_view_image_thumb));

                        // Only an exact empty string hides a field, so a null title or description
                        // takes the else branch; for example title "" with description "Recap"
                        // hides the title and shows "Recap".
                        if ("".equals(v.title) && "".equals(v.description)) {
                            android.view.View descriptionLayout = view.findViewById(R.id.text_fields);
                            descriptionLayout.setVisibility(android.view.View.GONE);
                        } else {
                            if ("".equals(v.title)) {
                                android.view.View title = view.findViewById(R.id.title);
                                title.setVisibility(android.view.View.GONE);
                            } else {
                                TextView title = (TextView) view.findViewById(R.id.title);
                                title.setText(v.title);
                            }
                            if ("".equals(v.description)) {
                                android.view.View description = view.findViewById(R.id.description);
                                description.setVisibility(android.view.View.GONE);
                            } else {
                                TextView description = (TextView) view.findViewById(R.id.description);
                                description.setText(v.description);
                            }
                        }
                        view.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(android.view.View clickedView) {
                                YCUrl url = new YCUrl(v.URL);
                                if (url.isYCLink()) {
                                    //send insight
                                    AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, v.analyticsId, Config.APP_ID);
                                    YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            }
                        });

                        // Uber pages are drawn by the application object only when it implements
                        // RenderThirdPartyCard; otherwise they stay as the generic image page.
                        if (v.type.equals(View.ViewType.Uber) && context.getApplicationContext() instanceof RenderThirdPartyCard) {
                            ((RenderThirdPartyCard) context.getApplicationContext()).drawCard(v, imageLayout);
                        }
                    break;
                }

                // Sets the page root's description with the same three-step fallback for every
                // descriptor type, including the stat cards.
                if (!TextUtils.isEmpty(v.accessibilityText)) {
                    view.setContentDescription(v.accessibilityText);
                } else if (this.card != null && this.card.getStyle() != null && !TextUtils.isEmpty(this.card.getStyle().getAccessibilityText())) {
                    view.setContentDescription(this.card.getStyle().getAccessibilityText());
                } else {
                    view.setContentDescription(v.internalName);
                }
                // The view is detached and added here, and the shared block below detaches and
                // adds it again, so in this mode a page reports its height twice.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                notifyHieghtChange(view);
                break;
            default:
                // Game stats mode needs data; without it no case runs and the page becomes the
                // empty FrameLayout.
                if (gameStatsCardData != null) {
                    switch (position) {
                        case 0:
                            view = CardCreator.getBoxCard(container, this.gameStatsCardData, context, resourceMajor);
                            break;
                        case 1:
                            // Position 1 depends on the app: NBA, WNBA and D-League show game
                            // flow, CFL and NFL show drives, and any other app leaves the view
                            // null.
                            if (Config.isNBAApp() || Config.isWNBAApp() || Config.isNBADLeagueApp())
                                view = CardCreator.getGameFlowCard(container, this.gameStatsCardData, context, resourceMajor);
                            else if (Config.isCFLApp() || Config.isNFLApp())
                                view = new DriveCardCreator().getDriveCard(container, (FootballStatsCardData) this.gameStatsCardData, context, resourceMajor);
                            break;
                        case 2:
                            view = CardCreator.getShotTrackerCard(container, this.gameStatsCardData, context, resourceMajor);
                            break;
                    }
                }
                break;
        }

        // Keeps the return value non-null so the pager always has a view to track and destroy.
        if (view == null) {
            view = new FrameLayout(context);
        }

        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Tags the page with its position so code holding only the view can find its index.
        view.setTag(position);

        container.addView(view);
        notifyHieghtChange(view);
        return view;
    }

    /**
     * Measures the page with no size limits and passes its natural height to the listener, if one
     * is set.
     */
    public void notifyHieghtChange(ViewGroup view) {

        // MeasureSpec.UNSPECIFIED used as a whole spec means size 0 in unspecified mode, so the
        // view picks its own width and height.
        view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();

        if (mHeightChangeListener != null)
            mHeightChangeListener.notifyChildHeight(height);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the view itself, so it is removed directly.
        container.removeView((android.view.View) object);
    }

    @Override
    public int getCount() {
        // Returns 0 for any content type other than Views and GameStats.
        int numViews = 0;
        switch (contentType) {
            case Views:
                // A null array gives zero pages rather than an exception.
                numViews = (views != null) ? views.length : 0;
                break;
            case GameStats:
                numViews = getGameStatsCount();
                break;
        }
        return numViews;
    }

    private int getGameStatsCount() {
        // Example: an NFL app with data gives 2 pages, built at positions 0 and 1 as box score and
        // drive; NHL gives 1, the box score only.
        if (gameStatsCardData != null) {
            if (Config.isNBAApp() || Config.isWNBAApp() || Config.isNBADLeagueApp()) {
                return 3;
            } else if (Config.isNHLApp()) {
                return 1;
            } else if (Config.isCFLApp() || Config.isNFLApp()) {
                return 2;
            }
        }

        // Reached when no data has been loaded yet or the app is none of the listed leagues.
        Log.d("ViewPagerAdapter", "Returning 0 items for GameStatsCount!");
        return 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Forwards each position the pager reports as primary, which can include the same position
        // more than once.
        listener.onItemSelected(position);
    }

    @Override
    public boolean isViewFromObject(android.view.View v, Object o) {
        // Matches because instantiateItem returns the page view itself as the key.
        return v == o;
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters are equal when they share the same Activity, whatever their mode, pages or
        // data.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ViewPagerAdapter other = (ViewPagerAdapter) obj;

        return context != null ? context.equals(other.context) : other.context == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the context, consistent with equals.
        return context != null ? context.hashCode() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so notifyDataSetChanged destroys and re-instantiates
        // all pages; this is how newly loaded stats replace cards built without data.
        return POSITION_NONE;
    }
}
