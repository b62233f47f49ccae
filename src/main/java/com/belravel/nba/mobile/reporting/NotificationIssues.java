/*
 * Holds the report issue names and, for each one, its subissue names, in static fields shared with
 * NotificationActivity. They are filled either from the bundled raw XML resource on a worker
 * thread, with an optional listener, or synchronously from a config Node. Each load reads the Name
 * of every Issue element and of its SubIssue children, and replaces both collections with new
 * ones.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.content.res.Resources;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationIssues
{
	/**
	 * Issues are kept in document order; a repeated issue name appears twice here, but only its
	 * last subissue list survives in the map.
	 */
	public static ArrayList<String> issues;
	public static Map<String, ArrayList<String>> subissues;
	
	private static final String NODE_ISSUE = "Issue";
	private static final String NODE_SUBISSUE = "SubIssue";
	private static final String ATTR_NAME = "Name";
	
	
	/**
	 * Both callbacks run on the loader thread, not the UI thread.
	 */
	public interface NotificationIssueListener
	{
		public void onIssuesLoaded();
		public void onIssueLoadError(Exception e);
	}
	
	
	public static void loadIssues(final Context context)
	{
		loadIssues(context, null);
	}
	
	
	public static void loadIssues(final Context context, final NotificationIssueListener listener)
	{
		// Returns at once; the fields change only when the thread finishes.
		new Thread(){public void run(){loadIssuesSync(context, listener);}}.start();
	}
	
	
	/**
	 * Runs on the caller's thread; NotificationActivity calls it during parseConfig.
	 */
	public static void loadIssues(Node issues_node){
		NotificationIssues.issues = new ArrayList<String>();
		NotificationIssues.subissues = new HashMap<String, ArrayList<String>>();
		for (Node issue_node : issues_node.getChildrenWithName(NODE_ISSUE))
		{
			String issue_name = issue_node.getAttributeWithName(ATTR_NAME);
			NotificationIssues.issues.add(issue_name);
			
			ArrayList<String> subs = new ArrayList<String>();
			for (Node subissue_node : issue_node.getChildrenWithName(NODE_SUBISSUE))
				subs.add(subissue_node.getAttributeWithName(ATTR_NAME));
			
			NotificationIssues.subissues.put(issue_name, subs);
		}
	}
	
	private static void loadIssuesSync(Context context, NotificationIssueListener listener)
	{
		try
		{
			Node issues_node = NodeFactory.nodeFromRawXmlResource(context, R.raw.issues);
			NotificationIssues.issues = new ArrayList<String>();
			NotificationIssues.subissues = new HashMap<String, ArrayList<String>>();
			for (Node issue_node : issues_node.getChildrenWithName(NODE_ISSUE))
			{
				String issue_name = issue_node.getAttributeWithName(ATTR_NAME);
				NotificationIssues.issues.add(issue_name);
				
				ArrayList<String> subs = new ArrayList<String>();
				for (Node subissue_node : issue_node.getChildrenWithName(NODE_SUBISSUE))
					subs.add(subissue_node.getAttributeWithName(ATTR_NAME));
				
				NotificationIssues.subissues.put(issue_name, subs);
			}
			
			if (listener != null)
				listener.onIssuesLoaded();
		}
		catch (Resources.NotFoundException e)
		{
			DLog.e("Unable to find xml file", e);
			if (listener != null)
				listener.onIssueLoadError(e);
		}
	}
}
