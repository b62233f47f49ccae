/*
 * Turns a coach's XML node into a Serializable record. Each public string field is read from the
 * child element of the matching name, and every Social entry under SocialLinks becomes a
 * SocialInfo holding a label, an icon URL and a deep-link URL.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachBioData implements Serializable
{
	private static final long serialVersionUID = 7772689065625138390L;

	public String name;
	
	public String id;

	public String title;
	
	public String bio;
	
	public String imageUrl;
	
	public String shortBio;
	
	public String longBio;
	
	public String college;
	
	public String experience;
	
	public ArrayList<SocialInfo> socialLinks;
	
	public CoachBioData(Node node) 
	{
		name = node.getTextForChild("Name");
		id = node.getTextForChild("Id");
		title = node.getTextForChild("Title");
		bio = node.getTextForChild("Bio");
		imageUrl = node.getTextForChild("HeadshotUrl");	
		shortBio = node.getTextForChild("ShortBio");
		longBio = node.getTextForChild("LongBio");
		college = node.getTextForChild("College");
		experience = node.getTextForChild("Experience");
		
		socialLinks = new ArrayList<SocialInfo>();
		
		// Each Social child becomes one SocialInfo, kept in document order. The list is created
		// first, so it is empty rather than null when there are no Social children.
		for (Node c : node.getChildWithName("SocialLinks").getChildrenWithName("Social"))
		{
			SocialInfo socialInfo = new SocialInfo(c);
			
			socialLinks.add(socialInfo);
		}
		
		
	}
	
	/**
	 * Holds one link's label, icon URL and deep-link URL. They are read once from its node and
	 * exposed only through getters.
	 */
	public class SocialInfo
	{
		private String label;
		private String iconUrl;
		private String deepLinkUrl;
		
		public SocialInfo(Node node)
		{
			label = node.getTextForChild("Label");
			iconUrl = node.getTextForChild("IconUrl");
			deepLinkUrl = node.getTextForChild("DeeplinkUrl");
		}
		
		public String getLabel()
		{
			return label;
		}
		
		public String getIconUrl()
		{
			return iconUrl;
		}
		
		public String getDeepLinkUrl()
		{
			return deepLinkUrl;
		}
	}
	
}
