/*
 * Holds one radio stream's settings, built either from an XML node's attributes and children or
 * from a URL with default values. The three nested enums each map a one-letter code to a constant,
 * with a fallback for unknown codes. A fixed serialVersionUID keeps serialized forms readable
 * across builds.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Stream implements Serializable {

	private static final long serialVersionUID = 41924004376374563L;

	public enum Type {
		ALWAYS,
		GAME,
		EVENT;
		
		/**
		 * Create a stream type from a string
		 * 
		 * @param type The corresponding type
		 * @return The stream type associated with the string
		 */
		public static Type fromString(String type) {
			// "A" gives ALWAYS, "E" gives EVENT, and any other string, such as "G" or "", gives
			// GAME; a null string throws NullPointerException.
			if (type.equals("A")) {
				return ALWAYS;
			} else if (type.equals("E")) {
				return EVENT;
			}

			return GAME;
		}
	}
	
	public enum StreamType {
		YCURL,
		AUDIO;
		
		/**
		 * Create a stream type from a string
		 */
		public static StreamType fromString(String type) {
			// Only "Y" gives YCURL; every other non-null code gives AUDIO.
			if (type.equals("Y")) {
				return YCURL;
			}
			
			return AUDIO;
		}
	}
	
	public enum FenceType {
		SERVER,
		@Deprecated CLIENT;
		
		/**
		 * Create a fence type from a string
		 */
		public static FenceType fromString(String type) {
			// Unknown codes also fall back to SERVER, so only "C" yields CLIENT.
			if (type.equals("S")) {
				return SERVER;
			} else if (type.equals("C")) {
				return CLIENT;
			}
			
			return SERVER;
		}
	}
	
	public String id;
	public Type type;
	public boolean is_enabled;
	public boolean is_fenced;
	public FenceType fence_type;
	public double center_lat;
	public double center_long;
	public int radius;
	public String label;
	public String description;
	public String url;
	public StreamType streamType;
	public boolean is_playing;
	public boolean showInHomeButton;

	public boolean authorized;


	public Stream(Node stream) {
		id = stream.getAttributeWithName("Id");
		type = Type.fromString(stream.getAttributeWithName("Type"));
		streamType = StreamType.fromString(stream.getAttributeWithName("StreamType"));
		is_enabled = stream.getBooleanAttributeWithName("Enabled");
		is_fenced = stream.getBooleanAttributeWithName("Fenced");
		fence_type = FenceType.fromString(stream.getAttributeWithName("FenceType"));
		showInHomeButton = stream.getBooleanAttributeWithName("ShowInHomeButton");
		
		// Fence values are read only when the stream is fenced and has a Fence child; otherwise
		// the center and radius stay 0. Non-numeric text throws NumberFormatException.
		if (is_fenced && stream.hasChildWithName("Fence")) {
			center_lat = Double.parseDouble(stream.getChildWithName("Fence").getAttributeWithName("Lat"));
			center_long = Double.parseDouble(stream.getChildWithName("Fence").getAttributeWithName("Long"));
			radius = Integer.parseInt(stream.getChildWithName("Fence").getAttributeWithName("Radius"));			
		}
		
		label = stream.getTextForChild("Label");
		description = stream.getTextForChild("Description");
		url = stream.getTextForChild("Url");
	}

	/**
	 * Sets type ALWAYS with empty label and description; streamType and fence_type stay null.
	 */
	public Stream(String url, String id, boolean is_enabled, boolean is_fenced)
	{
		super();
		this.id = id;
		this.type = Type.ALWAYS;
		this.is_enabled = true;
		this.is_fenced = false;
		this.label = "";
		this.description = "";
		this.url = url;
	}

	public Stream(String url, String id)
	{
		super();
		this.id = id;
		this.type = Type.ALWAYS;
		this.is_enabled = true;
		this.is_fenced = false;
		this.label = "";
		this.description = "";
		this.url = url;
	}

	public Stream(String url)
	{
		super();
		// Streams built from a URL alone all share the id "1".
		this.id = "1";
		this.type = Type.ALWAYS;
		this.is_enabled = true;
		this.is_fenced = false;
		this.label = "";
		this.description = "";
		this.url = url;
	}


}
