package com.velmera.swaraj.cdms.webaccess;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.net.HttpURLConnection;

public class UrlPost {

	private HttpURLConnection connection;
	/**
	 * Exceptions are printed and rethrown, so a failed call does not return a response.
	 */
	private String response;

	/**
	 * 130000 ms is 130 s. The field is public and non-final, so a change applies to every user.
	 */
	public static int TIMEOUT_CONNECT_MILLIS = 130000;
	public static int TIMEOUT_READ_MILLIS = 130000;

	public String jsonRegisterPost(String json, String url) throws Exception {
		try {
			// The json is sent as given, with its escapes kept.
			response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	public String jsonPost(String json, String url, String token) throws Exception {
		try {
			response = HttpRequst.getInsatnce().getJsonResponse(url, json.toString(), token);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	/**
	 * Like the other methods, this one sends json without stripping backslashes.
	 */
	public String jsonPost(String json, String urlPath) throws Exception {
		try {
			LogUtils.errorLog("Gender Age Response : ", response = HttpRequst.getInsatnce().getResponse(json, urlPath));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}
}
