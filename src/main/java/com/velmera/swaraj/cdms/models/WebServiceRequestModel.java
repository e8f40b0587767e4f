/*
 * Carries the settings for one web-service call: the target URL, optional progress-dialog title
 * and message, a JSON string or an OkHttp RequestBody as payload, and two integer codes for method
 * and call type. The strings start empty rather than null and the codes start at 0, so a caller
 * that sets only the URL still gets defined values; what each code means is decided by the code
 * that reads this object.
 */
package com.velmera.swaraj.cdms.models;

import com.squareup.okhttp.RequestBody;

public class WebServiceRequestModel {


    private String url = "";
    private boolean dialogEnable = false;
    private String dialogMessage = "";
    private String dialogTitle = "";
    private String jsonData = "";
    private  int methodType = 0;
    private  int urlCallType = 0;
    /**
     * Package-private and null until setBody is called, unlike the other fields, which all have
     * defaults.
     */
    RequestBody body;

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDialogEnable() {
        return dialogEnable;
    }

    public void setDialogEnable(boolean dialogEnable) {
        this.dialogEnable = dialogEnable;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String message) {
        this.dialogMessage = message;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public int getUrlCallType() {
        return urlCallType;
    }

    public void setUrlCallType(int urlCallType) {
        this.urlCallType = urlCallType;
    }
}
