package com.belravel.common.android.network;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Error response from the server
 */
public class YCErrorResponse implements Serializable {

	private static final long serialVersionUID = 3990562164259463801L;
	/**
	 * These fields belong to each instance.
	 */
	public int errorCode;
	public String errorMessage;
	public String errorTitle;

	public YCErrorResponse(Node responseNode, int responseCode) {
		this(responseNode);
		errorCode = responseCode;
		if (responseNode == null || TextUtils.isEmpty(responseNode.getChildWithName("UserMessage").getTextForChild("Title"))) {
			errorTitle = "Error " + errorCode;
		}
	}
	
	/**
	 * Without a response node, errorCode has not been set by the two-argument constructor yet, so
	 * that constructor rebuilds the default title once the code is known.
	 */
	public YCErrorResponse(Node result) {
		if (result != null) {
			// Assumes a UserMessage child exists whenever a node is given.
			Node userMessage = result.getChildWithName("UserMessage");
			errorTitle = userMessage.getTextForChild("Title");
			errorMessage = userMessage.getTextForChild("Content");			
		}
		//If we still have an empty title or error message, use the default values
		if (TextUtils.isEmpty(errorTitle)) {
			errorTitle = "Error " + errorCode;
		}
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = "Please try again later. If this error continues to occur please send an error message to support@helpdesk.example along with app version and Android OS version";
		}
	}

}
