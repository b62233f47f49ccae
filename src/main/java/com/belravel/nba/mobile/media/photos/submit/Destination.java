/*
 * Reads one destination element into flat fields. The Type attribute picks EMAIL or UPLOAD, the
 * screen texts come from child elements, and the disclaimer and mail texts come from the
 * Disclaimer and Email children.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

/**
 * One place a fan photo is sent to: uploaded to the server (UPLOAD) or mailed (EMAIL, Type="Email"),
 * with the texts the submit screen shows.
 */
public class Destination
{
	public enum Type { UPLOAD, EMAIL }

	public Type type;
	public String id;
	public String title;
	public String titlebar;
	public String description;
	public boolean showInputFields;
	public boolean disclaimer_enabled;
	public String disclaimer;
	public String email_address;
	public String email_subject;
	public String email_body;

	public Destination(Node n)
	{
		// The match ignores case, so "email" and "EMAIL" both give EMAIL; any other value, null
		// included, gives UPLOAD.
		type = "Email".equalsIgnoreCase(n.getAttributeWithName("Type")) ? Type.EMAIL : Type.UPLOAD;
		id = n.getTextForChild("Id");
		title = n.getTextForChild("Title");
		titlebar = n.getTextForChild("Titlebar");
		description = n.getTextForChild("Description");
		showInputFields = n.getBooleanChildWithName("ShowInputFields");
		Node disclaimerNode = n.getChildWithName("Disclaimer");
		disclaimer_enabled = disclaimerNode.getBooleanAttributeWithName("Enabled");
		// The disclaimer text is the element's own text, while Enabled is read from its attribute.
		disclaimer = disclaimerNode.text;
		Node email = n.getChildWithName("Email");
		email_address = email.getTextForChild("Address");
		email_subject = email.getTextForChild("Subject");
		email_body = email.getTextForChild("Body");
	}
}
