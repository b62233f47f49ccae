/*
 * Carries the data for one row of a home-screen list. The type field tells the adapter which of
 * the public fields is filled. Each constructor sets type and copies in only the values that row
 * kind uses, leaving the other fields null or false. A few constructors choose the type from their
 * input: media rows from the media kind and size, and play rows from which side made the play.
 */
package com.belravel.nba.mobile.home;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Class to encapsulate the data displayable in a row of a list in the Home Activity
 *
 */
public class HomeRow {
	/**
	 * One value per row layout; the constructors below pick it, and rows built with HomeRow(Type)
	 * get only the tag.
	 */
	public enum Type  {NEWS, NEWS_LG, AUDIO, AUDIO_LG, PHOTOS, PHOTOS_LG, VIDEO, VIDEO_LG, HEADER, HIGHLIGHT, NO_HIGLIGHTS, REPLAYS_UNAVAILABLE,  DRIVES, HOME_PLAY,  AWAY_PLAY, NEUTRAL_PLAY,  NO_PLAYS, PLAY_HEADER, SCHEDULE, SCORES_GAME, PADDING, TEAM_FEATURE, SUBMENU_ITEM, CAMERAS, REWIND, INLINE_AD };
	
	public MediaItem mediaItem;
	public Play play;
	public String header;
	public String unavailableText;
	public String unavailableImageUrl;
	public ScheduleGame game;
	public ScoresGame scoresGame;
	public Highlight highlight;
	public ClientTeam team;
	public TeamData teamData;
	public SubMenuEntry menuEntry;
	public Type type;
	/**
	 * Rows start without the Twitter thumbnail unless a caller sets this after construction.
	 */
	public boolean twitter_thumb = false;
	public boolean top_crop_image;
	public AdsData.Ad ad;
	
	public HomeRow(Type type)
	{
		this.type = type;
	}
	
	public HomeRow(String header)
	{
		type = Type.HEADER;
		this.header = header;
	}
	
	/**
	 * A media group or highlight section becomes a header row showing its heading.
	 */
	public HomeRow(MediaGroup section)
	{
		type = Type.HEADER;
		this.header = section.heading;
	}
	
	public HomeRow(HighlightSection hs)
	{
		type = Type.HEADER;
		this.header = hs.heading;
	}
	
	public HomeRow(AdsData.Ad ad)
	{
		type = Type.INLINE_AD;
		this.ad = ad;
	}
	
	public HomeRow(TeamData teamData) {
		this.teamData = teamData;
		type = Type.TEAM_FEATURE;
	}
	
	public HomeRow(SubMenuEntry menuEntry) {
		this.menuEntry = menuEntry;
		type = Type.SUBMENU_ITEM;
	}
	
	public HomeRow(ScheduleGame game, ClientTeam team) {
		this.game = game;
		this.team = team;
		type = Type.SCHEDULE;
	}
	
	public HomeRow(ScheduleGame game) {
		this.game = game;
		type = Type.SCHEDULE;
	}
	
	public HomeRow(ScoresGame game) {
		this.scoresGame = game;
		type = Type.SCORES_GAME;
		
		// For NRL or NBL builds the home and away teams are swapped on the passed game object
		// itself. Building two rows from the same ScoresGame therefore swaps them back.
		if (Config.isNRLApp() || Config.isNBLApp())
		{
			Team temp = scoresGame.away_team;
			scoresGame.away_team = scoresGame.home_team;
			scoresGame.home_team = temp;
		}
	}
	
	public HomeRow(MediaItem mediaItem, boolean large, boolean image_top_crop) 
	{
		this.mediaItem = mediaItem;
		this.top_crop_image = image_top_crop;
		// NEWS and BLOG both give news rows, and any other media kind also falls back to NEWS. The
		// large flag picks the _LG variant: a VIDEO item with large true becomes VIDEO_LG.
		switch(mediaItem.type)
		{
		case NEWS:
		case BLOG:
			type = (large) ? Type.NEWS_LG : Type.NEWS;
			break;
		case AUDIO:
			type = (large) ? Type.AUDIO_LG : Type.AUDIO;
			break;
		case PHOTOS:
			type = (large) ? Type.PHOTOS_LG : Type.PHOTOS;
			break;
		case VIDEO:
			type = (large) ? Type.VIDEO_LG : Type.VIDEO;
			break;
		default:
			type = Type.NEWS;
			break;
		}
	}
	
	public HomeRow(Play play) 
	{
		this.play = play;
		// AWAY and HOME plays map to their own row kinds; every other play type is shown as a
		// neutral play.
		if (play.type == Play.PlayType.AWAY)
		{
			type = Type.AWAY_PLAY;
		}
		else if (play.type == Play.PlayType.HOME)
		{
			type = Type.HOME_PLAY;
		}
		else
		{
			type = Type.NEUTRAL_PLAY;
		}
	}

	/**
	 * Lets callers pair any row kind with a header text, for example a header-style row kind other
	 * than HEADER.
	 */
	public HomeRow(Type type, String header)
	{
		this.type = type;
		this.header = header;
	}
	
	/**
	 * Fills only the text and image URL shown in place of missing content; the caller supplies the
	 * row kind.
	 */
	public HomeRow(Type type, String unavailableText, String unavailableImageUrl)
	{
		this.type = type;
		this.unavailableText = unavailableText;
		this.unavailableImageUrl = unavailableImageUrl;
	}
	
	public HomeRow(Highlight highlight)
	{
		this.highlight = highlight;
		this.type = Type.HIGHLIGHT;
	}
}
