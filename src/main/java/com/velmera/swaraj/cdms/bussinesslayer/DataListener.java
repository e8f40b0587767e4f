/*
 * Callback through which a finished Response is handed back to a listener.
 */
package com.velmera.swaraj.cdms.bussinesslayer;

import com.velmera.swaraj.cdms.webaccess.Response;

public interface DataListener {
    void dataRetreived(Response response);
}
