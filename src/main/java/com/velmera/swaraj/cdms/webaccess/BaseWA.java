/*
 * Runs one service call on a background thread and hands the outcome to a WebAccessListener. Each
 * startDataDownload overload builds an HTTPSimulator for one kind of input (parameters, parameters
 * with a JWT, a RequestBody, or a raw resource id) and starts it. The thread fetches a stream,
 * parses it with BaseHandler.getParser, fills a Response and calls onResponseReceived, which
 * forwards it to the listener on that worker thread.
 */
package com.velmera.swaraj.cdms.webaccess;

import android.content.Context;

import com.velmera.swaraj.cdms.parsers.BaseHandler;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.squareup.okhttp.RequestBody;

import java.io.InputStream;

public class BaseWA implements HttpListener {
	private Context mContext;

	private WebAccessListener webAccessListener;

	public BaseWA(Context mContext, WebAccessListener webAccessListener) {
		this.mContext = mContext;
		this.webAccessListener = webAccessListener;
	}

	/**
	 * Returns false without starting a thread or calling the listener when no network is
	 * available; true only means the request started, and the result arrives later through
	 * dataDownloaded.
	 */
	public boolean startDataDownload(ServiceMethods method, String parameter) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator http = new HTTPSimulator(this, method, parameter);
			http.start();
			return true;
		}
		return false;
	}

	public boolean startDataDownload(ServiceMethods method, RequestBody requestBody) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator http = new HTTPSimulator(this, method, requestBody);
			http.start();
			return true;
		}
		return false;
	}

	/**
	 * Only this variant sets isHeader, so only here does RestClient receive the token.
	 */
	public boolean startDataDownload(ServiceMethods method, String parameter,String jwt) {
		if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
			HTTPSimulator http = new HTTPSimulator(this, method, parameter,jwt);
			http.start();
			return true;
		}
		return false;
	}

	/**
	 * No connectivity check, since the data comes from a bundled raw resource; this always starts
	 * a thread and returns true.
	 */
	public boolean startDataDownload(ServiceMethods method, int resourceId) {
		HTTPSimulator http = new HTTPSimulator(this, method, resourceId);
		http.start();
		return true;
	}

	@Override
	public void onResponseReceived(Response response) {
		// Runs on the worker thread, so the listener must switch threads itself before touching
		// UI.
		webAccessListener.dataDownloaded(response);
	}

	class HTTPSimulator extends Thread {
		HttpListener httpListener;
		ServiceMethods method;
		String parameters;
		String jwt;
		RequestBody requestBody;
		int fileToParse;
		boolean isHeader = false;

		public HTTPSimulator(HttpListener httpListener, ServiceMethods method,
							 int fileToParse) {
			this.httpListener = httpListener;
			this.method = method;
			this.fileToParse = fileToParse;
		}

		public HTTPSimulator(HttpListener httpListener, ServiceMethods method,
							 RequestBody requestBody) {
			this.httpListener = httpListener;
			this.method = method;
			this.requestBody = requestBody;
		}

		public HTTPSimulator(HttpListener httpListener, ServiceMethods method,
							 String parameters) {

			this.httpListener = httpListener;
			this.method = method;
			this.parameters = parameters;
		}

		public HTTPSimulator(HttpListener httpListener, ServiceMethods method,
							 String parameters, String jwtToken) {
			this.httpListener = httpListener;
			this.method = method;
			this.parameters = parameters;
			isHeader = true;
			jwt = jwtToken;
		}


		@Override
		public void run() {
			InputStream inputStream = null;
			// Starts as an error with messageCode 0 and a connectivity message, so an exception
			// before parsing reaches the listener with these defaults.
			Response response = new Response(method, true,
					"Please check your internet connection. We are unable to connect server, please try again.", 0);
			try {
				LogUtils.infoLog("SwarajServiceLog", "---" + method + "----"
						+ parameters);
				BaseHandler handler = null;
				// Parameters take precedence over requestBody; when both are null the raw resource
				// fileToParse is opened instead.
				if (parameters != null) {
					if (isHeader)
						inputStream = new RestClient()
								.sendRequest(mContext, method, parameters,jwt);
					else
						inputStream = new RestClient()
								.sendRequest(mContext, method, parameters);

				} else {
					if (requestBody != null)
						inputStream = new RestClient()
								.sendRequest(mContext, method, requestBody);
					else
						inputStream = mContext.getResources().openRawResource(
								fileToParse);
				}
				if (inputStream != null) {
					handler = BaseHandler.getParser(method, inputStream);
					if (handler != null) {
						response.messageCode = handler.getStatus();
						// Success needs status 1 and non-null data; status 1 with null data still
						// yields isError true and messageCode 1.
						if (handler.getStatus() == 1 && handler.getData() != null) {
							response.isError = false;
							response.data = handler.getData();							
						} else {
							response.isError = true;
							String str = (String) handler.getError();
							// A null or empty error text keeps the default message in data.
							if (str != null && !str.equalsIgnoreCase("")) {
								response.data = str;
							}
						}
					} else
						LogUtils.infoLog("SwarajServiceLog", "Handler null");
				} else {
					LogUtils.infoLog("SwarajServiceLog", "InputStream null");
					// A null stream is reported as code 500 with the default message.
					response.messageCode = 500;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			// Also reached after any caught Exception, so the listener is called once per started
			// request.
			httpListener.onResponseReceived(response);
		}
	}
}
