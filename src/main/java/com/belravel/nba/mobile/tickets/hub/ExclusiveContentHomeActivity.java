package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveCategory;
import com.belravel.nba.mobile.tickets.hub.data.TicketHubData;
import com.belravel.nba.mobile.util.ImageCacheSetter;

/**
 * Lists exclusive content categories loaded by the LoadingActivity base class. onStart sends
 * unauthorized users to the login screen and finishes. loadWithNode turns the loaded XML root into
 * TicketHubData, and populate then draws one row per category. Tapping a row opens
 * ExclusiveCategoryActivity with that category as an extra.
 */
public class ExclusiveContentHomeActivity extends LoadingActivity {

	private TicketHubData hubData;
	private LinearLayout list;
	
	@Override
	protected void onStart(){
		if( !TicketmasterManager.isAuthorized() ){			
			startActivity( new Intent(this,TicketmasterLoginActivity.class));
			finish();
		}
		super.onStart();
		
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("EXCLUSIVES");
	}

	@Override
	protected void populateViews() {		
		setContentView(R.layout.table_list);		
		list = (LinearLayout)findViewById(R.id.table_list_frame);
		// The list stays hidden until populate has added all rows.
		list.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void loadWithNode(Node root) {
		// populate reads hubData.categories, so it depends on this method having run first with
		// the loaded root.
		hubData = new TicketHubData(root);
	}
	
	@Override
	protected void populate(){
		// Old rows are cleared first so that populating again does not duplicate them.
		list.removeAllViews();
		
		for( final ExclusiveCategory category : hubData.categories ){
			list.addView(getItemView(category));
		}
		
		list.setVisibility(View.VISIBLE);
	}
	
	private View getItemView( final ExclusiveCategory category ){
		View v = inflate.inflate(R.layout.exclusive_category_row,null);
		format.formatTextView(v,R.id.exclusive_category_title,category.title);
		ImageView iconImageView = (ImageView)v.findViewById(R.id.exclusive_category_icon); 
		
		// Cached icons are applied immediately. Otherwise they are fetched and set into the row's
		// view.
		if( ThumbnailCache.containsImageForUrl(category.imageUrl) ){
			format.formatImageView(iconImageView, ThumbnailCache.cachedImageForUrl(category.imageUrl),true);
		}
		else{
			ThumbnailCache.retreiveImage(null, category.imageUrl, new ImageCacheSetter(iconImageView), category);
		}
		
		// Each row gets its own listener that captures its final category, so no tag is needed.
		v.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(ExclusiveContentHomeActivity.this, ExclusiveCategoryActivity.class);
				i.putExtra(ExclusiveCategoryActivity.EXTRA_CATEGORY_DATA, category);
				startActivity(i);					
			}
		});		
		return v;
	}
	

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_exclusive_content;
	}
	
	@Override
	protected int getLoadingPath() {
		// This string resource names the path the base class loads from.
		return R.string.LOADING_PATH_EXCLUSIVE_OFFERS;
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected boolean usesRefreshButton() {
		return false;
	}
}
