package com.velmera.swaraj.cdms.webaccess;

/**
 * Receives the Response built by a BaseWA worker thread, on that worker thread.
 */
public interface HttpListener {
    void onResponseReceived(Response response);
}
