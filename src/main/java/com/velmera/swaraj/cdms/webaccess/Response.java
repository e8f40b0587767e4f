package com.velmera.swaraj.cdms.webaccess;

/**
 * Outcome of one web service call. data is the parser's result on success and an error message
 * String otherwise; messageCode is the parser status, or 500 when no reply stream was received.
 */
public class Response {

    public ServiceMethods method;
    public boolean isError;
    public Object data;
    public int messageCode;

    public Response(ServiceMethods method, boolean isError, Object data, int messageCode) {
        this.method = method;
        this.isError = isError;
        this.data = data;
        this.messageCode = messageCode;
    }
}
