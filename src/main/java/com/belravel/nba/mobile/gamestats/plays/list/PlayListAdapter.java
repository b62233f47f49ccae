/*
 * Backs a list view of play rows where each PlayRow's type selects one of four layouts, which are
 * inflated once and then refilled when recycled. Team rows show the time, both scores, the
 * description and either a team logo or a player headshot. The image is taken from ThumbnailCache
 * when cached, and otherwise requested with the listener and handler given to setCacheListener.
 * The teams from the constructor or setTeams supply the logo tri-code, and in the NBL app the home
 * and away layouts and logos trade places.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class PlayListAdapter extends ArrayListAdapter<PlayRow> {

	/**
	 * These are passed to ThumbnailCache.retreiveImage on a cache miss, and stay null until
	 * setCacheListener is called.
	 */
	private ImageCache.ImageCacheListener listener;
	private Handler mainHandler;
    /**
     * The logo URL is built from these teams' triCode, so setTeams must run before any logo row is
     * drawn when the one-argument constructor was used.
     */
    private BoxScoreTeam homeTeam;
    private BoxScoreTeam awayTeam;

    public PlayListAdapter(Context context) {
    	super(context);
    }
    public PlayListAdapter(Context context, BoxScoreTeam homeTeam, BoxScoreTeam awayTeam) {
    	super(context);
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }

    public void setTeams(BoxScoreTeam homeTeam, BoxScoreTeam awayTeam) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }
    
    public void setCacheListener(ImageCache.ImageCacheListener cacheListener, Handler handler) {
    	this.listener = cacheListener;
    	this.mainHandler = handler;
    }
    
    /**
     * The enum ordinal is the view type, so values run from 0 to getViewTypeCount() minus one, as
     * recycling requires; adding a PlayRowType raises both together.
     */
    @Override
    public int getItemViewType(PlayRow item) {
        return item.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return PlayRow.PlayRowType.values().length;
    }

    /**
     * Only Home and Away rows whose play has a replay can be clicked, and every row is disabled
     * when Config.CANNED is set.
     */
    @Override
    public boolean isEnabled(int position) {
        if(Config.CANNED){
            return false;
        }
        final PlayRow item = (PlayRow) getItem(position);
        switch (item.type) {
            case Home:
            case Away:
                return item.play.has_replay;
            default:
                return false;
        }
    }
    
    /**
     * Returning false makes the list ask isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
    	return false;
    }

    @Override
    protected View getView(View convertView, PlayRow item, int position) {
        // In the NBL app a Home play is drawn by getAwayPlayView and an Away play by
        // getHomePlayView, and each of those picks the logo team to match.
        switch (item.type){
            case Home:
                if ( Config.isNBLApp())
                    return getAwayPlayView(convertView, item);
                else
                    return getHomePlayView(convertView, item);
            case Away:
                if ( Config.isNBLApp())
                    return getHomePlayView(convertView, item);
                else
                    return getAwayPlayView(convertView, item);
            case Neutral:
                return getNeutralPlayView(convertView, item);
            case NoPlay:
                return getNoPlayView(convertView);
            // An unknown type gets the offered view back unchanged, which is null when there is
            // nothing to recycle.
            default:
                return convertView;
        }
    }

    /**
     * Each branch sets the visibility of both groups, so a view reused from a logo row can show a
     * headshot, and the reverse.
     */
    private View getHomePlayView(View convertView, PlayRow item) {
        if (convertView == null) convertView = inflate.inflate(R.layout.play_by_play_home_list_item, null);
        format.formatTextView(convertView, R.id.pbp_list_item_time, item.play.time);
        format.formatTextView(convertView, R.id.pbp_list_item_team_score, item.play.team_score);
        format.formatTextView(convertView, R.id.pbp_list_item_opp_score, item.play.opp_score);
        format.formatTextView(convertView, R.id.pbp_list_item_play_description, item.play.description);

        ImageView logoImage = convertView.findViewById(R.id.pbp_list_item_logo_thumb);
        ImageView headshotImage = convertView.findViewById(R.id.pbp_home_list_item_headshot_thumb);

        if (item.play.logo) {
            format.setViewVisibility(convertView, R.id.pbp_list_item_logo_group, View.VISIBLE);
            format.setViewVisibility(convertView, R.id.pbp_list_item_headshot_group, View.GONE);
            // In the NBL app this layout shows Away plays, so the logo comes from awayTeam;
            // otherwise it comes from homeTeam.
            final String logoUrl;
            if(Config.isNBLApp())
                logoUrl = LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            else
                logoUrl = LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            
            if (ThumbnailCache.containsImageForUrl(logoUrl)) {
            	Bitmap bmp = ThumbnailCache.cachedImageForUrl(logoUrl);
        		format.formatImageView(logoImage, bmp);
        	} else {
        		// Hiding the view on a miss keeps a recycled row from showing the previous logo
        		// while the cache fetch runs with this handler, listener and play.
        		format.setViewVisibility(logoImage, View.GONE);
        		ThumbnailCache.retreiveImage(mainHandler, logoUrl, listener, item.play);
        	}
        } else {
            format.setViewVisibility(convertView, R.id.pbp_list_item_headshot_group, View.VISIBLE);
            format.setViewVisibility(convertView, R.id.pbp_list_item_logo_group, View.GONE);

            if (ThumbnailCache.containsImageForUrl(item.play.thumb_url)) {
            	Bitmap bmp = ThumbnailCache.cachedImageForUrl(item.play.thumb_url);
        		format.formatImageView(headshotImage, bmp);
        	} else {
        		// Clearing the bitmap keeps a recycled row from showing the previous player's
        		// headshot while the new one is fetched.
        		headshotImage.setImageBitmap(null);
        		ThumbnailCache.retreiveImage(mainHandler, item.play.thumb_url, listener, item.play);
        	}
        }
        // The enabled state follows has_replay, as isEnabled does, and the tag holds the
        // description text.
        convertView.setEnabled(item.play.has_replay);
        convertView.setTag(item.play.description);
        return convertView;
    }


    /**
     * Follows the same steps as getHomePlayView on the away layout, which has its own headshot id;
     * the logo comes from awayTeam, or from homeTeam in the NBL app.
     */
    private View getAwayPlayView(View convertView, PlayRow item) {
        if (convertView == null) convertView = inflate.inflate(R.layout.play_by_play_away_list_item, null);
        format.formatTextView(convertView, R.id.pbp_list_item_time, item.play.time);
        format.formatTextView(convertView, R.id.pbp_list_item_play_description, item.play.description);
        format.formatTextView(convertView, R.id.pbp_list_item_team_score, item.play.team_score);
        format.formatTextView(convertView, R.id.pbp_list_item_opp_score, item.play.opp_score);

        ImageView logoImage = convertView.findViewById(R.id.pbp_list_item_logo_thumb);
        ImageView headshotImage = convertView.findViewById(R.id.pbp_list_item_headshot_thumb);

        if (item.play.logo) {
            format.setViewVisibility(convertView, R.id.pbp_list_item_logo_group, View.VISIBLE);
            format.setViewVisibility(convertView, R.id.pbp_list_item_headshot_group, View.GONE);
            final String logoUrl;
            if(Config.isNBLApp())
                logoUrl = LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            else
                logoUrl = LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            
            if (ThumbnailCache.containsImageForUrl(logoUrl)) {
            	Bitmap bmp = ThumbnailCache.cachedImageForUrl(logoUrl);
        		format.formatImageView(logoImage, bmp);
        	} else {
        		format.setViewVisibility(logoImage, View.GONE);
        		ThumbnailCache.retreiveImage(mainHandler, logoUrl, listener, item.play);
        	}
        } else {
            format.setViewVisibility(convertView, R.id.pbp_list_item_headshot_group, View.VISIBLE);
            format.setViewVisibility(convertView, R.id.pbp_list_item_logo_group, View.GONE);

            if (ThumbnailCache.containsImageForUrl(item.play.thumb_url)) {
            	Bitmap bmp = ThumbnailCache.cachedImageForUrl(item.play.thumb_url);
        		format.formatImageView(headshotImage, bmp);
        	} else {
        		headshotImage.setImageBitmap(null);
        		ThumbnailCache.retreiveImage(mainHandler, item.play.thumb_url, listener, item.play);
        	}
        }
        convertView.setEnabled(item.play.has_replay);
        convertView.setTag(item.play.description);
        return convertView;
    }

    /**
     * The no-play layout carries no per-play data, so a recycled view is returned untouched.
     */
    private View getNoPlayView(View convertView) {
        if (convertView == null) convertView = inflate.inflate(R.layout.play_by_play_no_play, null);
        return convertView;
    }

    private View getNeutralPlayView(View convertView, PlayRow item) {
        if (convertView == null) convertView = inflate.inflate(R.layout.play_by_play_neutral_list_item, null);
        format.formatTextView(convertView, R.id.pbp_neutral_play_description, item.play.description);
        return convertView;
    }
}
