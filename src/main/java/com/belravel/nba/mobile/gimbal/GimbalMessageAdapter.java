/*
 * List adapter that shows each inbox Message as a row with its title and description.
 */
package com.belravel.nba.mobile.gimbal;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;

public class GimbalMessageAdapter extends ArrayListAdapter<Message>
{

	public GimbalMessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getView(View convertView, Message item, int pos) 
	{
		// A recycled row is reused as is; only a fresh one is inflated.
		if(convertView == null)
		{	
			convertView = inflate.inflate(R.layout.gimbal_message_row, null);
		}

		format.formatTextView(convertView, R.id.gimbal_message_title, item.title);
		format.formatTextView(convertView, R.id.gimbal_message_description, item.description);
		
		// Message does not override hashCode, so the tag is the item's identity hash.
		convertView.setTag(item.hashCode());

		return convertView;	
	}

}
