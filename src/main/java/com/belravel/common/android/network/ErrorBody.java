/*
 * Carries the title and message shown for a failed response. getFromJSONResponse reads the body as
 * JSON with Gson, and getFromXMLResponse parses it as XML and wraps the result in YCErrorResponse.
 * Both consume the response body, and both fall back to NetworkUtils' generic title and a message
 * based on the status code when parsing throws or yields nothing.
 */
package com.belravel.common.android.network;

import com.google.gson.Gson;
import com.belravel.common.android.loading.DataTypeAdapter;
import com.belravel.common.android.xml.Node;

import okhttp3.Response;

public class ErrorBody {
	private String errorTitle;
	private String errorMessage;

	public String getErrorTitle() {
		return errorTitle;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	ErrorBody(String errorTitle, String errorMessage) {
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}

	public static ErrorBody getFromJSONResponse(Response response) {
		ErrorBody errorBody = null;
		try {
			Gson gson = new Gson();
			// Reading the body consumes it, so the response cannot be parsed again afterwards.
			String jsonValue = response.body().string();
			errorBody = gson.fromJson(jsonValue, ErrorBody.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (errorBody == null) {
			errorBody = new ErrorBody(NetworkUtils.getFallbackErrorTitle(), NetworkUtils.getFallbackErrorMessage(response.code()));
		}

		return errorBody;
	}

	public static ErrorBody getFromXMLResponse(Response response) {

		YCErrorResponse ycErrorResponse = null;
		try {
			// Any exception while parsing or building the error result is logged and leads to the
			// fallback texts below.
			ycErrorResponse = new YCErrorResponse(DataTypeAdapter.responseToType(response, Node.class), response.code());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if (ycErrorResponse == null) {
			return new ErrorBody(NetworkUtils.getFallbackErrorTitle(), NetworkUtils.getFallbackErrorMessage(response.code()));
		}
	
		return new ErrorBody(ycErrorResponse.errorTitle, ycErrorResponse.errorMessage);
	}

	String toJSONString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
