/*
 * Binds TeamRow items to list item views, showing each team's name and logo. A logo already in the
 * thumbnail cache is shown at once. Otherwise it is hidden and fetched in the background through
 * ThumbnailCache, and the adapter either hands the result to a caller-supplied listener or sets it
 * itself.
 */
package com.belravel.nba.mobile.statistics.team.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/*
 * Adapter for list of TeamRows
 */
public class TeamListAdapter extends ArrayListAdapter<TeamRow>
{
	private Handler handler;
	/**
	 * Optional. When it is null, the adapter sets fetched logos on the row itself.
	 */
	private ImageCache.ImageCacheListener listener;
	
	public TeamListAdapter(Context ctx, Handler h, ImageCache.ImageCacheListener l) {
		
		super(ctx);
		handler = h;
		listener = l;
	}

    @Override
    protected View getView(View convertView, TeamRow object, int position) {

        final TeamRow game = object;
        if (convertView == null) convertView = this.inflate.inflate(R.layout.team_list_item, null);
        // The row is tagged with its team so a background callback can tell whether the view was
        // recycled for another team.
        convertView.setTag(game.team);

        format.formatTextView(convertView, R.id.schedule_team_row_name, game.team.fullName);
        // Logos are normally found by the team's tricode on a light background. In the Big East
        // configuration the team's own logo URL is used instead.
        String logoUrl = LogoFactory.logoUrl(game.team.triCode, LogoFactory.BackgroundType.LIGHT);
        if (Config.isBigEastApp())
            logoUrl = game.team.logoUrl;

        ImageView imageView = (ImageView) convertView.findViewById(R.id.schedule_team_row_logo);

        if(ThumbnailCache.containsImageForUrl(logoUrl)){
            this.format.formatImageView(convertView, R.id.schedule_team_row_logo,ThumbnailCache.cachedImageForUrl(logoUrl));
        }else{
            // INVISIBLE keeps the logo's space in the layout, so the row does not shift when the
            // image arrives.
            this.format.setViewVisibility(convertView, R.id.schedule_team_row_logo, View.INVISIBLE);
            if(listener != null){
                // The team goes as callback data, and the adapter itself does not show the fetched
                // image in this case.
                ThumbnailCache.retreiveImage(handler, logoUrl, listener, game.team);
            } else {
                // Without a caller-supplied listener, the ImageView itself is passed as callback
                // data, and the image is shown only if that data is an ImageView and the row
                // still shows this team.
                final View row = convertView;
                ThumbnailCache.retreiveImage(handler, logoUrl, new ImageCache.ImageCacheListener() {

                    @Override
                    public void onImageRetreived(String url, Bitmap bitmap, Object data) {
                        // The tag is compared by reference (==), so a row now showing a different
                        // Team object is left untouched.
                        if(data instanceof ImageView && row.getTag() == game.team) {
                            ImageView imageView = ((ImageView)data);
                            format.formatImageView(imageView, bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }, imageView);
            }
        }
       return convertView;
    }
}
