/*
 * Turns each MessageRow into a list item view according to its type: a message layout, a removal
 * layout or a "no messages" placeholder. The view type is the enum ordinal, so a recycled view
 * passed back in always came from the same layout. That lets each builder inflate only when cv is
 * null and otherwise refill the existing view. Placeholder rows are disabled, so taps reach only
 * message and removal rows.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.nba.bobcats.R;

public class MessageAdapter extends ArrayListAdapter<MessageRow> {

	public MessageAdapter(Context context) {
		super(context);

	}
	
	private boolean rowsAreClickable;
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
	
	@Override
	public int getViewTypeCount() {
		// One view type per MessageRow.Type constant, which keeps every ordinal below this count.
		return MessageRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(MessageRow item) {// must be less than getViewTypeCount
		return item.type.ordinal();
	}
	
	@Override
	public boolean isEnabled(MessageRow item) {
		switch (item.type) {
		case REMOVE:
		case MESSAGE:
				return true;
		case NONE:
			return false;
		}
		return false;
	}

	@Override
	protected View getView(View cv, MessageRow item, int position) {
		switch(item.type) {
		case MESSAGE:
			return getMessageView(cv, item);
		case NONE:
			return getNoMessagesView(cv, item);
		case REMOVE:
			return getRemoveMessageView(cv, item);
		// Unreachable for the current three constants. It returns cv unchanged.
		default: return cv;
		}
		
	}
	
	private View getNoMessagesView(View cv, MessageRow item) {
		if (cv == null) {
			// Inflated without a parent. The layout has no fields to fill, so a recycled view is
			// returned as is.
			cv = inflate.inflate(R.layout.messages_no_messages_item, null);
		}
		
		return cv;
		
	}
	
	private View getMessageView(View cv, MessageRow item) {
		if (cv == null) {
			cv = inflate.inflate(R.layout.messages_message_item, null);
		}
	
		format.formatTextView(cv, R.id.message_list_item_date, item.message.date_formatted);
		format.formatTextView(cv, R.id.message_list_item_title, item.message.title);
		// A null or empty description hides the field. Setting VISIBLE again is needed because a
		// recycled view may have been left GONE by an earlier row.
		if (item.message.description != null && item.message.description.length() != 0) {
			format.setViewVisibility(cv, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(cv, R.id.message_list_item_description, item.message.description);
		} else {
			format.setViewVisibility(cv, R.id.message_list_item_description, View.GONE);
		}
		
		return cv;
	}

	private View getRemoveMessageView(View cv, MessageRow item) {
		if (cv == null) {
			cv = inflate.inflate(R.layout.messages_remove_message_item, null);
		}
		
		format.formatTextView(cv, R.id.message_list_item_date, item.message.date_formatted);
		format.formatTextView(cv, R.id.message_list_item_title, item.message.title);
		// Same fill logic as getMessageView. Only the inflated removal layout differs.
		if (item.message.description != null && item.message.description.length() != 0) {
			format.setViewVisibility(cv, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(cv, R.id.message_list_item_description, item.message.description);
		} else {
			format.setViewVisibility(cv, R.id.message_list_item_description, View.GONE);
		}
		
		return cv;
	}
}
