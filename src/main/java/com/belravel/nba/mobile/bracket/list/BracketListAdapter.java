/*
 * Renders a flat list of bracket rows, each a header or a game, and reuses the recycled view
 * handed in when there is one. Game rows show a label with the game time, the name, seed and score
 * of both teams, and three images (two team logos and a watch image) taken from the static
 * ImageCache. An image not yet cached hides its view and asks the cache to fetch it, passing the
 * listener and handler stored by setCacheListener. Only game rows whose box score isn't disabled
 * are clickable, and view types follow the row-type enum ordinals.
 */
package com.belravel.nba.mobile.bracket.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class BracketListAdapter extends ArrayListAdapter<BracketRow> 
{
	private Handler handler;
	private ImageCache.ImageCacheListener imageListener;
	
	public BracketListAdapter(Context context, ArrayList<BracketRow> items) 
	{
		super(context, items);
	}
	
	/**
	 * Stores the listener and handler passed to every image fetch started in getGameView; until
	 * this is called, both are null.
	 */
	public void setCacheListener(ImageCache.ImageCacheListener imageListener, Handler handler)
	{
		this.imageListener = imageListener;
		this.handler = handler;
	}
	
	
	@Override
	protected View getView(View currentView, BracketRow row, int position) 
	{
		switch (row.type)
		{
			case GAME:
				return getGameView(currentView, row);
				
			case HEADER:
				return getHeaderView(currentView, row);
		}
		// Reached only for a row type that matches neither case above.
		return null;
	}
	
	private View getGameView(View currentView, BracketRow row)
	{
		if (currentView == null)
		{
			currentView = inflate.inflate(R.layout.bracket_game, null);
		}
		// Tags the view with its current row, replacing any row left on a recycled view.
		currentView.setTag(row);

		// The label joins the name and time, e.g. "Game 1" and "7:30 PM" give "Game 1 - 7:30 PM";
		// if the timestamp failed to parse, the time is empty and the label ends in " - ".
		format.formatTextView(currentView, R.id.bracket_game_label, row.game.name+" - "+row.game.time_formatted);
		
		//away
		format.formatTextView(currentView, R.id.bracket_game_away_name, row.game.away.name);
		format.formatTextView(currentView, R.id.bracket_game_away_rank, row.game.away.seed);
		format.formatTextView(currentView, R.id.bracket_game_away_score, row.game.away.score);
		
		//home
		format.formatTextView(currentView, R.id.bracket_game_home_name, row.game.home.name);
		format.formatTextView(currentView, R.id.bracket_game_home_rank, row.game.home.seed);
		format.formatTextView(currentView, R.id.bracket_game_home_score, row.game.home.score);
		
		if (ImageCache.containsImageForUrl(row.game.home.logo_url))
		{
			Bitmap b = ImageCache.cachedImageForUrl(row.game.home.logo_url);
			format.formatImageView((ImageView)currentView.findViewById(R.id.bracket_game_home_logo), b);
		}
		else
		{
			// The logo stays hidden while it is fetched, and the logo view itself is passed to the
			// fetch along with its URL.
			currentView.findViewById(R.id.bracket_game_home_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.home.logo_url, imageListener, currentView.findViewById(R.id.bracket_game_home_logo));
		}
		
		
		if (ImageCache.containsImageForUrl(row.game.away.logo_url))
		{
			Bitmap b = ImageCache.cachedImageForUrl(row.game.away.logo_url);
			format.formatImageView((ImageView)currentView.findViewById(R.id.bracket_game_away_logo), b);
		}
		else
		{
			currentView.findViewById(R.id.bracket_game_away_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.away.logo_url, imageListener, currentView.findViewById(R.id.bracket_game_away_logo));
		}
		
		// The watch image follows the same cached-or-fetch pattern, using the game's media image
		// URL.
		if (ImageCache.containsImageForUrl(row.game.image_url))
		{
			Bitmap b = ImageCache.cachedImageForUrl(row.game.image_url);
			format.formatImageView((ImageView)currentView.findViewById(R.id.bracket_game_watch_image), b);
		}
		else
		{
			currentView.findViewById(R.id.bracket_game_watch_image).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.image_url, imageListener, currentView.findViewById(R.id.bracket_game_watch_image));
		}
		return currentView;
	}
	
	private View getHeaderView(View currentView, BracketRow row)
	{
		if (currentView == null)
		{
			currentView = inflate.inflate(R.layout.header_in_page, null);
		}
		format.formatTextView(currentView, R.id.header_in_page_text, row.heading);
		return currentView;
	}
	
	@Override
	public boolean isEnabled(BracketRow row) 
	{
		switch (row.type)
		{
			case GAME:
				// A game row is enabled only when its box score isn't disabled; header rows and
				// any other type are never enabled.
				return !row.game.disableBoxScore;

			default:
				return false;
		}
	}
	
	
	@Override
	public int getViewTypeCount() 
	{
		// One view type per Type constant, so a recycled view is only offered to rows of the same
		// type.
		return BracketRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(BracketRow row) 
	{
		// An ordinal always lies between zero and the count above minus one; reordering the enum
		// constants changes these numbers.
		return row.type.ordinal();
	}
}
