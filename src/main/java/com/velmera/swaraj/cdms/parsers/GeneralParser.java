/*
 * Reads a generic reply whose only payload is the "Text" string, keeping that text as data and the
 * message after the dash in "Type" as the error. The constructor does all the work, and the
 * getters only report the fields it set.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralParser extends BaseHandler {

	private String strResponse;

	private boolean isError = false;

	/**
	 * Set only on a $100 or $300 reply and null otherwise, in which case getError returns false.
	 */
	private String response;

	public GeneralParser(InputStream inputStream) {

		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResponse);

			if (jsonObject.getString("Type").startsWith(
					"$200")) {

				isError = false;

				strResponse = jsonObject.getString("Text");

			} else if (jsonObject.getString("Type")
					.startsWith("$100")) {

				isError = true;

				response = jsonObject.getString("Type");

				// "$300-Not saved" becomes "Not saved"; without a dash the whole "Type" value is
				// kept.
				response = response.substring(response.indexOf("-") + 1);
			} else if (jsonObject.getString("Type")
					.startsWith("$300")) {

				isError = true;

				response = jsonObject.getString("Type");

				response = response.substring(response.indexOf("-") + 1);
			}

		} catch (JSONException e) {
			isError = true;
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {

		// Holds "Text" after a $200 reply and the raw body in every other case.
		return strResponse;
	}

	/**
	 * isError starts false. An unrecognised "Type" prefix therefore still reports status 1;
	 * a JSONException reports status 0.
	 */
	@Override
	public int getStatus() {

		if (!isError)
			return 1;
		else
			return 0;
	}

	@Override
	public Object getError() {

		if (response != null && !response.equalsIgnoreCase(""))

			return response;
		else
			return false;
	}
}
