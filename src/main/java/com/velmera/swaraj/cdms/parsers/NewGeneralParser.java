/*
 * Reads a response stream whose "$200" type replaces strResponse with the "Data" string. The
 * "$100" and "$300" types instead store the message after the first hyphen of "Type" in the
 * separate field response. getStatus follows isError, and getError follows response.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGeneralParser extends BaseHandler {

	/**
	 * getData returns this even on an error type, where it still holds the raw body.
	 */
	private String strResponse;
	/**
	 * Set only for "$100" or "$300" types; otherwise getError returns Boolean false.
	 */
	private String response;
	private boolean isError;

	// Constructor
	public NewGeneralParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject jsonObject = new JSONObject(strResponse);

			if (jsonObject.getString("Type").startsWith("$200")) {
				isError = false;
				strResponse = jsonObject.getString("Data");
			} else if (jsonObject.getString("Type").startsWith("$100")) {
				isError = true;
				response = jsonObject.getString("Type");
				response = response.substring(response.indexOf("-") + 1);
			} else if (jsonObject.getString("Type").startsWith("$300")) {
				isError = true;
				response = jsonObject.getString("Type");
				response = response.substring(response.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing "Type" or "Data" also lands here and marks the parse as an error.
			isError = true;
		}
	}

	public Object getData() {
		return strResponse;
	}

	/**
	 * isError starts false and is set on matched error prefixes and on a parse failure. Another
	 * prefix therefore still reports 1.
	 */
	public int getStatus() {
		if (!isError)
			return 1;
		return 0;
	}

	@Override
	public Object getError() {
		if (response != null && !response.equalsIgnoreCase(""))
			return response;
		return false;
	}

}
