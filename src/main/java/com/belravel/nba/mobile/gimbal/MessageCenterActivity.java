/*
 * Shows and edits a local message inbox kept as a serialized ArrayList of Message in the private
 * file gimbal_messages.ser. readFromFile merges that file with each integration message file
 * listed in Integration.IntegrationMessageFiles, remembering integration entries in
 * integrationMessages; populateViews then shows either the list or an empty-state screen. Tapping
 * a row resolves its YC URL, and a long press offers Delete, after which writeToFile rewrites only
 * the app's own messages. addToMessageInbox is the static entry for adding a message without the
 * activity.
 */
package com.belravel.nba.mobile.gimbal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.proximityintegrations.Integration;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class MessageCenterActivity extends YinzMenuActivity implements OnItemClickListener,OnItemLongClickListener
{
	private ListView list;

	private GimbalMessageAdapter listAdapter;

	private ArrayList<Message> messages;

	private Message selectedMessage;

	private View deleteButton;

	/**
	 * Holds the exact Message instances built from integration files, so writeToFile can strip
	 * them by identity; it is cleared at the start of each read.
	 */
	private ArrayList<Message> integrationMessages = new ArrayList<Message>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private ArrayList<Message> readFromFile()
	{
		ArrayList<Message> msgs = new ArrayList<Message>();
		// msgs starts as an empty list, so a failed read of the app's own file leaves only
		// integration messages, or none.
		integrationMessages.clear();

		try {
			//first we'll look for gimbal messages (written in this activity)
			FileInputStream fis = openFileInput("gimbal_messages.ser");
			ObjectInputStream is = new ObjectInputStream(fis);
			msgs = (ArrayList<Message>) is.readObject();
			is.close();
			fis.close();
		}
		catch (FileNotFoundException e) {
			DLog.v("gimbal_messages.ser not found!");
		} catch (StreamCorruptedException e) {
			DLog.v("StreamCorruptedException!");
		} catch (IOException e) {
			DLog.v("IOException!");
		} catch (ClassNotFoundException e) {
			DLog.v("Message class not found!");
		}

		DLog.v("Opened file successfully - items found = "+msgs.size());

		//check for third party integrations
		if(Integration.IntegrationMessageFiles != null && Integration.IntegrationMessageFiles.size() > 0)
		{

			if(msgs == null)
				msgs = new ArrayList<Message>();

			// Each integration file is read on its own; a missing or unreadable file is logged and
			// skipped without stopping the rest.
			for(String f : Integration.IntegrationMessageFiles)
			{
				try 
				{
					FileInputStream fis = openFileInput(f);
					ObjectInputStream is = new ObjectInputStream(fis);
					ArrayList<com.belravel.common.integration.proximityintegrations.Message> serializedMsgs = 
							(ArrayList<com.belravel.common.integration.proximityintegrations.Message>) is.readObject();
					is.close();
					fis.close();

					if(serializedMsgs != null && serializedMsgs.size() > 0)
					{
						for(com.belravel.common.integration.proximityintegrations.Message msg : serializedMsgs)
						{
							// Each converted message goes into both lists so the same instance can
							// later be excluded when saving.
							Message m = new Message(msg);
							msgs.add(m);
							integrationMessages.add(m);
						}
					}
				}
				catch (FileNotFoundException e) {
					DLog.v("gimbal_messages.ser not found!");
				} catch (StreamCorruptedException e) {
					DLog.v("StreamCorruptedException!");
				} catch (IOException e) {
					DLog.v("IOException!");
				} catch (ClassNotFoundException e) {
					DLog.v("Message class not found!");
				}

			}

		}

		return msgs;

	}

	//if there are stored records, create a list adapter and set up listView and listeners
	//otherwise, display a "no stored messages" screen
	@Override
	protected void populateViews() 
	{
		messages = readFromFile();

		// messages is reloaded on each call; an empty result shows the no-content layout and sets
		// up no list or listeners.
		if(messages.isEmpty())
		{
			setContentView(R.layout.no_content_plain);
			TextView noMessagesView = (TextView)findViewById(R.id.no_content_text);
			noMessagesView.setText("You have no stored messages at this time.");
		}
		else
		{
			setContentView(R.layout.gimbal_messages_activity);
			listAdapter = new GimbalMessageAdapter(this);
			list = (ListView) this.findViewById(R.id.list);
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(this);
			list.setOnItemLongClickListener(this);
			listAdapter.setItems(messages);
			list.invalidate();
		}

	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_messagecenter;
	}

	//redirect to the appropriate YC URL
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	{
		Message message = listAdapter.itemAtIndex(position);			
		// The row's yc_url is handed to the resolver together with this activity.
		YCUrlResolver.get().resolveUrl(new YCUrl(message.yc_url), this);		
	}

	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		setTitle("Message Center");
	}

	//when an item is long-clicked, display a 'delete' button in the title bar
	//if this is clicked, then remove the message from the list and overwrite the serialized file
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			int position, long id) {

		// The selected message is kept in a field so the Delete handler removes this exact
		// instance.
		selectedMessage = listAdapter.itemAtIndex(position);

		view.setSelected(true);
		view.setBackgroundColor(getResources().getColor(com.pelrero.ads.R.color.text_light_gray));

		deleteButton = titlebar.setRightTextButton("Delete", R.layout.view_button_titlebar_wide, R.id.button_titlebar_text, 
				MessageCenterActivity.this, BaseConfig.RESOURCE_VERSION);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Message has no equals override, so remove matches this exact instance; the
				// adapter is then reset with the shortened list.
				messages.remove(selectedMessage);
				selectedMessage = null;
				list.postInvalidate();
				list.setAdapter(listAdapter);

				listAdapter.setItems(messages);

				list.postInvalidate();

				// Only the app's own inbox file is rewritten, so deleted integration messages come
				// back on the next load.
				writeToFile();
			}
		});

		// Returning true consumes the long press so onItemClick does not also fire for it.
		return true;
	}

	private void writeToFile()
	{
		try 
		{
			FileOutputStream fos = openFileOutput("gimbal_messages.ser", Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			// The list is copied before integration messages are removed, so the shown list still
			// holds them; removeAll matches by instance.
			ArrayList<Message> own = new ArrayList<Message>(messages);
			own.removeAll(integrationMessages);
			os.writeObject(own);
			os.close();
			fos.close();
			DLog.v("Serialized messages and wrote to file");
		} catch (FileNotFoundException e) {
			DLog.v("FileNotFoundException when trying to write!");
		} catch (IOException e) {
			DLog.v("IOException when trying to write!");
		}

		// The Delete button is removed whether or not the write succeeded.
		titlebar.removeRightView(deleteButton);
	}

	public static void addToMessageInbox(Context context, Message msg)
	{
        try {
            // The message is stamped with the current time before the duplicate check, so even a
            // skipped duplicate gets a date.
            msg.setDate(new GregorianCalendar().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

		// Only the app's own file is read here, so integration messages never count as duplicates.
		ArrayList<Message> msgs = new ArrayList<Message>();

		try 
		{
			//look for gimbal messages (written in this activity)
			FileInputStream fis = context.openFileInput("gimbal_messages.ser");
			ObjectInputStream is = new ObjectInputStream(fis);
			msgs = (ArrayList<Message>) is.readObject();
			is.close();
			fis.close();
		} catch (FileNotFoundException e) {
			DLog.v("gimbal_messages.ser not found!");
		} catch (StreamCorruptedException e) {
			DLog.v("StreamCorruptedException!");
		} catch (IOException e) {
			DLog.v("IOException!");
		} catch (ClassNotFoundException e) {
			DLog.v("Message class not found!");
		}

		DLog.v("Opened file successfully - items found = "+msgs.size());
		
		boolean addToFile = true;
		
		// Duplicates are detected by description only; two null descriptions count as a match.
		for(Message item : msgs)
		{
			// Example: with stored descriptions A and B, adding B sets the flag false and nothing
			// is written, while adding C appends it and writes all three.
			if(item.description == null ? msg.description == null : item.description.equals(msg.description))
			{
				// this message already exists
				addToFile = false;
			}
		}

		// The file is rewritten only when the message was added, replacing its whole contents with
		// the extended list.
		if(addToFile)
		{
			DLog.v("GIMBAL", "Adding to message center");
			msgs.add(msg);

			try 
			{
				FileOutputStream fos = context.openFileOutput("gimbal_messages.ser", Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(msgs);
				os.close();
				fos.close();
				DLog.v("Serialized messages and wrote to file");
			} catch (FileNotFoundException e) {
				DLog.v("FileNotFoundException when trying to write!");
			} catch (IOException e) {
				DLog.v("IOException when trying to write!");
			}
		}
	}
}
