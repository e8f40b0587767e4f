package com.velmera.swaraj.cdms.webaccess;

import android.content.Context;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request for a ServiceMethods constant to the URL ServiceURLs builds for it and returns
 * the reply body as a stream, which the caller must close. A missing URL or a non-2xx status gives
 * null; network failures are thrown.
 */
public class RestClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(UrlPost.TIMEOUT_CONNECT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(UrlPost.TIMEOUT_READ_MILLIS, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(UrlPost.TIMEOUT_READ_MILLIS, TimeUnit.MILLISECONDS);
    }

    public InputStream sendRequest(Context context, ServiceMethods method, String params) throws IOException {
        return sendRequest(context, method, params, null);
    }

    /**
     * A non-null jwt is sent as "Authorization: Bearer <jwt>". GET-type methods are sent as GET
     * only when there are no parameters; otherwise the JSON goes as a POST body.
     */
    public InputStream sendRequest(Context context, ServiceMethods method, String params, String jwt) throws IOException {
        Request.Builder builder = newBuilder(context, method);
        if (builder == null) {
            return null;
        }
        if (ServiceURLs.getRequestType(method) == AppConstants.GET && (params == null || params.isEmpty())) {
            builder.get();
        } else {
            builder.post(RequestBody.create(JSON, params == null ? "" : params));
        }
        if (jwt != null) {
            builder.header("Authorization", "Bearer " + jwt);
        }
        return execute(builder.build());
    }

    public InputStream sendRequest(Context context, ServiceMethods method, RequestBody requestBody) throws IOException {
        Request.Builder builder = newBuilder(context, method);
        if (builder == null) {
            return null;
        }
        return execute(builder.post(requestBody).build());
    }

    private Request.Builder newBuilder(Context context, ServiceMethods method) {
        String url = ServiceURLs.getRequestedURL(context, method);
        LogUtils.infoLog(LogUtils.SERVICE_LOG_TAG, method + " -> " + url);
        return url == null ? null : new Request.Builder().url(url);
    }

    private InputStream execute(Request request) throws IOException {
        com.squareup.okhttp.Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            LogUtils.infoLog(LogUtils.SERVICE_LOG_TAG, "HTTP " + response.code() + " from " + request.urlString());
            response.body().close();
            return null;
        }
        return response.body().byteStream();
    }
}
