/*
 * Parses a JSON document, held by the object itself through its JSONObject superclass, and keeps
 * one group under the given config key: the group object, its name and its streams. It then scans
 * each content item of each stream, keeping the largest created value, and reads optional compose
 * hashtags from appConfig. The byte-array constructor decodes the bytes with the platform default
 * charset and delegates to the String constructor.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.util.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHubData extends JSONObject implements Serializable
{	
	private static final long serialVersionUID = 6118209723168654233L;
	
	public String groupId;
	public String group_name;
	public String hashtag_append_string;
	public JSONObject group;
	public JSONObject streams;
	public long mostRecentCreated = 0;
	public int stream_count;
	public String defaultStreamId = "";

	public SocialHubData(String value, String groupId, String appconfigkey) throws JSONException
	{
		super(value);
		
		this.groupId = groupId;
		
		// Each getJSONObject or getString here throws JSONException when its key is absent, so a
		// missing config key, group or streams object fails construction.
		JSONObject twitterData = this.getJSONObject(appconfigkey);
		JSONObject groups = twitterData.getJSONObject("groups");
		group = groups.getJSONObject(groupId);
		group_name = group.getString("name");
		streams = group.getJSONObject("streams");
		
		//find the most recent created time across all streams, in key order
		Iterator<String> iter = streams.keys();
		
		ArrayList<Integer> streamKeys = new ArrayList<Integer>(streams.length());
		while (iter.hasNext()) {
			// A stream key that is not an integer is recorded as Integer.MAX_VALUE, so it sorts
			// after all numeric keys.
			Integer key = Integer.MAX_VALUE;
			try {
				key = Integer.parseInt(iter.next());
			}
			catch (NumberFormatException e) {
				DLog.e("Error parsing key to int: ", e);
			}
			streamKeys.add(key);
		}
		// Numeric sorting puts key "10" after "2", unlike string order.
		Collections.sort(streamKeys);
		
		for (Integer key : streamKeys) 
		{
			String stream = key.toString();
			JSONObject json = streams.getJSONObject(stream);
			json.getString("name");
			JSONArray content = json.getJSONArray("content");
			for (int j = 0; j < content.length(); j++) 
			{
				JSONObject item = content.getJSONObject(j);
				long created = item.getLong("created");
				
				// mostRecentCreated starts at 0, so it stays 0 when there are no content items or
				// when no created value is positive.
				if (created > mostRecentCreated) {
					mostRecentCreated = created;
				}
			}
		}
		
		// read the hashtags to append to composed tweets, if they exist
		try
		{
			JSONObject appConfig = twitterData.getJSONObject("appConfig");
			this.hashtag_append_string = appConfig.getString("twitterComposeHashTags");
		}
		catch ( JSONException e )
		{
			// A missing appConfig or twitterComposeHashTags is not fatal: the append string
			// becomes empty instead.
			this.hashtag_append_string = "";
		    e.printStackTrace();
		}
	}	
	
	public SocialHubData(byte[] byteData, String groupId, String appconfigkey ) throws JSONException
	{
		this(new String(byteData), groupId, appconfigkey);
	}
	
	private void reverseStrings( ArrayList<String> list )
	{
		Stack<String> stack = new Stack<String>();
		
		int size = list.size();
		
		for ( int i = 0; i < size; i++ )
		{
			stack.push(list.get(i));
		}
		list.clear();
		
		for ( int i = 0; i < size; i++ )
		{
			list.add(stack.pop());
		}
	}
}
