package com.velmera.swaraj.cdms.webaccess;

import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.concurrent.TimeUnit;

/**
 * Blocking JSON POST helper shared by the PDF, help and sync calls. Each method returns the reply
 * body, or null when the call fails or the server answers with a non-2xx status. Must not be
 * called on the main thread.
 */
public class HttpRequst {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpRequst instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpRequst() {
    }

    public static synchronized HttpRequst getInsatnce() {
        if (instance == null) {
            instance = new HttpRequst();
        }
        return instance;
    }

    public String getJsonRegisterResponse(String url, String json) {
        return post(url, json, null);
    }

    /**
     * Same as getJsonRegisterResponse, with token sent as the Authorization header.
     */
    public String getJsonResponse(String url, String json, String token) {
        return post(url, json, token);
    }

    /**
     * urlPath may be a full URL or a path relative to the configured API base.
     */
    public String getResponse(String json, String urlPath) {
        String url = urlPath;
        if (url != null && !url.startsWith("http")) {
            url = Config.getInstance().getBaseUrl() + url;
        }
        return post(url, json, null);
    }

    private String post(String url, String json, String token) {
        if (url == null) {
            return null;
        }
        // Timeouts follow UrlPost's shared values, which ConnectionHelper may change.
        OkHttpClient call = client.clone();
        call.setConnectTimeout(UrlPost.TIMEOUT_CONNECT_MILLIS, TimeUnit.MILLISECONDS);
        call.setReadTimeout(UrlPost.TIMEOUT_READ_MILLIS, TimeUnit.MILLISECONDS);
        call.setWriteTimeout(UrlPost.TIMEOUT_READ_MILLIS, TimeUnit.MILLISECONDS);
        try {
            Request.Builder builder = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, json == null ? "" : json));
            if (token != null) {
                builder.header("Authorization", token);
            }
            com.squareup.okhttp.Response response = call.newCall(builder.build()).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) {
                LogUtils.infoLog(LogUtils.SERVICE_LOG_TAG, "HTTP " + response.code() + " from " + url);
                return null;
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
