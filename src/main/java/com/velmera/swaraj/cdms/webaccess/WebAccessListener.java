/*
 * Declares a single callback method that takes a Response object.
 */
package com.velmera.swaraj.cdms.webaccess;

public interface WebAccessListener {
	public void dataDownloaded(Response response);

}
