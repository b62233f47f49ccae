/*
 * Lists the inbox messages loaded from a node and lets the user delete them with an edit toggle in
 * the title bar. Each load builds two row lists from the same data: reading rows, whose tap opens
 * the message in WebActivity, and removal rows, whose tap deletes the message. Both lists leave
 * out deleted ids and any message not newer than a first-run timestamp, and both are kept in
 * SharedPreferences. Deleted ids are stored as a small XML string, parsed into a list and
 * rewritten on each delete. Each populate also saves the newest message time under the last-viewed
 * key.
 */
package com.belravel.nba.mobile.messages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Date;

/**
* This is the main messages screen.  It lists the loaded messages.
* It also has an edit button which brings up the delete screen and allows the user to delete messages.
*/
public class MessageActivity extends LoadingActivity implements AdapterView.OnItemClickListener {

	@Override
	protected boolean loadRequired() { 
		return true; 
	}
	
	@SuppressWarnings("unused")
	private static final int MAX_PLAYERS=50;
	public static final String PREFS_FILE_NAME = "message activity preferences";
	public static final String PREF_LAST_VIEWED_DATE = "message activity preference last viewed date";
	/**
	 * Stored value is XML whose MessageId children are the deleted ids, e.g.
	 * "<Deleted><MessageId>7</MessageId></Deleted>".
	 */
	public static final String PREF_DELETED_IDS = "message activity preference deleted message ids";
	/**
	 * Epoch milliseconds as a decimal string, written once on first run and reused after that.
	 */
	public static final String PREF_ORIGINAL_DATE = "message activity preference original date";

	public static final String EXTRA_SEARCH_STATS_DATA = "Fantays search activity extra search stats data";
	
	@Override
	public boolean shouldAutoupdate() { return false; }
	
	// data 
	private MessageData data;
	
	@Override
	protected boolean usesRefreshButton() { 
		return true; 
	}
	 
	/**
	 * Picks which row list the adapter shows, rowsEdit when true and rowsMessages when false.
	 */
	private boolean editing=false;

	private IconButton editButton;
	/**
	 * Parsed from deleted_ids_string by loadDeletedIds and checked by both row builders.
	 */
	private ArrayList<String> deleted_ids;
	private String deleted_ids_string;
	/**
	 * Cutoff in milliseconds: only messages with a time strictly greater than this are listed.
	 */
	private long install_date;
	private ListView list;
	private MessageAdapter listAdapter;
	
	private ArrayList<MessageRow> rowsEdit;
	private ArrayList<MessageRow> rowsMessages;

	private View buttonWeek, buttonSeason;

	private TextView buttonWeekText;

	private TextView buttonSeasonText;
		
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_messages;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_MESSAGES;
	}
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	
		// Runs before the base onCreate, so deleted_ids and install_date are set before any
		// populate call reads them.
		loadDeletedIds();

		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		
	
		super.onResume();
	}	
	
	@Override
	protected void loadWithNode(Node node) {
		data = new MessageData(node);
	}
	
	@Override
	protected void populateTitlebar()
	{
		// create titlebar
		titlebar.setCenterTitle("Message Inbox");
		super.populateTitlebar();
		refreshButton = titlebar.setLeftIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
		refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
		
		editButton = titlebar.setRightIconButton(R.drawable.icon_edit, this, BaseConfig.RESOURCE_VERSION);
		editButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_edit));
	}
	
	@Override
	protected void populateViews() {	
		setContentView(R.layout.list_loading_activity);
		
		// get list view
		list = (ListView) findViewById(R.id.list);	
		

		listAdapter = new MessageAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}


	/**
	 * Rebuilds both lists on each load, so toggling edit mode later only swaps the list already
	 * built.
	 */
	protected void populate() {
		rowsMessages = rowsForMessages(data);
		rowsEdit = rowsForEditing(data);
		listAdapter.setItems(editing ? rowsEdit : rowsMessages);
		
		list.invalidateViews();
		
		setLatestMessageTime(data);
		
		
	}

	/**
	 * Example: with install_date 1000, a message at 1000 is dropped and one at 1001 is kept. If
	 * nothing passes, a single NONE row is shown instead of an empty list.
	 */
	private ArrayList<MessageRow> rowsForMessages(MessageData md) {
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();
		for (Message m : md) {
			if (!deleted_ids.contains(m.id)) { // skip deleted ids
				if (m.d.getTime() > install_date) {
					rows.add(new MessageRow(m, MessageRow.Type.MESSAGE));
				}
			}
		}
		if (rows.size()==0) {
			rows.add(new MessageRow(MessageRow.Type.NONE));
		}
		return rows;
	}

	/**
	 * Same filter as rowsForMessages, but the rows use REMOVE so the adapter draws the delete
	 * layout.
	 */
	private ArrayList<MessageRow> rowsForEditing(MessageData md) {
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();
		for (Message m : md) {
			if (!deleted_ids.contains(m.id)) { // skip deleted ids
				if (m.d.getTime() > install_date) {
					rows.add(new MessageRow(m, MessageRow.Type.REMOVE));
				}
			}
		}
		if (rows.size()==0) {
			rows.add(new MessageRow(MessageRow.Type.NONE));
		}
		return rows;
	}

	
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		MessageRow row = listAdapter.itemAtIndex(position);
		switch (row.type) {
		case MESSAGE:
			// web view
			Intent web_intent = new Intent(MessageActivity.this, WebActivity.class);
				web_intent.putExtra("Web activity extra title", row.message.title);
				web_intent.putExtra("Web activity extra url", row.message.url);
				web_intent.putExtra("Web activity extra analytics major res", MessageActivity.this.getResources().getString(R.string.analytics_res_major_message_web));
				web_intent.putExtra("Web activity extra analytics minor res", row.message.id);
			MessageActivity.this.startActivity(web_intent);
			break;
		case REMOVE:
			// Only the edit list is rebuilt here. The reading list is rebuilt when edit mode is
			// turned off.
			deleteId(row.message.id);
			rowsEdit = rowsForEditing(data);
			listAdapter.setItems(rowsEdit);
			
			list.invalidateViews();
			
			break;
		default: break;
		}
		
	}
	
	public void onClick(View v)
	{
		if(v == editButton) {
			// Edit taps are ignored until data exists and has at least one message.
			if (data == null) return;
			if (data.size() == 0) return;
			
			if (!editing) {
				editing = true;
				editButton.setSelected(true);
				
				// rowsEdit stays null until the first populate, so the mode flips but the list is
				// not swapped.
				if (rowsEdit != null) {
					listAdapter.setItems(rowsEdit);
					list.invalidateViews();
				}
			}
			else {
				editing = false;
				editButton.setSelected(false);
				
				if (rowsMessages != null) {
					// Rebuilt so messages deleted while editing drop out of the reading list.
					rowsMessages = rowsForMessages(data);
					listAdapter.setItems(rowsMessages);
					list.invalidateViews();
				}
			}
		}
		
		
		// Every click, the edit button included, is still passed on to the base class handler.
		super.onClick(v);
	}
	
	private void loadDeletedIds() {
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		deleted_ids_string = preferences.getString(PREF_DELETED_IDS, "");
		// A missing preference becomes an empty root, so parsing yields no ids.
		if (deleted_ids_string.length()==0) {
			deleted_ids_string = "<Deleted></Deleted>";
		}

		
		
		deleted_ids = new ArrayList<String>();
		
		Node node = NodeFactory.nodeFromBytes(deleted_ids_string.getBytes());
		
		// Each MessageId child contributes its text as one deleted id.
		for (Node n : node.getChildrenWithName("MessageId")) {
			deleted_ids.add(n.text);
		}
		
		String od = preferences.getString(PREF_ORIGINAL_DATE,"");
		// Only the first call stores the current time. Later calls parse the saved value, so the
		// cutoff stays fixed.
		if (od.length() == 0) {
			od = String.valueOf(new Date().getTime());
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(PREF_ORIGINAL_DATE, od);
			edit.commit();
		}

		install_date = Long.parseLong(od);
	}
	
	private void deleteId(String id) {
		// add to deleteIds and save
		
		SharedPreferences.Editor edit = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit();
		// Inserts the new id right after the opening tag. For example, "<Deleted></Deleted>" with
		// id "7" becomes "<Deleted><MessageId>7</MessageId></Deleted>".
		deleted_ids_string = deleted_ids_string.replace("<Deleted>", "<Deleted><MessageId>"+id+"</MessageId>");
		edit.putString(PREF_DELETED_IDS, deleted_ids_string);
		edit.commit();
		
		// Re-reads preferences so deleted_ids includes the new id before rowsForEditing runs.
		loadDeletedIds();
	}
	
	private void setLatestMessageTime(MessageData md) {
		// Starts at 0, so empty data saves "0". Every message counts here, deleted or older than
		// install_date.
		long latest = 0;
		for (Message m : md) {
			if (m.d.getTime()>latest) {
				latest = m.d.getTime();
			}
		}
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(PREF_LAST_VIEWED_DATE, String.valueOf(latest));
		edit.commit();

		
	}
	
	
}
