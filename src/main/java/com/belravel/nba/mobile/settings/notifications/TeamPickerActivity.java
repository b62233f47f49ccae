/*
 * Lists every Team node from the teams_d config as a row with its full name and a light-background
 * logo. Clicking a row opens TeamNotificationActivity with that Node under EXTRA_TEAM. Logos come
 * from ThumbnailCache, either at once or later through onImageRetreived.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class TeamPickerActivity extends YinzMenuActivity implements OnClickListener, ImageCache.ImageCacheListener
{
	
	public ArrayList<Node> teams;
	
    @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The teams are copied before super.onCreate, and populateViews iterates over them.
		ArrayList<Node> teams_list = ConfigLoader.retrieveConfig("teams_d").getChildrenWithName("Team");
		
		teams = new ArrayList<Node>();
		for (Node t : teams_list) 
		{
			DLog.v("Notifications","Adding team: "+t.getAttributeWithName("FullName"));
			teams.add(t);
		}

        super.onCreate(savedInstanceState);
        super.setTitle("SELECT A TEAM");
    }

	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.league_settings_activity);  
		
		ViewGroup v = (ViewGroup)findViewById(R.id.table_list_frame);
		
		for (Node team_node : teams)
		{
			View row = inflate.inflate(R.layout.team_row_item_view, null);
			format.formatTextView(row, R.id.team_name, team_node.getAttributeWithName("FullName"));
			
			ImageView logo = (ImageView)row.findViewById(R.id.team_logo);
			String logo_url = LogoFactory.logoUrl(team_node.getAttributeWithName("TriCode"),LogoFactory.BackgroundType.LIGHT);
			// On a cache miss, the logo stays empty and the ImageView is passed as the request
			// tag, so the callback knows which view to fill.
			if (ThumbnailCache.containsImageForUrl(logo_url))
			{
				logo.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
			} else {
				logo.setImageBitmap(null);
				ThumbnailCache.retreiveImage(mainHandler, logo_url, this, logo);
			}
			
			row.setOnClickListener(this);
			// The Node tag is what onClick uses to tell a team row apart from other clickable
			// views.
			row.setTag(team_node);
			
			v.addView(row);
			
		}
	}
	
    /**
     * Fills only callbacks whose tag is an ImageView, such as the logos requested in
     * populateViews.
     */
    public void onImageRetreived(String url, Bitmap image, Object tag) 
    {
        if(tag instanceof ImageView)
        {
	        ImageView logo = (ImageView) tag;
	        if (logo != null)
	        {
	        	logo.setImageBitmap(image);
	    		logo.setVisibility(View.VISIBLE);
			}
        }
    }
	
	@Override
	public void onClick(View v)
	{
		// Views without a Node tag go to the superclass handler.
		if (v.getTag() instanceof Node)
		{
			Intent i = new Intent(this, TeamNotificationActivity.class);
			i.putExtra(TeamNotificationActivity.EXTRA_TEAM, (Node)v.getTag());
			startActivity(i);
		}
		else
			super.onClick(v);
	}

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_push_settings_team_select;
    }
    
}
