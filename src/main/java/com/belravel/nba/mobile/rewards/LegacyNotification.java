/*
 * Represents a notification read from an XML node's Title, Message and Type children. The Type
 * text becomes REJECTED only when it equals "rejected_achievement" ignoring case, and OTHER for
 * any other text.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

@Deprecated
public class LegacyNotification {

	public static enum Type {
		REJECTED,
		OTHER;

		/**
		 * Example: "Rejected_Achievement" lowercases to a match and gives REJECTED, while
		 * "achievement" gives OTHER.
		 */
		public static Type fromString(String s) {
			if(s.toLowerCase().equals("rejected_achievement"))
				return REJECTED;
			return OTHER;
		}
	}

	public final Type type;
	public final String title;
	public final String message;

	public LegacyNotification(Node n) {
		this(n.getTextForChild("Title"),
		     n.getTextForChild("Message"),
		     Type.fromString(n.getTextForChild("Type")));
	}

	public LegacyNotification(String title, String message, Type type) {
		this.title = title;
		this.message = message;
		this.type = type;
	}
}
