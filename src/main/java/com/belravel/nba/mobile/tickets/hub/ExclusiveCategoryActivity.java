package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveItem;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

import java.util.ArrayList;

/**
 * Shows the items of one exclusive category as tappable rows. onCreate reads the item list from
 * the intent before calling super.onCreate. onStart sends unauthorized users to the login screen
 * and finishes. populateViews builds one row per item, tagging each with its item. onClick reads
 * that tag and opens an image viewer, a video player or an in-app link depending on the item's
 * type.
 */
public class ExclusiveCategoryActivity extends YinzMenuActivity implements View.OnClickListener {

	public static final String EXTRA_CATEGORY_DATA = "Exclusive category activity category data";
	
	private LinearLayout list;
	private ArrayList<ExclusiveItem> items;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent activityIntent = getIntent();
		// The serializable extra is cast unchecked to a list of ExclusiveItem, hence the warning
		// suppression. populateViews iterates this list.
		items = (ArrayList<ExclusiveItem>)activityIntent.getSerializableExtra(EXTRA_CATEGORY_DATA);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart(){
		// When not authorized, the login screen is started and this activity finishes, but
		// super.onStart still runs as the lifecycle requires.
		if( !TicketmasterManager.isAuthorized() ){			
			startActivity( new Intent(this,TicketmasterLoginActivity.class));
			finish();
		}
		super.onStart();
	}	
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.table_list);		
		list = (LinearLayout)findViewById(R.id.table_list_frame);
		// The list stays invisible while rows are added and is made visible once all rows exist.
		list.setVisibility(View.INVISIBLE);
		list.removeAllViews();
		
		for( ExclusiveItem item : items ){
			list.addView(getItemView(item));
		}
		
		list.setVisibility(View.VISIBLE);
	}
	
	private View getItemView( ExclusiveItem item ){
		View v = inflate.inflate(R.layout.exclusive_item_row,null);
		format.formatTextView(v,R.id.exclusive_item_title,item.title);
		ImageView iconImageView = (ImageView)v.findViewById(R.id.exclusive_item_bg);
		
		// A cached preview is applied at once. Otherwise ThumbnailCache fetches it and
		// ImageCacheSetter puts it into this row's image view.
		if( ThumbnailCache.containsImageForUrl(item.previewUrl) ){
			format.formatImageView(iconImageView, ThumbnailCache.cachedImageForUrl(item.previewUrl),true);
		}
		else{
			ThumbnailCache.retreiveImage(null, item.previewUrl, new ImageCacheSetter(iconImageView), item);
		}
		 
		// The tag carries the item, so the single shared click handler can tell the rows apart.
		v.setTag(item);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		ExclusiveItem item = (ExclusiveItem)v.getTag();
		
		// Only the IMAGE, VIDEO and YCURL types act. Any other type is ignored.
		switch( item.type ){
		case IMAGE:
			Intent i = new Intent(this, ExclusiveImageActivity.class);
			i.putExtra(ExclusiveImageActivity.EXTRA_IMAGE_URL, item.downloadUrl);
			i.putExtra(ExclusiveImageActivity.EXTRA_TITLE, item.title);
			startActivity(i);
			break;
		case VIDEO:
			Intent intent = new Intent(this, ImaVideoPlayerActivity.class);
	    	// The download URL becomes the media item, and the item's ad channel and title are
	    	// copied onto it.
	    	MediaItem m = new MediaItem(item.downloadUrl);
	    	m.ad_channel = item.ad_channel;
	    	m.title = item.title;
            intent.putExtra("Video player activity extra media item", m);
            intent.putExtra("Video player activity extra analytics major res",getString(R.string.analytics_res_major_exclusive_video));
            // The item's id is sent as the minor analytics name for the video.
            intent.putExtra("Video player activity extra analytics minor res",item.id);
	    	startActivity(intent);
			break;
		case YCURL:
			YCUrl url = new YCUrl(item.downloadUrl);
			// PUSH_TOP lets the resolver launch the target itself, so its return value is not
			// used.
			YCUrlResolver.get().resolveUrl(url,this, URLResolver.LaunchType.PUSH_TOP );
			break;
		default:
			break;
		}

	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("EXCLUSIVES");
	}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content_category;
    }
}
