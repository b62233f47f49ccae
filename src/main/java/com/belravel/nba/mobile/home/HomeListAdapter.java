/*
 * Turns HomeRow models into the views of a mixed home-screen list: media items, schedule and score
 * rows, highlights, submenu tiles, inline ads and a team summary. getView switches on each row's
 * type to one builder, which reuses the recycled view or inflates a layout and binds fields
 * through the inherited format helper. Cached images are drawn at once; others are requested with
 * the shared handler and listener, passing the model or target view as data so the result can be
 * routed back. Tappable sub-views carry their model as tag and share onClick, which dispatches on
 * the tag's class.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the click listener for tickets, watch and submenu buttons and leader views; onClick
 * tells them apart by the class of the view's tag. The context, items, inflate and format members
 * used below are inherited from ArrayListAdapter.
 */
public class HomeListAdapter extends ArrayListAdapter<HomeRow> implements View.OnClickListener
{
    /**
     * Default callback for ThumbnailCache requests that have no callback of their own. The request
     * data is a MediaItem, ScheduleGame, ScoresGame, SubMenuEntry or badge ImageView, and it comes
     * back with the bitmap, which is how the listener can tell which row the image belongs to.
     */
    private ImageCache.ImageCacheListener imageListener;
    /**
     * Handler passed to every cache request made here; it stays null until setCacheListener runs.
     */
    private Handler handler;
    private BoxScoreTeam homeTeam, awayTeam;
    private HashMap<String, Bitmap> thumbMap;

    public HomeListAdapter(Context context, ArrayList<HomeRow> rows) {
        super(context, rows);
    }

    public void setTeams(BoxScoreTeam homeTeam, BoxScoreTeam awayTeam) {
         this.homeTeam = homeTeam;
         this.awayTeam = awayTeam;
    }

    /**
     * Supplies the callback and handler used by image requests. Call it before the list binds rows
     * whose images are not cached, or those requests get null for both.
     */
    public void setCacheListener(ImageCache.ImageCacheListener imageListener, Handler handler) {
        this.imageListener = imageListener;
        this.handler = handler;
    }

    /**
     * Returning false when Config.isNCAAApp or Config.isNRLApp is true tells the list to ask
     * isEnabled per position instead of treating every row as tappable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return !Config.isNCAAApp() && !Config.isNRLApp();
    }

    /**
     * On the schedule tab a row is tappable only when it holds a game whose box score is not
     * disabled and which is not a BYE; on every other tab all positions are enabled. The context
     * must be a HomeActivity, since it is cast to read the current tab id.
     */
    @Override
    public boolean isEnabled(int position) {
        if(((HomeActivity)context).getCurrentTabId().equals(HomeData.ListType.getId(HomeData.ListType.SCHEDULE)))
        {
            // The null checks run left to right, so a null row or a row without a game returns
            // false before any game field is read. Example: a game with disable_boxscore false and
            // type BYE still yields false.
            if((items.get(position) != null && items.get(position).game != null && !items.get(position).game.disable_boxscore)
                    && !items.get(position).game.type.equals(ScheduleGame.Type.BYE))
            {
                return true;
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    public void setThumbMap(HashMap<String, Bitmap> thumbMap) {
        this.thumbMap = thumbMap;
    }

    /**
     * Picks a builder by row type and returns the view it produced; a type with no case returns
     * the incoming view unchanged. Since getItemViewType gives each type its own ordinal, a
     * recycled view that reaches a builder should have come from that builder's layout.
     */
    @Override
    protected View getView(View v, HomeRow row, int pos)
    {
        switch(row.type)
        {
            case HEADER:
                v = getHeaderView(v, row);
                break;
            case NEWS:
                v = getNewsView(v, row);
                break;
            case NEWS_LG:
                v = getLargeNewsView(v, row);
                break;
            case PHOTOS:
                v = getPhotosView(v, row);
                break;
            case PHOTOS_LG:
                v = getLargePhotosView(v, row);
                break;
            case AUDIO:
                v = getAudioView(v, row);
                break;
            case AUDIO_LG:
                v = getLargeAudioView(v, row);
                break;
            case VIDEO:
                v = getVideoView(v, row);
                break;
            case VIDEO_LG:
                v = getLargeVideoView(v, row);
                break;
            case CAMERAS:
                v = getCamerasView(v);
                break;
            case REWIND:
                v = getRewindView(v, row);
                break;
            case SCHEDULE:
                // Schedule rows have three layouts chosen by build: Config.isNCAAApp first, then
                // any APP_ID containing "USAB", then the default layout, so the NCAA check wins if
                // both match.
                if(Config.isNCAAApp())
                {
                    v = getNCAAScheduleView(v,row);
                }
                else if(Config.APP_ID.contains("USAB"))
                {
                    v = getUSABScheduleView(v, row);
                }
                else
                {
                    v = getScheduleView(v,row);
                }
                break;
            case SUBMENU_ITEM:
                v = getSubmenuItemView(v, row);
                break;
            case HIGHLIGHT:
                v = getHighlightView(v,row);
                break;
            case NO_HIGLIGHTS:
                v = getNoHighlightsView(v,row);
                break;
            case AWAY_PLAY:
                v = getAwayPlayView(v, row);
                break;
            case HOME_PLAY:
                v = getHomePlayView(v, row);
                break;
            case NEUTRAL_PLAY:
                v = getNeutralPlayView(v, row);
                break;
            case PLAY_HEADER:
                v = getPlayHeaderView(v, row);
                break;
            case NO_PLAYS:
                v = getNoPlayView(v, row);
                break;
            case INLINE_AD:
                v = getInlineAdView(v, row);
                break;
            case SCORES_GAME:
                v = getScoresGameView(v, row);
                break;
            case TEAM_FEATURE:
                v = getTeamFeatureView(v, row);
                break;
        }
        return v;
    }

    /**
     * Binds an inline ad image and a click that logs an analytics event and opens the ad's
     * clickthrough target. The image is set straight from ThumbnailCache when cached; otherwise it
     * is fetched with its own callback.
     */
    private View getInlineAdView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.inline_ad, null);
        }
        ImageView image = (ImageView) vi.findViewById(R.id.ad_image);
        if(ThumbnailCache.containsImageForUrl(item.ad.image_url)) {
            setAdBitmap(context, image, ThumbnailCache.cachedImageForUrl(item.ad.image_url), item.ad);
        } else {
            // Captured in a final local so the callback sizes the bitmap with the ad that was
            // bound when the request was made.
            final AdsData.Ad ad = item.ad;
            ThumbnailCache.retreiveImage(handler, item.ad.image_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, Bitmap bmp, Object data) {
                    // The ImageView was passed as request data, so the callback draws into that
                    // exact view; it reads the bitmap back from the cache by URL rather than using
                    // the bmp argument.
                    ImageView adImageView = (ImageView) data;
                    if(adImageView != null) {
                        setAdBitmap(context, adImageView, ThumbnailCache.cachedImageForUrl(url), ad);
                    }
                }
            }, image);
        }

        // The row is stored as the tag and read back in the click handler, so a recycled view acts
        // on the row it was last bound to.
        vi.setTag(item);
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeRow row = (HomeRow)v.getTag();
                AnalyticsManager.registerInlineClickEvent(context.getResources().getString(R.string.analytics_res_major_home),
                        null, row.ad.id, context.getResources().getString(R.string.app_id));

                // An empty or null clickthrough URL makes the tap do nothing beyond the analytics
                // event logged above.
                if(!TextUtils.isEmpty(row.ad.clickthrough_url)) {
                    Intent intent;
                    if(row.ad.clickthrough_url.startsWith("http")) {
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("Web activity extra url", row.ad.clickthrough_url);
                        intent.putExtra("Web activity extra title", row.ad.title);
                        intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                        intent.putExtra("Web activity extra analytics minor res", row.ad.id);
                    } else {
                        // DO_NOT_LAUNCH makes the resolver only build the intent, so the single
                        // startActivity below launches the target in both branches.
                        YCUrlResolver ycUrlResolver = YCUrlResolver.get();
                        intent = ycUrlResolver.intentForUrl(row.ad.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }

                    context.startActivity(intent);
                }
            }
        });
        return vi;
    }

    /**
     * Inflates the play header layout once and binds no row data, so every play header looks the
     * same.
     */
    private View getPlayHeaderView(View v,final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.plays_activity_list_title, null);
        return v;
    }

    /**
     * Draws the ad bitmap either at a fixed height or at full width and reports whether the result
     * has a positive width and height.
     */
    private boolean setAdBitmap(Context context, ImageView image, Bitmap bitmap, AdsData.Ad ad) {
        ImageFormatter.ImageSpecs imageSpecs;
        // The fixed-height path needs both an AdService major version of at least 1.5 and a height
        // on the ad; ad.height is in dips, converted to pixels, and the bitmap is center-cropped.
        // With version 1.4, or no height, the image is sized to full width instead.
        if(AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()) {
            imageSpecs = ImageFormatter.setImageWithHeight(context, bitmap, image, UiUtils.pixelsFromDips(ad.height, context), ImageView.ScaleType.CENTER_CROP);
        } else {
            imageSpecs = ImageFormatter.setFullWidthImage(bitmap, image, context);
        }
        // False when either dimension came out as zero, for example a width of 320 with a height
        // of 0.
        return imageSpecs.width > 0 && imageSpecs.height > 0;
    }

    /**
     * The click listener is set on every bind, so a recycled rewind row keeps a working tap that
     * resolves the fixed rewind feature URL.
     */
    private View getRewindView(View v,final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.highlight_row_rewind, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YCUrlResolver resolver = YCUrlResolver.get();
                resolver.resolveUrl(new YCUrl("yc://feature/CAMS_LIVE?path=/Live/Cameras/Rewind&title=REWIND"), context);
            }
        });
        return v;
    }


    /**
     * Shows a submenu tile: a title, an image from one of three sources, and a button whose tag is
     * the SubMenuEntry so onClick can resolve its url.
     */
    private View getSubmenuItemView(View vi, final HomeRow item)
    {
        if(vi == null)
            vi = inflate.inflate(R.layout.submenu_image_item_view, null);

        ImageView itemImage = (ImageView) vi.findViewById(R.id.submenu_item_image);


        // The row view's tag is the entry title; the click target is the inner button, which is
        // tagged separately below.
        vi.setTag(item.menuEntry.title);


        format.formatTextView(vi, R.id.submenu_item_title, item.menuEntry.title);

        // A non-empty background image URL, when the image view exists, is loaded by Picasso and
        // takes priority over the icon; the icon is used from the cache when present, else
        // requested.
        if(!TextUtils.isEmpty(item.menuEntry.backgroundImageUrl) &&itemImage!=null)
        {
            Picasso.get().load(item.menuEntry.backgroundImageUrl).into(itemImage);
        }
        else if(ThumbnailCache.containsImageForUrl(item.menuEntry.icon_uri))
            format.formatImageView(vi, R.id.submenu_item_image, ThumbnailCache.cachedImageForUrl(item.menuEntry.icon_uri));

        else
        {
            ((ImageView)vi.findViewById(R.id.submenu_item_image)).setImageBitmap(null);
            // The image is cleared just above so a recycled tile does not show a previous entry's
            // picture while this icon loads; the entry is the request data.
            ThumbnailCache.retreiveImage(handler, item.menuEntry.icon_uri, imageListener, item.menuEntry);
        }

        View button = vi.findViewById(R.id.submenu_item_button);
        button.setTag(item.menuEntry);
        button.setOnClickListener(this);

        return vi;
    }

    /**
     * Binds only the opponent and venue; no logos, tickets button or row tag are set for this
     * layout.
     */
    private View getUSABScheduleView(View view, final HomeRow item) {
        if (view == null) {
            view = inflate.inflate(R.layout.usab_schedule_item_view, null);
        }
        format.formatTextView(view, R.id.schedule_item_desc, item.game.opponent);
        format.formatTextView(view, R.id.schedule_item_venue, item.game.venue);

        return view;
    }

    /**
     * Builds a two-team schedule row with logos, times, records or scores and an optional tickets
     * button, or a blanked BYE row.
     */
    private View getScheduleView(View vi, final HomeRow item)
    {
        if(vi == null)
            vi = inflate.inflate(R.layout.schedule_item_view, null);
        if(item.game.type!= ScheduleGame.Type.BYE)
        {
            // Resets the divider text because a recycled view may still carry the bye text set in
            // the BYE branch below.
            TextView divider = (TextView)vi.findViewById(R.id.schedule_item_logo_divider);
            if(divider != null) {
                divider.setText(R.string.box_score_middle_text);
            }
            String leftTeamName, leftTeamRecord, rightTeamName, rightTeamRecord;
            String leftTeamLogoUrl, rightTeamLogoUrl;
            // For a home game the opponent is placed on the left and this team on the right, and
            // for an away game the reverse, so the left side is always the away team. Example:
            // home true puts opponent and opponentRecord left, team.name and team.record right.
            if (item.game.home)
            {
                leftTeamName = item.game.opponent;
                leftTeamRecord = item.game.opponentRecord;
                leftTeamLogoUrl = LogoFactory.logoUrl(item.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

                rightTeamName = item.team.name;
                rightTeamRecord = item.team.record;
                rightTeamLogoUrl = LogoFactory.logoUrl(item.team.triCode, LogoFactory.BackgroundType.LIGHT);
            }
            else
            {
                leftTeamName = item.team.name;
                leftTeamRecord = item.team.record;
                leftTeamLogoUrl = LogoFactory.logoUrl(item.team.triCode, LogoFactory.BackgroundType.LIGHT);

                rightTeamName = item.game.opponent;
                rightTeamRecord = item.game.opponentRecord;
                rightTeamLogoUrl = LogoFactory.logoUrl(item.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
            }


            format.formatTextView(vi, R.id.schedule_item_left_team, leftTeamName);
            format.formatTextView(vi, R.id.schedule_item_left_time, item.game.date_formatted);
            format.formatTextView(vi, R.id.schedule_item_left_tv, item.game.broadcasts, true);


            format.formatTextView(vi, R.id.schedule_item_right_team, rightTeamName);

            // A scheduled game shows records and its start time and hides the score fields; any
            // other type shows scores and the game state string and hides the records.
            if(item.game.type == ScheduleGame.Type.SCHEDULED)
            {
                format.formatTextView(vi, R.id.schedule_item_left_team_record, leftTeamRecord, true);
                format.formatTextView(vi, R.id.schedule_item_right_team_record, rightTeamRecord, true);
                format.formatTextView(vi, R.id.schedule_item_right_time, item.game.time);

                vi.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
                vi.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
            }
            else
            {
                // awayScore goes left and homeScore right, matching the away-on-the-left placement
                // chosen above.
                format.formatTextView(vi, R.id.schedule_item_left_team_score, item.game.awayScore, true);
                format.formatTextView(vi, R.id.schedule_item_right_team_score, item.game.homeScore, true);
                format.formatTextView(vi, R.id.schedule_item_right_time, item.game.gameStateString);

                vi.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
                vi.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
            }

            // A logo not yet cached is hidden with INVISIBLE, which keeps its space so the row
            // does not shift when the image arrives; the game is the request data.
            if(ThumbnailCache.containsImageForUrl(leftTeamLogoUrl))
                format.formatImageView(vi, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftTeamLogoUrl));
            else
            {
                format.setViewVisibility(vi, R.id.schedule_item_logo_left, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, leftTeamLogoUrl , imageListener, item.game);

            }

            if(ThumbnailCache.containsImageForUrl(rightTeamLogoUrl))
                format.formatImageView(vi, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightTeamLogoUrl));
            else
            {
                format.setViewVisibility(vi, R.id.schedule_item_logo_right, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, rightTeamLogoUrl, imageListener, item.game);
            }

            // The button is tagged with the ScheduleGame, which routes its click to the tickets
            // branch of onClick.
            FontButton tixBtn = (FontButton) vi.findViewById(R.id.tickets_button);

            if(item.game.has_tickets_link)
            {
                tixBtn.setText(item.game.tickets_label);
                tixBtn.setOnClickListener(this);
                tixBtn.setTag(item.game);
                tixBtn.setVisibility(View.VISIBLE);
            }
            else
                tixBtn.setVisibility(View.GONE);

            // The row tag is the game id, replacing any tag from an earlier use of the view.
            vi.setTag(item.game.id);
        }
        else
        {
            // For a BYE the whole row is blanked recursively, then the tickets button is hidden
            // and the divider reused to show the bye text at 45sp.
            if(vi instanceof  ViewGroup)
            {
                emptyViewGroup((ViewGroup)vi);
            }
            format.setViewVisibility(vi, R.id.tickets_button, View.GONE);
            TextView divider = ((TextView)vi.findViewById(R.id.schedule_item_logo_divider));
            if(divider != null) {
                divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                divider.setText(R.string.bye);
            }
        }



        return vi;
    }

    /**
     * Recursively clears every ImageView drawable and TextView text under the group, leaving
     * visibility and layout untouched. Buttons are TextView subclasses, so their labels are
     * cleared too.
     */
    private void emptyViewGroup(ViewGroup vg)
    {
        for(int i=0; i<vg.getChildCount(); i++)
        {
            View v = vg.getChildAt(i);
            // The ViewGroup test comes first so containers are descended into rather than skipped.
            if(v instanceof  ViewGroup)
                emptyViewGroup((ViewGroup)v);
            else if(v instanceof ImageView)
                ((ImageView)v).setImageDrawable(null);
            else if(v instanceof TextView)
                ((TextView)v).setText("");
        }
    }


    /**
     * Builds the NCAA schedule row: venue, opponent, sport, a time or result, an optional opponent
     * logo and a tickets button.
     */
    private View getNCAAScheduleView(View vi, final HomeRow item) {
        if(vi == null)
            vi = inflate.inflate(R.layout.ncaa_schedule_item_view, null);

        format.formatTextView(vi, R.id.ncaa_schedule_item_location, item.game.venue);

        // Only away games with a non-empty opponent get the "@ " prefix. Example: home false and
        // opponent "Tech" shows "@ Tech"; an empty opponent shows as empty either way.
        if (item.game.home || item.game.opponent.isEmpty())
        {
            format.formatTextView(vi, R.id.ncaa_schedule_item_opponent, item.game.opponent);

        }
        else
        {
            format.formatTextView(vi, R.id.ncaa_schedule_item_opponent, "@ "+item.game.opponent);
        }
        format.formatTextView(vi, R.id.ncaa_schedule_item_sport, item.game.sport);
        // A scheduled game shows tBAText when isTBA is set, otherwise time_formatted; games of any
        // other type show their result.
        if(item.game.type == ScheduleGame.Type.SCHEDULED)
        {
            if(item.game.isTBA)
            {
                format.formatTextView(vi, R.id.ncaa_schedule_item_score_time, item.game.tBAText);
            }
            else{
                format.formatTextView(vi, R.id.ncaa_schedule_item_score_time, item.game.time_formatted);
            }
        }
        else
        {
            format.formatTextView(vi, R.id.ncaa_schedule_item_score_time, item.game.result);
        }

        // A null or empty logo URL removes the logo with GONE; a URL not yet cached hides it with
        // INVISIBLE until the request, which carries the game, completes.
        if(!"".equals(item.game.opponentLogoUrl) && item.game.opponentLogoUrl != null)
        {
            if(ThumbnailCache.containsImageForUrl(item.game.opponentLogoUrl))
                format.formatImageView(vi, R.id.ncaa_schedule_item_logo, ThumbnailCache.cachedImageForUrl(item.game.opponentLogoUrl));
            else
            {
                format.setViewVisibility(vi, R.id.ncaa_schedule_item_logo, View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, item.game.opponentLogoUrl, imageListener, item.game);
            }
        }
        else
        {
            format.setViewVisibility(vi, R.id.ncaa_schedule_item_logo, View.GONE);
        }

        FontButton tixBtn = (FontButton) vi.findViewById(R.id.tickets_button);

        if(item.game.has_tickets_link)
        {
            tixBtn.setText(item.game.tickets_label);
            tixBtn.setOnClickListener(this);
            tixBtn.setTag(item.game);
            tixBtn.setVisibility(View.VISIBLE);
        }
        else
            tixBtn.setVisibility(View.GONE);
        vi.setTag(item.game.id);
        return vi;
    }

    /**
     * Builds a scores row: away team on the left, home team on the right, time or scores by game
     * state, team logos, and a watch button when the game has media or button items.
     */
    private View getScoresGameView(View vi, final HomeRow item)
    {
        if(vi == null)
            vi = inflate.inflate(R.layout.scores_item_view, null);

        format.formatTextView(vi, R.id.schedule_item_left_team, item.scoresGame.away_team.name);

        DLog.v("TIME = "+item.scoresGame.date_formatted);
        format.formatTextView(vi, R.id.schedule_item_left_time, item.scoresGame.date_formatted);

        format.formatTextView(vi, R.id.schedule_item_right_team, item.scoresGame.home_team.name);

        // PREVIEW shows time_formatted; every other state shows state_string.
        if(item.scoresGame.state == ScoresGame.GameState.PREVIEW)
        {
            format.formatTextView(vi, R.id.schedule_item_right_time, item.scoresGame.time_formatted);
        }
        else
        {
            format.formatTextView(vi, R.id.schedule_item_right_time, item.scoresGame.state_string);
        }

        // The TV line is hidden for every scores row.
        vi.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        if(item.scoresGame.state == ScoresGame.GameState.PREVIEW)
        {
            format.formatTextView(vi, R.id.schedule_item_right_team_record, item.scoresGame.home_team.record, true);
            format.formatTextView(vi, R.id.schedule_item_left_team_record, item.scoresGame.away_team.record, true);
            format.formatTextView(vi, R.id.schedule_item_right_time, item.scoresGame.time_formatted);

            vi.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
            vi.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
        }
        else
        {
            format.formatTextView(vi, R.id.schedule_item_left_team_score, item.scoresGame.away_team.score, true);
            format.formatTextView(vi, R.id.schedule_item_right_team_score, item.scoresGame.home_team.score, true);
            format.formatTextView(vi, R.id.schedule_item_right_time, item.scoresGame.state_string);

            vi.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
            vi.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
        }

        // When Config.isNRLApp or Config.isNBLApp is true the divider between the teams reads "v".
        if(Config.isNRLApp() || Config.isNBLApp())
        {
            format.formatTextView(vi, R.id.schedule_item_logo_divider, "v");
        }

        // Config.isBigEastApp takes the logo URL straight from the team; other builds derive it
        // from the team tri code with LogoFactory.
        String awayLogoUrl;
        if(Config.isBigEastApp()) {
            awayLogoUrl = item.scoresGame.away_team.logoUrl;
        } else {
            awayLogoUrl = LogoFactory.logoUrl(item.scoresGame.away_team.triCode, LogoFactory.BackgroundType.LIGHT);
        }

        if(ThumbnailCache.containsImageForUrl(awayLogoUrl))
            format.formatImageView(vi, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
        else
        {
            format.setViewVisibility(vi, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, awayLogoUrl, imageListener, item.scoresGame);
        }

        String homeLogoUrl;
        if(Config.isBigEastApp()) {
            homeLogoUrl = item.scoresGame.home_team.logoUrl;
        } else {
            homeLogoUrl = LogoFactory.logoUrl(item.scoresGame.home_team.triCode, LogoFactory.BackgroundType.LIGHT);
        }

        if(ThumbnailCache.containsImageForUrl(homeLogoUrl))
            format.formatImageView(vi, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
        else
        {
            format.setViewVisibility(vi, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler,homeLogoUrl , imageListener, item.scoresGame);
        }

        View watchBtn = vi.findViewById(R.id.watch_button);

        // Show the button if either media or button items is non-empty
        if((item.scoresGame.gameMedia != null && !item.scoresGame.gameMedia.isEmpty()) || (item.scoresGame.gameButtons != null && !item.scoresGame.gameButtons.isEmpty()))
        {
            // Without button items the first media item is used
            boolean seasonPassUsed = (item.scoresGame.gameButtons == null || item.scoresGame.gameButtons.isEmpty());

            // The button is tagged with the ScoresGame, so onClick plays the first media item or,
            // without media, resolves the first button's ycUrl.
            watchBtn.setOnClickListener(this);
            watchBtn.setTag(item.scoresGame);
            watchBtn.setVisibility(View.VISIBLE);

            // Here there are no button items, and since the visibility test above passed,
            // gameMedia has at least one entry, so get(0) is in range.
            if(seasonPassUsed) {
                MediaItem vod = item.scoresGame.gameMedia.get(0);
                format.formatTextView(vi, R.id.watch_button_label, vod.title);

                // Only Config.isBigEastApp shows the media thumbnail on the right logo, fetched
                // with a callback that draws into the ImageView passed as request data.
                if(Config.isBigEastApp()) {
                    if(vod.thumbUrl != null) {
                        if (ThumbnailCache.containsImageForUrl(vod.thumbUrl)) {
                            format.formatImageView(vi, R.id.watch_button_logo_right, ThumbnailCache.cachedImageForUrl(vod.thumbUrl));
                        } else {
                            ThumbnailCache.retreiveImage(handler, vod.thumbUrl, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String url, Bitmap bitmap, Object data) {
                                    if (data instanceof ImageView) {
                                        ImageView iv = (ImageView) data;
                                        format.formatImageView(iv, bitmap);
                                    }
                                }
                            },  vi.findViewById(R.id.watch_button_logo_right));
                        }
                    }

                    format.setViewVisibility(vi, R.id.watch_button_logo_left, View.GONE);
                }
            } else {
                // With button items present the label comes from the first button, even when media
                // also exists.
                format.formatTextView(vi, R.id.watch_button_label, item.scoresGame.gameButtons.get(0).title);
            }

            // Runs after the label steps of both branches. The NBL build shows a video icon on the
            // left, hides the right logo and colors the label with team_primary.
            if(Config.isNBLApp())
            {
                ImageView imgView = (ImageView) vi.findViewById(R.id.watch_button_logo_left);

                Drawable d = context.getResources().getDrawable(R.drawable.icon_video);

                imgView.setImageDrawable(d);
                imgView.setVisibility(View.VISIBLE);

                format.setViewVisibility(vi, R.id.watch_button_logo_right, View.GONE);

                TextView txt = (TextView)vi.findViewById(R.id.watch_button_label);
                txt.setTextColor(context.getResources().getColor(com.alletec.storyteller.R.color.team_primary));
            }
            else
            {
                // Other builds look up a drawable named "youtube" by name; an id of 0 means none
                // exists and the right logo is hidden. Where it exists it replaces any cached
                // thumbnail set above on that same view.
                int id = ResourceCache.retrieveDrawableResourceId(context, "youtube");
                ImageView logoRight = (ImageView) vi.findViewById(R.id.watch_button_logo_right);

                if(id > 0) {
                    logoRight.setImageDrawable(context.getResources().getDrawable(id));
                    logoRight.setVisibility(View.VISIBLE);
                } else {
                    logoRight.setVisibility(View.GONE);
                }

                format.setViewVisibility(vi, R.id.watch_button_logo_left, View.GONE);
            }
        }
        else
        {
            watchBtn.setVisibility(View.GONE);
        }

        // The row tag is the game id; the watch button keeps its own ScoresGame tag.
        vi.setTag(item.scoresGame.game_id);

        return vi;
    }

    /**
     * Config.isNRLApp picks a different layout with its own view ids, and both the inflate and the
     * binding test the same flag so the ids match the layout.
     */
    private View getHighlightView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            if(!Config.isNRLApp())
                vi = inflate.inflate(R.layout.home_highlight_row, null);
            else
                vi = inflate.inflate(R.layout.highlight_item_view, null);
        }

        if(!Config.isNRLApp())
        {
            format.formatTextView(vi, R.id.home_highlight_row_description, item.highlight.description);
            format.formatTextView(vi, R.id.home_highlight_row_title, item.highlight.title);

            format.formatImageView(vi, R.id.home_highlight_row_thumb, HighlightAdapter.iconForType(item.highlight.type));

        }
        else
        {

            format.formatTextView(vi, R.id.highlight_item_description, item.highlight.description);
            format.formatTextView(vi, R.id.highlight_item_title, item.highlight.title);

            format.formatImageView(vi, R.id.highlight_icon, HighlightAdapter.iconForType(item.highlight.type));

        }

        return vi;
    }

    /**
     * Shows the unavailable message and an optional sponsor image loaded by Picasso; an empty or
     * null image URL hides the sponsor.
     */
    private View getNoHighlightsView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.highlight_row_no_highlights, null);
        }

        ((TextView)vi.findViewById(R.id.no_highlights_text)).setText(item.unavailableText);

        ImageView sponsor = (ImageView) vi.findViewById(R.id.no_highlights_sponsor);

        if(TextUtils.isEmpty(item.unavailableImageUrl))
        {
            sponsor.setVisibility(View.GONE);
        }
        else
        {
            Picasso.get().load(item.unavailableImageUrl).into(sponsor);
            sponsor.setVisibility(View.VISIBLE);
        }

        return vi;
    }

    /**
     * The top_crop_image flag picks which layout is inflated; binding is shared with the other
     * large rows through formatLargeMediaView.
     */
    private View getLargeNewsView(View vi, final HomeRow item)
    {
        int layoutId = item.top_crop_image ? R.layout.news_item_view_large_top_crop : R.layout.news_item_view_large;
        if(vi == null)
        {
            vi = inflate.inflate(layoutId, null);
        }

        return formatLargeMediaView(vi, item);
    }

    private View getLargeVideoView(View vi, final HomeRow item)
    {
        int layoutId = item.top_crop_image ? R.layout.video_item_view_large_top_crop : R.layout.video_item_view_large;
        if(vi == null)
        {
            vi = inflate.inflate(layoutId, null);
        }
        return formatLargeMediaView(vi, item);
    }

    private View getLargePhotosView(View vi, final HomeRow item)
    {
        int layoutId = item.top_crop_image ? R.layout.photos_item_view_large_top_crop : R.layout.photos_item_view_large;
        if(vi == null)
        {
            vi = inflate.inflate(layoutId, null);
        }
        return formatLargeMediaView(vi, item);
    }

    private View getLargeAudioView(View vi, final HomeRow item)
    {
        int layoutId = item.top_crop_image ? R.layout.audio_item_view_large_top_crop : R.layout.audio_item_view_large;
        if(vi == null)
        {
            vi = inflate.inflate(layoutId, null);
        }
        return formatLargeMediaView(vi, item);
    }

    /**
     * Shared binder for the four large media rows: title, time, feature image, live badges,
     * exclusive carrier badge and sponsor badge.
     */
    private View formatLargeMediaView(View vi, final HomeRow item)
    {
        // The media id is the row tag.
        vi.setTag(item.mediaItem.id);

        // With wide thumbnails enabled the media frame's height is overridden from a dimen; the
        // cast requires that view's layout params to be FrameLayout.LayoutParams.
        if(MediaActivity.USE_WIDE_THUMBNAILS) {
            FrameLayout mediaItemLayout = (FrameLayout) vi.findViewById(R.id.media_item_layout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaItemLayout.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.media_item_large_height_wide);
            mediaItemLayout.setLayoutParams(params);
        }

        format.formatTextView(vi, R.id.media_item_title, item.mediaItem.title);
        format.formatTextView(vi, R.id.media_item_date, item.mediaItem.time_formatted);

        // Large rows use featureImageUrl, unlike the small rows' thumbUrl. Until it arrives a
        // generic bitmap for the media type fills the slot, and the MediaItem is the request data.
        if(ThumbnailCache.containsImageForUrl(item.mediaItem.featureImageUrl))
        {
            format.formatImageView(vi, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(item.mediaItem.featureImageUrl), true);
        }
        else
        {
            format.formatImageView(vi, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, item.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, item.mediaItem.featureImageUrl, imageListener, item.mediaItem);
        }

        // if this media is live now, show the active live badge
        if(item.mediaItem.live_now)
        {
            // The two live badges are exclusive: live_now shows only the active badge, and
            // live_event without live_now shows only the plain badge. Example: live_event true and
            // live_now true shows just the active badge.
            format.setViewVisibility(vi, R.id.media_item_icon_live_active, View.VISIBLE);
        }

        else format.setViewVisibility(vi, R.id.media_item_icon_live_active, View.GONE);

        if(item.mediaItem.live_event && !item.mediaItem.live_now)
        {
            // if this media is a live event but not live now, show the plain live badge

            format.setViewVisibility(vi, R.id.media_item_icon_live, View.VISIBLE);
        }
        else format.setViewVisibility(vi, R.id.media_item_icon_live, View.GONE);

        // Exclusive carrier badge
        ImageView carrierBadge = (ImageView) vi.findViewById(R.id.media_item_exclusive_carrier_badge);
        // The carrier badge shows only when Config.EXCLUSIVE_CARRIER_ENABLED is on and the item is
        // exclusive; an uncached badge is requested with the badge view itself as data, and its
        // visibility is left as it was until then.
        if ( Config.EXCLUSIVE_CARRIER_ENABLED ) {
            if(item.mediaItem.exclusive) {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
                    format.formatImageView(carrierBadge,
                            ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)
                    );
                    format.setViewVisibility(carrierBadge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                } else {
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, carrierBadge);
                }
            } else{

                format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        } else {
            format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        // Show sponsor badge
        ImageView sponsorBadge = (ImageView) vi.findViewById(R.id.media_item_sponsor_badge);
        // A null or empty sponsorUrl hides the badge, which keeps a recycled row from showing an
        // earlier item's sponsor.
        if(item.mediaItem.sponsorUrl != null) {
            if (!(item.mediaItem.sponsorUrl.isEmpty())) {
                // In-market sponsor ads need the market status to be known and the user to be in
                // market before the badge is drawn.
                if (item.mediaItem.inMarketAd) {
                    // Only show for in-market ads if the market status is known and the user is in market
                    if(YinzMenuActivity.marketStatusKnown() && YinzMenuActivity.inMarket()) {
                        // Marks the model as showing its sponsor; the flag is set on the MediaItem
                        // itself, not on the view, and is set before the image is ready.
                        item.mediaItem.showingSponsor = true;
                        if (ThumbnailCache.containsImageForUrl(item.mediaItem.sponsorUrl)) {
                            format.formatImageView(sponsorBadge, ThumbnailCache.cachedImageForUrl(item.mediaItem.sponsorUrl));
                            format.setViewVisibility(sponsorBadge, R.id.media_item_sponsor_badge, View.VISIBLE);
                        } else {
                            ThumbnailCache.retreiveImage(handler, item.mediaItem.sponsorUrl, imageListener, sponsorBadge);
                        }
                    }
                } else {
                    // Otherwise, just show the sponsor
                    item.mediaItem.showingSponsor = true;
                    if (ThumbnailCache.containsImageForUrl(item.mediaItem.sponsorUrl)) {
                        format.formatImageView(sponsorBadge, ThumbnailCache.cachedImageForUrl(item.mediaItem.sponsorUrl));
                        format.setViewVisibility(sponsorBadge, R.id.media_item_sponsor_badge, View.VISIBLE);
                    } else {
                        ThumbnailCache.retreiveImage(handler, item.mediaItem.sponsorUrl, imageListener, sponsorBadge);
                    }
                }
            } else {
                format.setViewVisibility(vi, R.id.media_item_sponsor_badge, View.GONE);
            }
        } else {// Hide any previous sponsor
            format.setViewVisibility(vi, R.id.media_item_sponsor_badge, View.GONE);
        }

        return vi;
    }

    /**
     * Small news row: title and thumbnail only, using thumbUrl with a generic icon for the media
     * type as placeholder while it loads.
     */
    private View getNewsView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.news_item_view, null);
        }
        vi.setTag(item.mediaItem.id);

        format.formatTextView(vi, R.id.media_item_title, item.mediaItem.title);

        if(ThumbnailCache.containsImageForUrl(item.mediaItem.thumbUrl))
            format.formatImageView(vi, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(item.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(vi, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, item.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, item.mediaItem.thumbUrl, imageListener, item.mediaItem);
        }

        return vi;
    }

    private View getVideoView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.video_item_view, null);
        }
        vi.setTag(item.mediaItem.id);

        format.formatTextView(vi, R.id.media_item_title, item.mediaItem.title);
        // date_formatted and time_formatted are joined by a single space into one date line.
        format.formatTextView(vi, R.id.media_item_date, item.mediaItem.date_formatted + " " + item.mediaItem.time_formatted);

        // Unlike the large rows, both live badges may show together here, and INVISIBLE keeps
        // their space in the layout when they are off.
        format.setViewVisibility(vi.findViewById(R.id.media_item_icon_live), (item.mediaItem.live_event ? View.VISIBLE : View.INVISIBLE) );
        format.setViewVisibility(vi.findViewById(R.id.media_item_icon_live_active), (item.mediaItem.live_now ? View.VISIBLE : View.INVISIBLE));

        if(ThumbnailCache.containsImageForUrl(item.mediaItem.thumbUrl))
            format.formatImageView(vi, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(item.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(vi, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, item.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, item.mediaItem.thumbUrl, imageListener, item.mediaItem);
        }

        // Exclusive carrier badge
        ImageView carrierBadge = (ImageView) vi.findViewById(R.id.media_item_exclusive_carrier_badge);
        if ( Config.EXCLUSIVE_CARRIER_ENABLED ) {
            if(item.mediaItem.exclusive) {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
                    format.formatImageView(carrierBadge,
                            ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)
                    );
                    format.setViewVisibility(carrierBadge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                } else {
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, carrierBadge);
                }
            } else{

                format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        } else {
            format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        return vi;
    }


    /**
     * Same binding as the small video row, on the audio layout: title, date and time, live badges,
     * thumbnail and carrier badge.
     */
    private View getAudioView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.audio_item_view, null);
        }
        vi.setTag(item.mediaItem.id);

        format.formatTextView(vi, R.id.media_item_title, item.mediaItem.title);
        format.formatTextView(vi, R.id.media_item_date, item.mediaItem.date_formatted + " " + item.mediaItem.time_formatted);

        format.setViewVisibility(vi.findViewById(R.id.media_item_icon_live), (item.mediaItem.live_event ? View.VISIBLE : View.INVISIBLE) );
        format.setViewVisibility(vi.findViewById(R.id.media_item_icon_live_active), (item.mediaItem.live_now ? View.VISIBLE : View.INVISIBLE));

        if(ThumbnailCache.containsImageForUrl(item.mediaItem.thumbUrl))
            format.formatImageView(vi, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(item.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(vi, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, item.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, item.mediaItem.thumbUrl, imageListener, item.mediaItem);
        }

        // Exclusive carrier badge
        ImageView carrierBadge = (ImageView) vi.findViewById(R.id.media_item_exclusive_carrier_badge);
        if ( Config.EXCLUSIVE_CARRIER_ENABLED ) {
            if(item.mediaItem.exclusive) {
                if(ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
                    format.formatImageView(carrierBadge,
                        ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)
                    );
                    format.setViewVisibility(carrierBadge, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
                } else {
                    ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, carrierBadge);
                }
            } else{

                format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
            }
        } else {
           format.setViewVisibility(vi, R.id.media_item_exclusive_carrier_badge, View.GONE);
        }

        return vi;
    }

    /**
     * Photos row: title, date and time, and thumbnail, with no live or carrier badges.
     */
    private View getPhotosView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.photos_item_view, null);
        }
        vi.setTag(item.mediaItem.id);

        format.formatTextView(vi, R.id.media_item_title, item.mediaItem.title);
        format.formatTextView(vi, R.id.media_item_date, item.mediaItem.date_formatted + " " + item.mediaItem.time_formatted);

        if(ThumbnailCache.containsImageForUrl(item.mediaItem.thumbUrl))
            format.formatImageView(vi, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(item.mediaItem.thumbUrl));
        else
        {
            format.formatImageView(vi, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, item.mediaItem.type));
            ThumbnailCache.retreiveImage(handler, item.mediaItem.thumbUrl, imageListener, item.mediaItem);
        }

        return vi;
    }

    /**
     * Reuses the team screen layout as a home row, hiding the team name, division and logo and
     * rebuilding its buttons, last games, standings and leaders from teamData on each bind.
     */
    private View getTeamFeatureView(View view, final HomeRow item) {
        if(view == null)
        {
            view = inflate.inflate(R.layout.team_activity, null);
        }

        // Hide the team name, division and logo on the home list.
        View layout = view.findViewById(R.id.team_stats_team_name);
        layout.setVisibility(View.GONE);
        layout = view.findViewById(R.id.team_stats_team_division);
        layout.setVisibility(View.GONE);
        layout = view.findViewById(R.id.team_logo);
        layout.setVisibility(View.GONE);

        ViewGroup buttons = (ViewGroup) view.findViewById(R.id.team_activity_button_layout);
        // Cleared first so a recycled view does not collect another button row on every bind.
        buttons.removeAllViews();

        // The row gets a 1dp bottom margin and holds the stats and roster buttons side by side.
        LinearLayout buttonsRow = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lParams.setMargins(0, 0, 0, UiUtils.pixelsFromDips(1, context));
        buttonsRow.setLayoutParams(lParams);
        buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRow.addView(getStatsButton());
        buttonsRow.addView(getRosterButton());
        buttons.addView(buttonsRow);
        DLog.v("adding buttonsRow");

        View header = view.findViewById(R.id.team_stats_last_games_header);
        // The last games header and its two texts appear only when lastGames is non-empty.
        if(!item.teamData.lastGames.isEmpty()) {
            header.setVisibility(View.VISIBLE);
            ((TextView) header.findViewById(R.id.header_in_page_text_left)).setText(item.teamData.lastGamesHeading);
            ((TextView) header.findViewById(R.id.header_in_page_text_right)).setText(item.teamData.lastGamesDetail);
        } else {
            header.setVisibility(View.GONE);
        }

        LinearLayout lastGames = (LinearLayout) view.findViewById(R.id.team_stats_last_games_layout);

        GridLayout leads = (GridLayout) view.findViewById(R.id.leaders_frame);

        ViewGroup group = (ViewGroup)view.findViewById(R.id.team_standings);
        StandingsStatsTable standings = new StandingsStatsTable(context, group);
        // The standings table is fed from the team's division data and its team list.
        standings.populateData(item.teamData.division.get(0), item.teamData.division.teams);

        populateLastResults(lastGames, item.teamData);

        // The condition reduces to: leaders non-empty and the first home leader's name not "--".
        // Example: leaders whose first homeLeader name is "--" hide the leaders frame.
        if(!item.teamData.leaders.isEmpty() && !(!item.teamData.leaders.isEmpty() && "--".equals(item.teamData.leaders.get(0).homeLeader.name)) ) {
            ((View) view.findViewById(R.id.leaders_header)).setVisibility(View.VISIBLE);
            View leadHeader = view.findViewById(R.id.leaders_header);
            TextView title = (TextView) leadHeader.findViewById(R.id.header_in_page_text_left);
            if(title != null) {
                title.setText("LEADING SCORERS");
            }
            populateLeaders(leads, item.teamData.leaders);
        } else {
            leads.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds a button that opens TeamStatisticsActivity. A width of 0 with weight 1 lets it and
     * the roster button split the row evenly, each 45dp high.
     */
    private View getStatsButton() {
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                0,
                UiUtils.pixelsFromDips(45, context)
        );
        lParams.weight = 1f;

        button.setLayoutParams(lParams);
        ((FontButton) button.findViewById(R.id.button_item_box_text)).setText("STATISTICS");
        button.findViewById(R.id.button_item_box_icon).setContentDescription(context.getString(R.string.acc_button_item_box_statistics));
        ((ImageView) button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_statistics);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamStatisticsActivity.class);
                context.startActivity(intent);
            }
        });

        return button;
    }

    /**
     * Same sizing as the stats button; opens RedesignedSortRosterActivity.
     */
    private View getRosterButton() {
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                0,
                UiUtils.pixelsFromDips(45, context)
        );
        lParams.weight = 1f;

        button.setLayoutParams(lParams);
        ((FontButton) button.findViewById(R.id.button_item_box_text)).setText("ROSTER");
        button.findViewById(R.id.button_item_box_icon).setContentDescription(context.getString(R.string.acc_button_item_box_players));
        ((ImageView) button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedesignedSortRosterActivity.class);
                context.startActivity(intent);
            }
        });

        return button;
    }

    /**
     * Rebuilds the grid from scratch, adding two leader views per stat in away-then-home order,
     * then makes the grid visible.
     */
    private void populateLeaders(GridLayout leaderLayout, ArrayList<LeaderGraphStatValue> leaders) {
        leaderLayout.removeAllViews();

        for(LeaderGraphStatValue leader : leaders) {
            View awayLeader = inflate.inflate(R.layout.leader_view, null);
            View homeLeader = inflate.inflate(R.layout.leader_view, null);
            populateLeaderView(awayLeader, leader.awayLeader, leader.title);
            populateLeaderView(homeLeader, leader.homeLeader, leader.title);
            leaderLayout.addView(awayLeader);
            leaderLayout.addView(homeLeader);
        }
        leaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one leader cell with the name and two stat texts, leaving the category text empty; the
     * portrait comes from ImageCache, not ThumbnailCache.
     */
    private void populateLeaderView(View leaderView, LeaderGraphStatValue.Leader leader, String category) {
        ((TextView) leaderView.findViewById(R.id.leader_view_player_name)).setText(leader.name);
        ((TextView) leaderView.findViewById(R.id.leader_view_category)).setText("");
        ((TextView) leaderView.findViewById(R.id.leader_view_stat_primary)).setText(leader.stat0Text);
        ((TextView) leaderView.findViewById(R.id.leader_view_stat_secondary)).setText(leader.stat1Text);

        ImageView thumbView = (ImageView) leaderView.findViewById(R.id.leader_view_thumb);
        if(ImageCache.containsImageForUrl(leader.imageUrl)) {
            thumbView.setImageBitmap(ImageCache.cachedImageForUrl(leader.imageUrl));
        } else {
            // The thumbnail view is the request data, so the callback sets the bitmap on that view
            // when it arrives.
            ImageCache.retreiveImage(handler, leader.imageUrl, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String s, Bitmap bitmap, Object o) {
                    ((ImageView) o).setImageBitmap(bitmap);
                }
            }, thumbView);
        }

        // The leader is the tag and this adapter the listener, so taps go to onClick.
        leaderView.setTag(leader);

        leaderView.setOnClickListener(this);
    }

    /**
     * Rebuilds the last games list with one row per game: "vs." for home, "@" for away, then tri
     * code, date and result.
     */
    private void populateLastResults(LinearLayout lastResults, TeamData data) {
        lastResults.removeAllViews();

        for(ScheduleGame game : data.lastGames)
        {
            View view = inflate.inflate(R.layout.team_last_games_row, null);
            ((FontTextView) view.findViewById(R.id.team_last_game_at)).setText(game.home ? "vs." : "@");
            ((FontTextView) view.findViewById(R.id.team_last_game_opponent)).setText(game.opponentTriCode);
            ((FontTextView) view.findViewById(R.id.team_last_game_date)).setText(game.date_formatted);
            ((FontTextView) view.findViewById(R.id.team_last_game_result)).setText(game.result);

            lastResults.addView(view);
        }

        // A GAME TRACKER button opening GamestatsScheduleActivity is appended only after at least
        // one game row.
        if(!data.lastGames.isEmpty()) {
            View gameTrackerButton = inflate.inflate(R.layout.team_button_item_box_r, null);
            ((FontButton) gameTrackerButton.findViewById(R.id.button_item_box_text)).setText("GAME TRACKER");

            gameTrackerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GamestatsScheduleActivity.class);
                    context.startActivity(intent);
                }
            });

            lastResults.addView(gameTrackerButton);
        }
    }

    /**
     * Replaces the standings view's children with a StatsGroupView built from the division, and
     * labels the header's button STANDINGS, which opens StandingsTabActivity.
     */
    private void populateStandings(LinearLayout standingsView, TeamData data, View standingsHeader) {
        standingsView.removeAllViews();

        // The name column width comes from a dimen in pixels and is truncated to int by the cast.
        StatsGroupView statsGroupView = new StatsGroupView(context, true);
        statsGroupView.setStandingsData(
                data.division,
                data.division.teams,
                data.division.getPrimaryColumn(),
                (int) context.getResources().getDimension(R.dimen.team_name_column_width),
                false,
                8
        );
        standingsView.addView(statsGroupView);

        final View v = standingsHeader.findViewById(R.id.standings_button_item);
        ((TextView)v.findViewById(R.id.button_item_box_text)).setText("STANDINGS");

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, StandingsTabActivity.class);
                context.startActivity(i);

            }
        });
    }

    /**
     * Section header row showing the row's header text.
     */
    private View getHeaderView(View vi, final HomeRow item)
    {
        if(vi == null)
        {
            vi = inflate.inflate(R.layout.header_in_page, null);
        }

        format.formatTextView(vi, R.id.header_in_page_text, item.header);

        return vi;
    }

    /**
     * Play rows inflate their layout once and bind no play data in this adapter.
     */
    private View getHomePlayView(View v, final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.play_by_play_home_list_item, null);
        return v;
    }
    private View getAwayPlayView(View v, final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.play_by_play_away_list_item, null);
        return v;
    }

    private View getNoPlayView(View v, final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.play_by_play_no_play, null);
        return v;
    }
    private View getNeutralPlayView(View v, final HomeRow item)
    {
        if(v == null)
            v = inflate.inflate(R.layout.play_by_play_neutral_list_item, null);
        return v;
    }

    /**
     * The cameras row is a fixed layout with no data bound.
     */
    private View getCamerasView(View vi)
    {
        if(vi == null)
            vi = inflate.inflate(R.layout.live_cameras_item_view, null);

        return vi;
    }

    /**
     * Each row type gets its own view type equal to its enum ordinal, so the value always lies
     * between 0 and getViewTypeCount minus one.
     */
    @Override
    public int getItemViewType(HomeRow item)  {
        return item.type.ordinal();
    }

    /**
     * Grows with the HomeRow.Type enum, so getItemViewType stays in range when a type is added.
     */
    @Override
    public int getViewTypeCount() {
        return HomeRow.Type.values().length;
    }

    /**
     * Per-row enablement by type: media, schedule, scores and highlight rows are tappable, play
     * rows only when a replay exists, and every other type is not.
     */
    @Override
    public boolean isEnabled(HomeRow item)
    {
        switch(item.type)
        {
            case PHOTOS:
            case AUDIO:
            case VIDEO:
            case PHOTOS_LG:
            case AUDIO_LG:
            case VIDEO_LG:
            case NEWS:
            case NEWS_LG:
            case SCHEDULE:
            case SCORES_GAME:
            case HIGHLIGHT:
                return true;
            case AWAY_PLAY:
            case HOME_PLAY:
            case NEUTRAL_PLAY:
                return item.play.has_replay;

            // default sits with the false cases, so unlisted types such as HEADER, CAMERAS,
            // REWIND, SUBMENU_ITEM and NO_HIGLIGHTS return false.
            default:
            case PLAY_HEADER:
            case NO_PLAYS:
            case TEAM_FEATURE:
            case INLINE_AD:
                return false;
        }
    }

    /**
     * Routes taps by the class of the tapped view's tag; tags of any other class, such as the ids
     * set on whole rows, do nothing.
     */
    @Override
    public void onClick(View v) {
        DLog.v("Tabs", "ON Click");
        if(v.getTag() instanceof ScheduleGame)
        {
            ScheduleGame game = (ScheduleGame) v.getTag();
            // Rechecks has_tickets_link, so a tagged game without a tickets link does nothing.
            if(game.has_tickets_link)
            {
	            Intent i = new Intent(context, WebActivity.class);
	            i.putExtra("Web activity extra url", game.tickets_url);
	            // The label is upper-cased with Locale.US so the page title does not depend on the
	            // device locale.
	            i.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
	            i.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
	            i.putExtra("Web activity extra analytics minor res", game.id);
	            context.startActivity(i);
            }
        }
        else if( v.getTag() instanceof ScoresGame)
        {
            ScoresGame game = (ScoresGame) v.getTag();
            // Media takes priority: with both media and buttons, the first media item is played
            // with the VOD analytics resource.
            if(game.gameMedia != null && !game.gameMedia.isEmpty()) {
                MediaItem vod = game.gameMedia.get(0);
                MediaActivity.playMediaItem(context, vod, context.getResources().getString(R.string.analytics_res_major_video_vod));
            } else if(game.gameButtons != null && !game.gameButtons.isEmpty()) {
                YCUrlResolver urlResolver = YCUrlResolver.get();
                urlResolver.resolveUrl(game.gameButtons.get(0).ycUrl, context);
            }
        }
        else if(v.getTag() instanceof SubMenuEntry)
        {
            DLog.v("Tabs", "ON CLick for sub menu item");
            // The entry's url string is wrapped in a YCUrl and handed to the resolver.
            SubMenuEntry entry = (SubMenuEntry) v.getTag();
            YCUrl url = new YCUrl(entry.url);
            YCUrlResolver urlResolver = YCUrlResolver.get();
            urlResolver.resolveUrl(url, context);
        }
    }
}
