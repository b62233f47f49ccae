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
	 * These fields are static, so every instance shares them and the latest construction wins.
	 */
	public static int errorCode;
	public static String errorMessage;
	public static String errorTitle;

	public YCErrorResponse(Node responseNode, int responseCode) {
		this(responseNode);
		errorCode = responseCode;
	}
	
	/**
	 * Without a response node, errorCode has not been set by the two-argument constructor yet, so
	 * the default title uses whatever code an earlier instance left behind.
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
