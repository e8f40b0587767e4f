package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a response whose success payload is plain Text, not a list.
 */
public class CustomerConnectParser extends BaseHandler {

	private String strResponse;

	private String response;

	private boolean isError;

	/**
	 * Constructor for CustomerConnectParser class
	 *
	 * @param is
	 *            InputStream
	 */
	public CustomerConnectParser(InputStream is) {
		setInputStream(is);
	}

	/**
	 * Method to parse the server response and its status eg success, failure.
	 *
	 * @param is
	 *            InputStream
	 */
	private void setInputStream(InputStream is) {

		strResponse = getStringFromInputStream(is);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {

			JSONObject joData = new JSONObject(strResponse);
			// isError starts false. A Type matching none of the prefixes therefore still gives
			// status 1 with the raw body as data.
			if (joData.getString("Type").startsWith("$200")) {
				isError = false;
				strResponse = joData.getString("Text");
			} else if (joData.getString("Type").startsWith("$100")) {
				isError = true;
				response = joData.getString("Type");
				response = response.substring(response.indexOf("-") + 1);

				// Type "$100--1" splits at the first '-' to give "-1". For "-1" and "-2" the Text
				// field replaces the code as the error message.
				if (response.equals("-2") || response.equals("-1")) {
					response = joData.getString("Text");
				}
			} else if (joData.getString("Type").startsWith("$300")) {
				isError = true;
				response = joData.getString("Type");

				response = response.substring(response.indexOf("-") + 1);
			}

		} catch (JSONException e) {
			isError = true;
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the parsed response text.
	 *
	 * @return response text
	 */
	public Object getData() {
		// On error this is still the whole raw body, and the message is available only through
		// getError.
		return strResponse;
	}

	/**
	 * Method to return status of the object eg. failure, success.
	 *
	 * @return 1 on success, 0 on failure
	 */
	public int getStatus() {

		if (!isError) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Method to get the String of the error
	 *
	 * @return error text, or false if there is none
	 */
	public Object getError() {

		if (response != null && !response.equalsIgnoreCase("")) {
			return response;
		} else {
			return false;
		}
	}
}
