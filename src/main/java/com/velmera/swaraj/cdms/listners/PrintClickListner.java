package com.velmera.swaraj.cdms.listners;

/**
 * Asked to print the stock transfer with the given id.
 */
public interface PrintClickListner {
    void takePrint(int stockTransferId, String from);
}
