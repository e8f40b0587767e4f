package com.velmera.swaraj.cdms.webaccess;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.net.HttpURLConnection;

public class UrlPost {

	private HttpURLConnection connection;
	/**
	 * Exceptions are only printed, so a failed call returns the previous response, or null on the
	 * first call.
	 */
	private String response;

	/**
	 * 130000 ms is 130 s. The field is public and non-final, so a change applies to every user.
	 */
	public static int TIMEOUT_CONNECT_MILLIS = 130000;
	public static int TIMEOUT_READ_MILLIS = 130000;

	public String jsonRegisterPost(String json, String url) throws Exception {
		try {
			// Backslashes are stripped, so {"n":"a\"b"} is sent as {"n":"a"b"}.
			response = HttpRequst.getInsatnce().getJsonRegisterResponse(url, json.toString().replace("\\", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public String jsonPost(String json, String url, String token) throws Exception {
		try {
			response = HttpRequst.getInsatnce().getJsonResponse(url, json.toString().replace("\\", ""), token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Unlike the other methods, this one sends json without stripping backslashes.
	 */
	public String jsonPost(String json, String urlPath) throws Exception {
		try {
			LogUtils.errorLog("Gender Age Response : ", response = HttpRequst.getInsatnce().getResponse(json, urlPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
