/*
 * Binds each audio row to a recycled table row layout that shows the item title and a fixed hint,
 * hides the icon and is tagged with the item id for the activity's lookups. Because recycled rows
 * are reused, the background is set on every bind: the tapped style when the id matches the stored
 * selection, the plain style otherwise.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;

public class AudioDownloadAdapter extends ArrayListAdapter<AudioRow> {

	/**
	 * Empty until setSelectedId runs, so no row is highlighted at first.
	 */
	String current_id = "";
	
	public AudioDownloadAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getView(View convert, AudioRow row, int position) {
		if(convert == null) convert = inflate.inflate(R.layout.table_item_row, null);
		
		View view = format.formatTextView(convert, R.id.table_item_description, "Click here to preview and download");
		format.formatTextView(convert, R.id.table_item_title, row.item.title);
		
		view.setVisibility(View.VISIBLE);
		
		// highlight the currently selected item
		if(row.item.id.equals(this.current_id))
		{			
			convert.setBackgroundResource(R.drawable.table_item_tap);
		}
		else{
			convert.setBackgroundResource(R.drawable.table_item);
		}
	
		ImageView mDrawable = (ImageView)convert.findViewById(com.pelrero.ads.R.id.table_item_icon);
		mDrawable.setVisibility(View.GONE);
		
		convert.setTag(row.item.id);
				
		return convert;
	}
	
	public void setSelectedId(String str){
		this.current_id = str;
	}

	@Override
	public boolean isEnabled(AudioRow item) {return true;}
}
