/*
 * Reads a purchase-return save response and pulls out ReturnNo from the "$200" branch, whose Text
 * is a JSON object. strSuccess being set is the only success signal for getData and getStatus.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReturnParser extends BaseHandler {
	private String strResponse, strSuccess;

	public PurchaseReturnParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject json = new JSONObject(strResponse);
			if (json.getString("Type").startsWith("$200")) {
				strResponse = json.getString("Text");
				JSONObject innerJson = new JSONObject(strResponse);
				// If ReturnNo is absent, the JSONException leaves strSuccess null while
				// strResponse already holds the Text, so getData returns that string with status
				// 0.
				strSuccess = innerJson.getString("ReturnNo");
			} else if (json.getString("Type").startsWith("$100")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (json.getString("Type").startsWith("$300")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		if (strSuccess != null) {
			return strSuccess;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		if (strSuccess != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Even on success strResponse holds the Text object string, so this returns it rather than
		// false.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		}
		return false;
	}
}
