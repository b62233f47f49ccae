/*
 * Shows one coach's detail screen by filling the hooks of a loading base activity. The coach
 * passed in the launching intent supplies the id used for both loading and analytics, the headshot
 * URL and the title text. The loaded XML node is parsed into CoachBioData, whose name, title and
 * bio then fill the text views. The headshot is requested from ImageCache in populateViews, and
 * the bitmap comes back through onImageRetreived, which writes into the headshot view that
 * populateViews assigned.
 */
package com.belravel.nba.mobile.roster.coaches;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.InputStream;

public class CoachActivity extends LandscapeEligibleLoadingActivity implements ImageCache.ImageCacheListener
{

	private ImageView headshot;
	private String image_url;
	private CoachBioData data;
	private String coachId;
	private String coach_name;
	
	public final static String EXTRA_ID = "coach activity extra player id";
	public final static String EXTRA_COACH_DATA = "coach activity extra coach data";
	public final static String EXTRA_IMAGE_URL = "coach activity extra image url";
	
	public static boolean CANNED_PLAYERS;
	
	/**
	 * Base text size in dip for the detail views; the name uses two more, so a value of 14 gives a
	 * 16 dip name and a 14 dip title, bio and label.
	 */
	public static int ARTICLE_TEXT_SIZE;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		// The fields are set before super.onCreate so they are already in place for any hook the
		// base class runs from its own onCreate; without the coach extra they stay null.
		Intent i = getIntent();
		Coach coach = (Coach)i.getSerializableExtra(EXTRA_COACH_DATA);
		if (coach != null)
		{
			coachId = coach.id;
			image_url = coach.imageUrl;
			coach_name = coach.name;
		}
		
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected String getLoadingId() 
	{
		return coachId;
	}

	@Override
	protected void loadWithNode(Node node) 
	{	
		// The node is parsed unless both canned mode and canned players are on; in that case data
		// keeps whatever value it already had.
		if (!Config.CANNED || !CANNED_PLAYERS)
		{
			data = new CoachBioData(node);
		}
	}


	@Override
	protected void populateTitlebar() 
	{
		titlebar.setCenterTitle(coach_name);
		super.populateTitlebar();
	};

	@Override
	protected int getCannedLoadingId() 
	{
		return R.raw.player;	
	}
	
	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_COACH;
	}

	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.coach_activity);
		
		headshot = (ImageView)findViewById(R.id.coach_thumb);
		// This activity passes itself as the listener, so the result arrives in onImageRetreived;
		// the last argument is what that callback receives as data.
		ImageCache.retreiveImage(mainHandler, image_url, this, null);
	}

	@Override
	protected void populate() 
	{				
		
		TextView name = format.formatTextView(this, R.id.coach_detail_name, data.name);
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 2);
		
		TextView position = format.formatTextView(this, R.id.coach_detail_position, data.title);
		position.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		
		TextView bio = format.formatTextView(this, R.id.coach_detail_bio, data.bio);
		bio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		
		TextView bioLabel = (TextView)findViewById(R.id.coach_activity_bio_label);
		bioLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		// The bio label is shown only here, once the bio text has been filled in.
		bioLabel.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_coach;
	}

	@Override
	public String getAnalyticsMinorString() 
	{
		return coachId;
	}


	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object data) 
	{
		// A null bitmap leaves whatever image the layout already shows.
		if(null!=bitmap)
		{
			headshot.setImageBitmap(bitmap);
		}
	}
	
	private Node loadRawResourceFromId(String fileName)
	{
		int read;
		InputStream is;
		byte buffer[] = new byte[10000];
		try 
		{	
			String path = "android.resource://com.belravel.nfl.eagles/raw/";
			fileName = "player_" + fileName.toLowerCase();
			String url = path + fileName;
			DLog.v("Atttempted Url for player id: " + url);
			is = getContentResolver().openInputStream(Uri.parse(url));
			read = is.read(buffer);
		} 
		catch (IOException e) 
		{
			return new Node();
		}
		
		return NodeFactory.nodeFromBytes(buffer);
	}

	@Override
	protected boolean hideTitlebarInLandscape() {
		return true;
	}
}
