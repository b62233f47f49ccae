/*
 * Draws one row per team with its full name and a logo URL built from its tricode. A logo already
 * in the thumbnail cache is shown immediately. Otherwise the logo view is hidden and
 * ThumbnailCache.retreiveImage is handed the handler, the listener and the team to fetch it. Rows
 * are tagged with the team id.
 */
package com.belravel.nba.mobile.schedule.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;

public class TeamListAdapter extends ArrayListAdapter<TeamRow> {

	private Handler handler;
	private ImageCache.ImageCacheListener listener;

	public TeamListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener) {
		super(context);
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	protected View getView(View view, TeamRow row, int position) {

		if (view == null) {
			view = inflate.inflate(R.layout.team_list_item, null);
		}

		view.setTag(row.team.id);
		
		format.formatTextView(view, R.id.schedule_team_row_name, row.team.full_name);
		String imageString = LogoFactory.logoUrl(row.team.tricode, LogoFactory.BackgroundType.LIGHT);
		
		ImageView image = (ImageView) view.findViewById(R.id.schedule_team_row_logo);
		
		if(ThumbnailCache.containsImageForUrl(imageString)){
			format.formatImageView(view, R.id.schedule_team_row_logo, ThumbnailCache.cachedImageForUrl(imageString));
		} else {
			// INVISIBLE rather than GONE keeps the logo's space in the row while the image is
			// fetched.
			format.setViewVisibility(view, R.id.schedule_team_row_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, imageString, listener, row.team);			
		}

		return view;
	}

}
