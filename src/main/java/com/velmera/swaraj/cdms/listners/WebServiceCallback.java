package com.velmera.swaraj.cdms.listners;

/**
 * Result of a call made through Utilities.serviceCalls: success flag, reply body, and the request
 * code the call was made with.
 */
public interface WebServiceCallback {
    void onServiceResponse(boolean isSuccess, String response, int requestCode);
}
